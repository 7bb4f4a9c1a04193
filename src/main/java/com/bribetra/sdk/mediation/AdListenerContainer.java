package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialHost;

/**
 * Links an interstitial adapter to its placement id, its adapter listener and its host, so a
 * network-wide listener can route callbacks to it.
 */
public final class AdListenerContainer {

    public MediationAdapter adapter = null;
    public MediationAdapterListener adapterListener = null;
    public InterstitialHost host = null;
    public String placementId = null;

    public AdListenerContainer(MediationAdapter adapter) {
        this.adapter = adapter;
    }

    public void setHost(InterstitialHost host) {
        this.host = host;
    }

    /**
     * Tells the adapter listener, then the host, that the ad is loaded.
     */
    public void onAdLoaded() {
        if (this.adapterListener != null) {
            this.adapterListener.onMediationAdapterReceiveAd(this.adapter, null);
        }

        if (this.host != null) {
            this.host.attachAdapter((InterstitialAdapter) this.adapter);
        }
    }
}
