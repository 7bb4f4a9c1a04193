// Stand-in for the Google Mobile Ads SDK: base of native ads, with their image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Native ad formats.
 */
public abstract class NativeAd {

    /**
     * One image asset of an ad.
     */
    public abstract static class Image {

        /**
         * The image, sized as the asset.
         */
        public abstract Drawable getDrawable();

        /**
         * Where the image is served.
         */
        public abstract Uri getUri();
    }
}
