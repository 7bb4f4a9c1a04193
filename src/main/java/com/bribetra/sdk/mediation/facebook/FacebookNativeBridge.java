/*
 * Forwards the Facebook adapter's results to the mediation listener. Results are dropped without a
 * trace while the package-visible listener field is still null.
 */
package com.bribetra.sdk.mediation.facebook;

import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.facebook.ads.AdError;

/**
 * Reports the Facebook adapter's load outcome to its listener, when one is set.
 */
final class FacebookNativeBridge {

    final FacebookAdapter adapter;
    MediationAdapterListener listener = null;

    FacebookNativeBridge(FacebookAdapter adapter) {
        this.adapter = adapter;
    }

    void notifyAdsLoaded() {
        if (this.listener != null) {
            this.listener.onMediationAdapterReceiveAd(this.adapter, null);
        }
    }

    void notifyError(MediationError error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    void notifyFacebookError(AdError facebookError) {
        // Every Facebook error maps to UNKNOWN, with String.valueOf giving the text. A null
        // AdError therefore yields the text "null".
        this.notifyError(new MediationError(this.adapter, MediationError.MediationErrorType.UNKNOWN, String.valueOf(facebookError)));
    }
}
