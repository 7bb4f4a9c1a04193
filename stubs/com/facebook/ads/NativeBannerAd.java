// Stand-in for the Facebook Audience Network SDK: native banner ad shown with an icon view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Native banner ad with an icon view.
 */
public final class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Registers the container and the clickable views.
     */
    public void registerViewForInteraction(View container, MediaView iconView, List<View> clickableViews) {
        this.register(container, clickableViews);
    }
}
