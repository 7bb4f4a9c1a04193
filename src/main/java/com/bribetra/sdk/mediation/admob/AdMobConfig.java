package com.bribetra.sdk.mediation.admob;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network-wide AdMob settings parsed from the server JSON.
 */
public final class AdMobConfig extends MediationConfig {

    public Boolean designedForFamilies;
    public Boolean childDirected;
    public Boolean underAgeOfConsent;
    public String maxAdContentRating;
    public boolean startMuted;
    public Float version;
    public String adKey;
    public boolean useRequestConfiguration;

    public AdMobConfig(JSONObject jSONObject) throws ConfigParseException {
        super(jSONObject);

        try {
            // "dff", "cdt", "tfuac" and "m" are required, and a missing or non-boolean value
            // becomes ConfigParseException. "k", "v" and "macr" are optional and stay
            // null when absent.
            this.designedForFamilies = jSONObject.getBoolean("dff");
            this.childDirected = jSONObject.getBoolean("cdt");
            this.underAgeOfConsent = jSONObject.getBoolean("tfuac");
            this.startMuted = jSONObject.getBoolean("m");

            if(jSONObject.has("k")){
                this.adKey = jSONObject.getString("k");
            }
            if(jSONObject.has("v")){
                this.version = (float) jSONObject.getDouble("v");
            }
            if (jSONObject.has("macr")) {
                this.maxAdContentRating = jSONObject.getString("macr");
            }
            this.useRequestConfiguration = jSONObject.optBoolean("urc", false);

        } catch (JSONException e) {
            throw new ConfigParseException("AdMob", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "AdMob";
    }

}
