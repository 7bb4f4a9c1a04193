package com.bribetra.sdk.manager.nativead.tracking;

/**
 * Type of NativeAd2.viewGroupHolder, which nothing fills: the linked group is NativeAdViewBinder.view.
 */
public final class NativeAdLoader {
}
