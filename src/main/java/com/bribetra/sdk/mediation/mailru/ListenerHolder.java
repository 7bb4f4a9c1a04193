package com.bribetra.sdk.mediation.mailru;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;

/**
 * Holds the listener that receives an adapter's lifecycle events.
 */
public final class ListenerHolder {

    MediationAdapterListener listener = null;

    public ListenerHolder(MediationAdapter adapter) {
    }
}
