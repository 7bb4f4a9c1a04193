// Stand-in for the Google Mobile Ads SDK: a native ad format that is destroyed with destroy().
package com.google.android.gms.ads.formats;

/**
 * Native ad format with its own destroy call.
 */
public interface NativeAppInstallAd {

    void destroy();
}
