// Stand-in for the Facebook Audience Network SDK: native ad shown with a media view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Native ad with media and icon views.
 */
public final class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Registers the container and the clickable views.
     */
    public void registerViewForInteraction(View container, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        this.register(container, clickableViews);
    }
}
