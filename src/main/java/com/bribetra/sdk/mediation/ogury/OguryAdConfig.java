/*
 * Parses an Ogury placement's JSON into ad settings: the base class reads the shared fields, then
 * this adds an optional ad unit id.
 */
package com.bribetra.sdk.mediation.ogury;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class OguryAdConfig extends AdSettings {

    public String adUnitId = null;

    public OguryAdConfig(JSONObject jsonConfig) throws PlacementParseException {
        super(jsonConfig);

        try {
            // The key is optional; when it is absent, adUnitId stays null and load builds the
            // interstitial without an AdConfig.
            if (jsonConfig.has("aui")) {
                this.adUnitId = jsonConfig.getString("aui");
            }
        } catch (JSONException exception) {
            throw new PlacementParseException("Ogury", exception);
        }
    }

    @Override
    public String getNetworkName() {
        return "Ogury";
    }
}
