/*
 * Builds sized image resources for a native ad's images and privacy icon. Each resource gets
 * decode options chosen by its asset type. configure then copies the width and height of an image
 * already held by ImageResourceCache, so a known size is set before any download.
 */
package com.bribetra.sdk.manager.load.nativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.manager.download.ImageResourceCache;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.model.resource.SizedImageResource;

/**
 * Makes the image resources of native ads' assets.
 */
public final class NativeAssetManager {

    private static NativeAssetManager instance = null;

    /**
     * The images of an ad.
     */
    public enum AssetType {
        ICON,
        COVER_IMAGE,
        PRIVACY_ICON,
        AD_CHOICES_ICON;

        public static AssetType[] all() {
            // values returns a new array on each call, so a caller may change it without affecting
            // others.
            return values();
        }
    }

    public static synchronized NativeAssetManager getInstance() {
        if (instance == null) {
            instance = new NativeAssetManager();
        }
        return instance;
    }

    /**
     * Every asset type is downloaded.
     */
    public boolean isAvailable(AssetType type) {
        return true;
    }

    /**
     * Decoding options: cover images are decoded without alpha, the icons with it.
     */
    public static BitmapFactory.Options getOptions(AssetType type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha, while ARGB_8888 stores 4; for a 1200 by
        // 628 cover that is 1,507,200 bytes instead of 3,014,400.
        options.inPreferredConfig = type == AssetType.COVER_IMAGE ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return options;
    }

    public SizedImageResource createResource(Ad.NativeAdImage image) {
        SizedImageResource resource = new SizedImageResource(image.getUrl());
        // Only the ICON image type gets icon options; every other type is decoded as a cover
        // image.
        resource.options = getOptions(image.getType() == Ad.NativeAdImage.Type.ICON ? AssetType.ICON : AssetType.COVER_IMAGE);
        this.configure(resource);
        return resource;
    }

    public SizedImageResource createResource(NativeAd2.PrivacyInfo privacyInfo) {
        SizedImageResource resource = new SizedImageResource(privacyInfo.iconUrl);
        resource.options = getOptions(AssetType.PRIVACY_ICON);
        this.configure(resource);
        return resource;
    }

    /**
     * A sized resource of an image already cached takes the cached image's size.
     */
    public void configure(ImageResource resource) {
        if (resource instanceof SizedImageResource) {
            // The size is copied only when the cache holds a sized resource with stored data for
            // that URL; otherwise width and height stay as created.
            ImageResourceCache.getInstance().applySize((SizedImageResource) resource);
        }
    }
}
