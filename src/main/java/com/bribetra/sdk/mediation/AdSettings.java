package com.bribetra.sdk.mediation;

import org.json.JSONObject;

/**
 * Base of a placement's settings, parsed from its placement JSON by the subclass.
 */
public abstract class AdSettings {

    public AdSettings(JSONObject jsonObject) {
    }

    public abstract String getNetworkName();
}
