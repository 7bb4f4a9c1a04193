// Stand-in for the Google Mobile Ads SDK: base of the views that wrap a native ad's layout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container of a native ad's asset views.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
