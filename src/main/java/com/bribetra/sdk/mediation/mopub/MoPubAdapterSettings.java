/*
 * Reads MoPub network-level settings from JSON, adding one video tracking flag to what the base
 * config parses.
 */
package com.bribetra.sdk.mediation.mopub;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONObject;

public final class MoPubAdapterSettings extends MediationConfig {

    public boolean videoTrackingDisabled;

    @Override
    public final String getNetworkName() {
        return "MoPub";
    }

    public MoPubAdapterSettings(JSONObject jsonObject) throws ConfigParseException {
        super(jsonObject);

        // optBoolean gives false when "vtd" is absent or not readable as a boolean, so this key
        // never makes parsing fail.
        this.videoTrackingDisabled = jsonObject.optBoolean("vtd", false);
    }
}
