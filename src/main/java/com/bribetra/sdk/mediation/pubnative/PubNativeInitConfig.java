/*
 * Parses the PubNative network-level JSON and requires an app token under "k", which the native
 * provider sends as apptoken with each request.
 */
package com.bribetra.sdk.mediation.pubnative;

import org.json.JSONException;
import org.json.JSONObject;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

public final class PubNativeInitConfig extends MediationConfig {

    public String appToken = null;

    public PubNativeInitConfig(
            JSONObject data) throws ConfigParseException {
        super(data);
        try {
            this.appToken = data.getString("k");
        } catch (JSONException e) {
            // A missing "k" ends construction with a ConfigParseException tagged with the network
            // name.
            throw new ConfigParseException(this.getNetworkName(), e);
        }
    }

    @Override
    public String getNetworkName() {
        return "PubNative";
    }

}
