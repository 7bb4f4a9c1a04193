// Stand-in for the Google Mobile Ads SDK: the view that wraps a unified native ad's layout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the asset views; once the ad is set, a click on one of them while it is inside this view
 * opens the ad's landing page.
 */
public final class UnifiedNativeAdView extends NativeAdView {

    private final List<View> assetViews = new ArrayList<>();

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        this.assetViews.add(view);
    }

    public void setBodyView(View view) {
        this.assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        this.assetViews.add(view);
    }

    public void setIconView(View view) {
        this.assetViews.add(view);
    }

    public void setMediaView(MediaView mediaView) {
        this.assetViews.add(mediaView);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        Uri landingPage = Uri.parse(ad.clickUrl);
        for (View assetView : this.assetViews) {
            assetView.setOnClickListener(v -> {
                if (wraps(v)) {
                    v.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, landingPage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    /**
     * Clicks count through this view: only an asset view still inside it opens the ad.
     */
    private boolean wraps(View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
