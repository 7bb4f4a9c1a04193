package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;

/**
 * Shows the main media of an ad: the network's own media view where it has one, else the ad view
 * the adapter builds (full width, height from the media's ratio), otherwise the cover image.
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
        AdDisplayOptions options = new AdDisplayOptions();
        options.widthMode = MeasureSpec.EXACTLY;
        options.heightMode = MeasureSpec.UNSPECIFIED;
        options.mediaMinWidth = 0;
        View adView = adapter.createAdView(this.getContext(), ad, options,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (adView != null) {
            this.addView(adView);
            return;
        }
        ImageView cover = new ImageView(this.getContext());
        this.addView(cover);
        NativeAdManager.getInstance().setImage(cover, ad.getImage());
    }

}
