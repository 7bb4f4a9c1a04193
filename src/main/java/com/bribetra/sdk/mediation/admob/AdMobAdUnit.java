package com.bribetra.sdk.mediation.admob;

import com.bribetra.sdk.exception.checked.InvalidAdUnitConfigException;
import com.bribetra.sdk.mediation.AdUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-placement AdMob settings. "aui" holds the ad unit id and is required, and a missing value
 * throws InvalidAdUnitConfigException.
 */
public final class AdMobAdUnit extends AdUnit {
    public String adUnitId;

    public AdMobAdUnit(JSONObject jSONObject) throws InvalidAdUnitConfigException {
        super(jSONObject);

        try {
            this.adUnitId = jSONObject.getString("aui");

        } catch (JSONException e) {
            throw new InvalidAdUnitConfigException("AdMob", e);
        }
    }

    @Override
    public String getName() {
        return "AdMob";
    }
}
