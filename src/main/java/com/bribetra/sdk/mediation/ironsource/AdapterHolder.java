/*
 * Pairs a mediation adapter with the listener it reports to. Adapters read listener at each
 * callback, so it may stay null.
 */
package com.bribetra.sdk.mediation.ironsource;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;

public final class AdapterHolder {

    MediationAdapter adapter = null;
    MediationAdapterListener listener = null;

    public AdapterHolder(MediationAdapter adapter) {
        this.adapter = adapter;
    }
}
