package com.bribetra.sdk.mediation.admob;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;

/**
 * Reports the AdMob adapter's load outcome to its listener, when one is set.
 */
final class AdLoadHelper {

    /**
     * AdMob's error code for a request that got no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    final MediationAdapter adapter;
    MediationAdapterListener listener = null;

    AdLoadHelper(AdMobNativeMediation adapter) {
        this.adapter = adapter;
    }

    /**
     * The batch is complete: the adapter's ads are ready.
     */
    void notifyLoaded() {
        if (this.listener != null) {
            this.listener.onMediationAdapterReceiveAd(this.adapter, null);
        }
    }

    void onError(MediationError error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    void onAdFailed(int errorCode) {
        MediationError.MediationErrorType type = errorCode == ERROR_CODE_NO_FILL
                ? MediationError.MediationErrorType.NO_MORE_INVENTORY
                : MediationError.MediationErrorType.UNKNOWN;
        this.onError(new MediationError(this.adapter, type, "AdMob error code " + errorCode));
    }
}
