/*
 * Turns a placement's JSON into the Facebook placement id and the native-banner flag that
 * FacebookAdapter.load reads to choose between the icon manager and the media-view manager; any
 * JSON read failure surfaces as PlacementParseException.
 */
package com.bribetra.sdk.mediation.facebook;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookPlacementConfig extends AdSettings {

    public String placementId;
    public boolean nativeBanner;

    public FacebookPlacementConfig(JSONObject config) throws PlacementParseException {
        super(config);

        try {
            this.placementId = config.getString("p");

            // "nb" is optional and defaults to false, while "p" has no default, so a placement
            // without an id fails to parse.
            this.nativeBanner = false;
            if (config.has("nb")) {
                this.nativeBanner = config.getBoolean("nb");
            }

        } catch (JSONException e) {
            throw new PlacementParseException("Facebook", e);
        }
    }

    @Override
    public final String getNetworkName() {
        return "Facebook";
    }

}
