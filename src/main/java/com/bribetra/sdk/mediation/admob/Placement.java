/*
 * Registers AdMob with the mediation layer. parseNetworkConfig stores an AdMobConfig, and
 * isConfigured reports whether one is held. The consent status is kept only as a non-personalized
 * flag. Native adapters are built with a reference back to this object, and getRequestBuilder
 * combines the stored config with that flag. Interstitial and banner factories return null.
 */
package com.bribetra.sdk.mediation.admob;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.core.placement.AdPlacement;
import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.model.consent.ConsentStatus;

import org.json.JSONObject;

/**
 * Network entry for AdMob, which serves native ads only. It holds the AdMobConfig and builds the
 * Google request from it and the user's consent.
 */
public final class Placement implements NetworkInfo {

    /**
     * Null until parseNetworkConfig succeeds. When the AdMobConfig constructor throws, the
     * assignment never happens and any earlier config stays in place.
     */
    MediationConfig networkConfig = null;
    /**
     * Starts false, so personalized ads are requested until a DECLINED status arrives.
     */
    private boolean nonPersonalizedAds = false;

    @Override
    public String getName() {
        return "AdMob";
    }

    /**
     * A fixed string, not read from the library at run time.
     */
    @Override
    public String getSdkVersion(Context context) {
        return "17.2.1";
    }

    @Override
    public boolean isConfigured() {
        return this.networkConfig != null;
    }

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        return null;
    }

    @Override
    public MediationNativeAdapter createNativeAdapter(Context context) {
        return new AdMobNativeMediation(this, context);
    }

    @Override
    public void parseNetworkConfig(Context context, JSONObject jsonObject) throws ConfigParseException {
        this.networkConfig = new AdMobConfig(jsonObject);
    }

    @Override
    public MediationConfig getConfig() {
        return this.networkConfig;
    }

    @Override
    public void updateContext(Context context) {

    }

    /**
     * A declined consent asks AdMob for non-personalized ads.
     */
    @Override
    public void setConsentStatus(Context context, ConsentStatus consentStatus) {
        // Any other status, including UNKNOWN and NOT_APPLICABLE, clears the flag again.
        this.nonPersonalizedAds = consentStatus == ConsentStatus.DECLINED;
    }

    @Override
    public MediationBannerAdapter createBannerAdapter(Context context, AdPlacement adPlacement, boolean enabled) {
        return null;
    }

    /**
     * Builds a new builder on every call, so each builder reflects the consent flag as it is at
     * that moment.
     */
    AdMobRequestBuilder getRequestBuilder() {
        return new AdMobRequestBuilder((AdMobConfig) this.networkConfig).setNonPersonalizedAds(this.nonPersonalizedAds);
    }
}
