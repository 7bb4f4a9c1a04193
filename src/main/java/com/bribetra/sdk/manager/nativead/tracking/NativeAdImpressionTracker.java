package com.bribetra.sdk.manager.nativead.tracking;

import com.bribetra.sdk.mediation.nativead.NativeAd2;

/**
 * An ad's impression tracking; it holds nothing, as the adapters report impressions through their network.
 */
public final class NativeAdImpressionTracker {

    public NativeAdImpressionTracker(NativeAd2 ad) {
    }
}
