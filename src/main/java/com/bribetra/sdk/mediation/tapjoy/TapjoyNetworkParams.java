/*
 * Parses Tapjoy network config. The base class handles the JSON first, then the SDK key is read
 * from the string under "k". A missing key is rethrown as a ConfigParseException labelled Tapjoy.
 */
package com.bribetra.sdk.mediation.tapjoy;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres de configuration Tapjoy
 */
public final class TapjoyNetworkParams extends MediationConfig {

    /**
     * Clé SDK
     */
    public String sdkKey;

    public TapjoyNetworkParams(JSONObject jsonObject) throws ConfigParseException {
        super(jsonObject);

        try {
            this.sdkKey = jsonObject.getString("k");

        } catch (JSONException e) {
            throw new ConfigParseException("Tapjoy", e);
        }
    }

    @Override
    public final String getNetworkName() {
        return "Tapjoy";
    }
}
