package com.bribetra.sdk.mediation.admob;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-placement AdMob settings. "aui" holds the ad unit id and is required, and a missing value
 * throws PlacementParseException.
 */
public final class AdMobAdUnit extends AdSettings {
    public String adUnitId;

    public AdMobAdUnit(JSONObject json) throws PlacementParseException {
        super(json);

        try {
            this.adUnitId = json.getString("aui");

        } catch (JSONException e) {
            throw new PlacementParseException("AdMob", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "AdMob";
    }
}
