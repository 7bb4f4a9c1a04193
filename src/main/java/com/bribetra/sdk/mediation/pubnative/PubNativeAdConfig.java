/*
 * Parses a PubNative placement's JSON into ad settings, adding a zone id and a coppaMode flag to
 * the base class's fields.
 */
package com.bribetra.sdk.mediation.pubnative;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class PubNativeAdConfig extends AdSettings {

    public String zoneId = null;
    public boolean coppaMode = false;

    public PubNativeAdConfig(JSONObject jsonConfig) throws PlacementParseException {
        super(jsonConfig);

        try {
            // Both keys are required: a missing "z" or "c", or a "c" that is not a boolean, ends
            // in a PlacementParseException.
            this.zoneId = jsonConfig.getString("z");
            this.coppaMode = jsonConfig.getBoolean("c");
        } catch (JSONException exception) {
            throw new PlacementParseException("PubNative", exception);
        }
    }

    @Override
    public String getNetworkName() {
        return "PubNative";
    }
}
