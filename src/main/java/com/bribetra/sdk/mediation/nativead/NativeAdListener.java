/*
 * Callbacks through which a native adapter reports a click, a received ad or a failed load.
 */
package com.bribetra.sdk.mediation.nativead;

import com.bribetra.sdk.Ad;

public interface NativeAdListener {

    void onAdClicked(Ad nativeAd);

    void onMediationAdapterReceiveAd(MediationNativeAdapter adapter);

    void onMediationAdapterLoadFailed(MediationNativeAdapter adapter, Throwable error);
}
