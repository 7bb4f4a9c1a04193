package com.bribetra.sdk.manager.nativead.tracking;

import com.bribetra.sdk.mediation.nativead.NativeAd2;

/**
 * Impression state of one ad; the adapters report impressions through their network.
 */
public final class NativeAdImpressionTracker {

    private final NativeAd2 ad;

    public NativeAdImpressionTracker(NativeAd2 ad) {
        this.ad = ad;
    }
}
