/*
 * Parses one Unity Ads placement. The base class handles the JSON first, then placementId is read
 * from the string under "ii"; callbacks are matched to containers by this id. A missing key is
 * rethrown as a PlacementParseException labelled UnityAds.
 */
package com.bribetra.sdk.mediation.unityads;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres de placement Unity Ads
 */
public final class UnityAdsPlacementParams extends AdSettings {

    /**
     * Placement ID
     */
    public String placementId;

    public UnityAdsPlacementParams(JSONObject jsonObject) throws PlacementParseException {
        super(jsonObject);

        try {
            this.placementId = jsonObject.getString("ii");

        } catch (JSONException e) {
            throw new PlacementParseException("UnityAds", e);
        }
    }

    @Override
    public final String getNetworkName() {
        return "UnityAds";
    }
}
