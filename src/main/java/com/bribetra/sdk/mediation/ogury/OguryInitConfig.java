/*
 * Parses the Ogury network-level JSON and requires an app key under "k", which is later passed to
 * the Presage start or init call.
 */
package com.bribetra.sdk.mediation.ogury;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class OguryInitConfig extends MediationConfig {

    public String appKey;

    public OguryInitConfig(JSONObject data) throws ConfigParseException {
        super(data);
        try {
            this.appKey = data.getString("k");
        } catch (JSONException e) {
            // A missing "k" ends construction with a ConfigParseException tagged with the network
            // name.
            throw new ConfigParseException(this.getNetworkName(), e);
        }
    }

    @Override
    public String getNetworkName() {
        return "Ogury";
    }

}
