// Stand-in for the Facebook Audience Network SDK: the view that shows a native ad'NativeAdListener media or icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the media or icon of a registered ad.
 */
public final class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
