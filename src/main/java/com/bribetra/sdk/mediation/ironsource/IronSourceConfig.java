/*
 * Parses network-level IronSource options. The base class reads the shared fields, then the
 * required "k" key becomes appKey. A missing key becomes a ConfigParseException tagged
 * "IronSource" that wraps the JSONException.
 */
package com.bribetra.sdk.mediation.ironsource;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class IronSourceConfig extends MediationConfig {

    public String appKey = null;

    public IronSourceConfig(JSONObject optionsJsonObject) throws ConfigParseException {
        super(optionsJsonObject);

        try {
            this.appKey = optionsJsonObject.getString("k");
        } catch (JSONException e) {
            throw new ConfigParseException("IronSource", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "IronSource";
    }
}
