/*
 * Parses one Tapjoy placement. The base class handles the JSON first, then placementName is read
 * from the string under "p" and later passed to Tapjoy.getPlacement. A missing key is rethrown as
 * a PlacementParseException labelled Tapjoy.
 */
package com.bribetra.sdk.mediation.tapjoy;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres de placement Tapjoy
 */
public final class TapjoyPlacementParams extends AdSettings {

    /**
     * Nom du placement
     */
    public String placementName;

    public TapjoyPlacementParams(JSONObject jsonObject) throws PlacementParseException {
        super(jsonObject);

        try {
            this.placementName = jsonObject.getString("p");

        } catch (JSONException e) {
            throw new PlacementParseException("Tapjoy", e);
        }
    }

    @Override
    public final String getNetworkName() {
        return "Tapjoy";
    }
}
