/*
 * Describes the MailRu network to the mediation layer and builds its banner, interstitial and
 * native adapters; no rewarded adapter is produced. parseNetworkConfig stores the config that
 * makes isConfigured true, but the adapters created here use the provider only for its name.
 * Consent status is ignored, and updateContext and configure do nothing.
 */
package com.bribetra.sdk.mediation.mailru;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.core.AdConfigurator;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.bribetra.sdk.core.placement.AdPlacement;
import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;
import com.bribetra.sdk.mediation.MediationRewardedAdapter;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.my.target.SDKVersion;

import org.json.JSONObject;

public final class MailRuProvider implements NetworkInfo {

    private MailRuConfig config = null;

    public MailRuProvider() {
        // Referencing the SDKVersion class literal makes construction fail with a linkage error
        // when the myTarget library is not on the classpath.
        SDKVersion.class.getSimpleName();
    }

    /**
     * NetworkInfo
     */

    @Override
    public String getName() {
        return "MailRu";
    }

    @Override
    public String getSdkVersion(Context context) {
        return "4.5.10";
    }

    public boolean isOptional() {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isConfigured() {
        return this.config != null;
    }

    @Override
    public void updateContext(Context context) {

    }

    public void configure(AdConfigurator adConfigurator) {

    }

    @Override
    public void parseNetworkConfig(Context context, JSONObject jsonObject) throws ConfigParseException {
        this.config = new MailRuConfig(jsonObject);
    }

    @Override
    public void setConsentStatus(Context context, ConsentStatus consentStatus) {

    }

    @Override
    public MediationConfig getConfig() {
        return this.config;
    }

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        MailRuInterstitialAdapter adapter = new MailRuInterstitialAdapter(this);
        // The activity is assigned directly so that checkIntegration and load work without a
        // setActivity call.
        adapter.activity = activity;
        return adapter;
    }

    @Override
    public MediationBannerAdapter createBannerAdapter(Context context, AdPlacement adPlacement, boolean enabled) {
        // Banner adapters receive the context, placement and enabled flag; native adapters receive
        // only the context.
        return new MailRuBannerAdapter(this, context, adPlacement, enabled);
    }

    public MediationRewardedAdapter createRewardedAdapter() {
        return null;
    }

    @Override
    public MediationNativeAdapter createNativeAdapter(Context context) {
        return new MailRuNativeAdapter(this, context);
    }

}
