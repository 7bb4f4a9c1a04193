package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;

/**
 * Shows the main media of an ad: the network's own media view where it has one, otherwise the
 * cover image.
 */
public final class NativeAdMediaView extends FrameLayout {

    public NativeAdMediaView(Context context) {
        super(context);
    }

    public NativeAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or destroyed ad clears the view.
     */
    public void setNativeAd(Ad ad) {
        this.removeAllViews();
        if (!(ad instanceof NativeAd2) || ((NativeAd2) ad).destroyed) {
            return;
        }
        MediationNativeAdapter adapter = ((NativeAd2) ad).adapter;
        if (adapter.hasMediaView()) {
            View media = adapter.createMediaView(this.getContext(), ad);
            if (media != null) {
                this.addView(media);
            }
            return;
        }
        ImageView cover = new ImageView(this.getContext());
        this.addView(cover);
        NativeAdManager.getInstance().setImage(cover, ad.getImage());
    }

}
