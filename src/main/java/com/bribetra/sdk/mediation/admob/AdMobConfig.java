/*
 * Parses network-wide AdMob settings from a JSON object into public fields. Any JSONException from
 * a required key is rethrown as ConfigParseException tagged "AdMob". AdMobRequestBuilder reads the
 * families, child-directed, consent and rating values, and the native loader reads startMuted and
 * useRequestConfiguration.
 */
package com.bribetra.sdk.mediation.admob;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMobConfig extends MediationConfig {

    public Boolean designedForFamilies;
    public Boolean childDirected;
    public Boolean underAgeOfConsent;
    public String maxAdContentRating;
    public boolean startMuted;
    public Float version;
    public String adKey;
    public boolean useRequestConfiguration;

    public AdMobConfig(JSONObject json) throws ConfigParseException {
        super(json);

        try {
            // "dff", "cdt", "tfuac" and "m" are required, and a missing or non-boolean value
            // becomes ConfigParseException. "k", "v" and "macr" are optional and stay
            // null when absent.
            this.designedForFamilies = json.getBoolean("dff");
            this.childDirected = json.getBoolean("cdt");
            this.underAgeOfConsent = json.getBoolean("tfuac");
            this.startMuted = json.getBoolean("m");

            if(json.has("k")){
                this.adKey = json.getString("k");
            }
            if(json.has("v")){
                // Stored as a Float, so a JSON double such as 1.25 is narrowed to float precision.
                this.version = (float) json.getDouble("v");
            }
            if (json.has("macr")) {
                this.maxAdContentRating = json.getString("macr");
            }
            // An absent "urc" yields false and raises no exception, so video options are built
            // only when the config asks for them.
            this.useRequestConfiguration = json.optBoolean("urc", false);

        } catch (JSONException e) {
            throw new ConfigParseException("AdMob", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "AdMob";
    }

}
