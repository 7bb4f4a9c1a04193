package com.bribetra.sdk.mediation.admob;

import com.bribetra.sdk.exception.checked.InvalidNetworkConfigException;
import com.bribetra.sdk.mediation.NetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network-wide AdMob settings parsed from the server JSON.
 */
public final class AdMobConfig extends NetworkConfig {

    public Boolean userConsentRequired;
    public Boolean childDirected;
    public Boolean underAgeOfConsent;
    public String maxAdContentRating;
    public boolean mobileAdsInitialized;
    public Float version;
    public String adKey;

    public AdMobConfig(JSONObject jSONObject) throws InvalidNetworkConfigException {
        super(jSONObject);

        try {
            // "dff", "cdt", "tfuac" and "m" are required, and a missing or non-boolean value
            // becomes InvalidNetworkConfigException. "k", "v" and "macr" are optional and stay
            // null when absent.
            this.userConsentRequired = jSONObject.getBoolean("dff");
            this.childDirected = jSONObject.getBoolean("cdt");
            this.underAgeOfConsent = jSONObject.getBoolean("tfuac");
            this.mobileAdsInitialized = jSONObject.getBoolean("m");

            if(jSONObject.has("k")){
                this.adKey = jSONObject.getString("k");
            }
            if(jSONObject.has("v")){
                this.version = (float) jSONObject.getDouble("v");
            }
            if (jSONObject.has("macr")) {
                this.maxAdContentRating = jSONObject.getString("macr");
            }

        } catch (JSONException e) {
            throw new InvalidNetworkConfigException("AdMob", e);
        }
    }

    @Override
    public String getName() {
        return "AdMob";
    }

}
