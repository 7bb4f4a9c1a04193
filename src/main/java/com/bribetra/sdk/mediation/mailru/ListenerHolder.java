package com.bribetra.sdk.mediation.mailru;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;

/**
 * Pairs an adapter with the listener that receives its lifecycle events.
 */
public final class ListenerHolder {

    MediationAdapter adapter = null;
    MediationAdapterListener listener = null;

    public ListenerHolder(MediationAdapter adapter) {
        this.adapter = adapter;
    }
}
