/*
 * Parses Unity Ads network config. The base class handles the JSON first, then gameId is read from
 * the string under "k" for use in UnityAds.initialize. A missing key is rethrown as a
 * ConfigParseException labelled UnityAds.
 */
package com.bribetra.sdk.mediation.unityads;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres de configuration Unity Ads
 */
public final class UnityAdsNetworkParams extends MediationConfig {

    /**
     * Game ID
     */
    public String gameId;

    public UnityAdsNetworkParams(JSONObject jsonObject) throws ConfigParseException {
        super(jsonObject);

        try {
            this.gameId = jsonObject.getString("k");

        } catch (JSONException e) {
            throw new ConfigParseException("UnityAds", e);
        }
    }

    @Override
    public final String getNetworkName() {
        return "UnityAds";
    }
}
