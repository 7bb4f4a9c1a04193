// Stand-in for the Facebook Audience Network SDK: native banner ad shown with an icon view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Native banner ad with an icon view.
 */
public final class t extends r {

    public t(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Registers the container and the clickable views.
     */
    public void a(View container, MediaView iconView, List<View> clickableViews) {
        this.register(container, clickableViews);
    }
}
