/*
 * Registers Facebook with the mediation layer. parseNetworkConfig stores a
 * FacebookMediationConfig, and isConfigured reports whether one is held. Native adapters are built
 * with a reference back to this provider, while interstitial and banner factories return null.
 * Consent and context updates are accepted and ignored.
 */
package com.bribetra.sdk.mediation.facebook;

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
 * Network entry for Facebook, which serves native ads only. Its FacebookMediationConfig sets how
 * the ads' texts are built.
 */
public final class FacebookProvider implements NetworkInfo {

    /**
     * Null until parseNetworkConfig succeeds. When the FacebookMediationConfig constructor throws,
     * any earlier config stays in place.
     */
    private FacebookMediationConfig config = null;

    @Override
    public String getName() {
        return "Facebook";
    }

    /**
     * A fixed string, not read from the library at run time.
     */
    @Override
    public String getSdkVersion(Context context) {
        return "5.1.0";
    }

    @Override
    public boolean isConfigured() {
        return this.config != null;
    }

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        return null;
    }

    @Override
    public MediationNativeAdapter createNativeAdapter(Context context) {
        // Each call returns a new adapter, and every adapter is handed this same provider
        // instance.
        return new FacebookAdapter(this, context);
    }

    @Override
    public void parseNetworkConfig(Context context, JSONObject jsonObject) throws ConfigParseException {
        this.config = new FacebookMediationConfig(jsonObject);
    }

    @Override
    public MediationConfig getConfig() {
        return this.config;
    }

    @Override
    public void updateContext(Context context) {

    }

    @Override
    public void setConsentStatus(Context context, ConsentStatus consentStatus) {

    }

    @Override
    public MediationBannerAdapter createBannerAdapter(Context context, AdPlacement adPlacement, boolean enabled) {
        return null;
    }
}
