package com.bribetra.sdk.mediation;

import org.json.JSONObject;

/**
 * Base of a network's settings, parsed from its network JSON by the subclass.
 */
public abstract class MediationConfig {

    public MediationConfig(JSONObject jsonObject) {
    }

    public abstract String getNetworkName();
}
