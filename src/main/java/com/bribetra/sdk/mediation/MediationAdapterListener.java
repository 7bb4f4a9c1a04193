package com.bribetra.sdk.mediation;

/**
 * Receives an adapter's load result and its ad's lifecycle events.
 */
public interface MediationAdapterListener {

    /**
     * The adapters pass null as data.
     */
    void onMediationAdapterReceiveAd(MediationAdapter adapter, Object data);

    void onError(MediationError error);

    void onMediationAdapterShowError(MediationAdapter adapter, MediationError error);

    void onMediationAdapterOpen(MediationAdapter adapter);

    void onMediationAdapterClose(MediationAdapter adapter);

    void onMediationAdapterClick(MediationAdapter adapter);

    void onMediationAdapterLeaveApplication(MediationAdapter adapter);
}
