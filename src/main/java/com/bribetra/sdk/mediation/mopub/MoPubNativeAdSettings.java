/*
 * Parses one MoPub native placement from JSON into a required ad unit id and an optional width and
 * height pair, turning any JSON error into a PlacementParseException.
 */
package com.bribetra.sdk.mediation.mopub;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoPubNativeAdSettings extends AdSettings {

    @Override
    public final String getNetworkName() {
        return "MoPub";
    }

    public Integer height = null;
    public String adUnitId = null;
    public Integer width = null;

    public MoPubNativeAdSettings(JSONObject jsonObject) throws PlacementParseException {
        super(jsonObject);

        try {
            // getString throws when "ai" is missing, and the catch below turns that into a
            // placement parse failure.
            this.adUnitId = jsonObject.getString("ai");

            // The size is taken only when both keys exist; with just one of them, width and height
            // both stay null.
            if (jsonObject.has("bw") && jsonObject.has("bh")) {
                this.width = jsonObject.getInt("bw");
                this.height = jsonObject.getInt("bh");
            }
        } catch (JSONException e) {
            throw new PlacementParseException("MoPub", e);
        }
    }
}
