/*
 * Callback interface an interstitial adapter reports load results to: attachAdapter on success,
 * attachAdapterWithData with a MediationError on failure.
 */
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationHost;

public interface InterstitialHost extends MediationHost {

    void attachAdapterWithData(InterstitialAdapter interstitialAdapter, MediationError mediationError);

    void attachAdapter(InterstitialAdapter interstitialAdapter);

    void reload();
}
