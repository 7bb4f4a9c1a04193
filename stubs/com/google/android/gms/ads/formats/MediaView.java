// Stand-in for the Google Mobile Ads SDK: the view that shows a native ad's main media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the media of the ad set on its UnifiedNativeAdView.
 */
public final class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
