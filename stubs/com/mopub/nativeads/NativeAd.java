// Stand-in for the MoPub SDK: a loaded native ad.
package com.mopub.nativeads;

/**
 * Wraps the ad a request returned.
 */
public final class NativeAd {

    private final BaseNativeAd baseNativeAd;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return this.baseNativeAd;
    }
}
