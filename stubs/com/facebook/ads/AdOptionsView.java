// Stand-in for the Facebook Audience Network SDK: the AdChoices view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * AdChoices badge of an ad.
 */
public final class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAdBase ad, Object layout) {
        super(context);
    }
}
