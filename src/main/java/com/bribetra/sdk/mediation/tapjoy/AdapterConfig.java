package com.bribetra.sdk.mediation.tapjoy;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;

/**
 * Paramètres de l'adapteur Tapjoy
 */
public final class AdapterConfig {

    private MediationAdapter adapter = null;
    MediationAdapterListener listener = null;

    /**
     * Its listener stays null until setListener is called. The request callbacks check for
     * null before using it.
     */
    public AdapterConfig(MediationAdapter adapter) {
        this.adapter = adapter;
    }
}
