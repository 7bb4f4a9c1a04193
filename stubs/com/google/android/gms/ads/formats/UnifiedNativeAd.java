// Stand-in for the Google Mobile Ads SDK: one unified native ad, made from its ad unit id.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Ad number n of the process: headline, body, call to action, a 128x128 icon and a 1200x628
 * image served by the stand-in server.
 */
public final class UnifiedNativeAd {

    private static int count;

    private final String headline;
    private final String body;
    private final NativeAd.Image icon;
    private final NativeAd.Image image;
    private final VideoController videoController = new VideoController();
    final String clickUrl;

    public UnifiedNativeAd(String adUnitId) {
        int n = ++count;
        String base = System.getProperty("standin.server", "http://localhost:8089/");
        this.headline = "AdMob ad " + n + " for " + adUnitId;
        this.body = "Text of AdMob ad " + n;
        this.icon = new AssetImage(base + "img/admob-icon-" + n + ".png?w=128&h=128", 128, 128);
        this.image = new AssetImage(base + "img/admob-image-" + n + ".png?w=1200&h=628", 1200, 628);
        this.clickUrl = base + "click/admob-" + n;
    }

    /**
     * Headline.
     */
    public String getHeadline() {
        return this.headline;
    }

    /**
     * Body.
     */
    public String getBody() {
        return this.body;
    }

    /**
     * Call to action.
     */
    public String getCallToAction() {
        return "Install";
    }

    /**
     * Icon.
     */
    public NativeAd.Image getIcon() {
        return this.icon;
    }

    /**
     * Main images.
     */
    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(this.image);
    }

    public VideoController getVideoController() {
        return this.videoController;
    }

    /**
     * Gets each ad of a load.
     */
    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /**
     * An image not yet downloaded: its drawable only has the asset's size.
     */
    private static final class AssetImage extends NativeAd.Image {

        private final Uri uri;
        private final ShapeDrawable drawable = new ShapeDrawable();

        AssetImage(String url, int width, int height) {
            this.uri = Uri.parse(url);
            this.drawable.setIntrinsicWidth(width);
            this.drawable.setIntrinsicHeight(height);
        }

        @Override
        public Drawable getDrawable() {
            return this.drawable;
        }

        @Override
        public Uri getUri() {
            return this.uri;
        }
    }
}
