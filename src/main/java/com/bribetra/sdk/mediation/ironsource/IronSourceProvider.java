/*
 * Describes the IronSource network to the mediation layer and builds its adapters.
 * parseNetworkConfig must run first: it stores the parsed config, which makes isConfigured true,
 * and it creates the single rewarded adapter that each interstitial adapter's load hands its
 * activity to. Only interstitial adapters are produced; the banner, native and rewarded factories
 * return null. Consent maps ACCEPTED and DECLINED onto IronSource.setConsent and leaves every
 * other status untouched.
 */
package com.bribetra.sdk.mediation.ironsource;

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
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

public final class IronSourceProvider implements NetworkInfo {

    private IronSourceConfig config = null;

    /**
     * One handler per provider, passed to the rewarded adapter that parseNetworkConfig creates.
     */
    RewardedVideoHandler rewardedHandler = new RewardedVideoHandler();
    /**
     * Null until parseNetworkConfig runs. Interstitial load dereferences it, so it must be set
     * before any load.
     */
    IronSourceRewardedAdapter adapter = null;

    public IronSourceProvider() {
        // Referencing the IronSource class literal makes construction fail with a linkage error
        // when the IronSource library is not on the classpath.
        IronSource.class.getSimpleName();
    }

    /**
     * NetworkInfo
     */

    @Override
    public String getName() {
        return "IronSource";
    }

    @Override
    public String getSdkVersion(Context context) {
        return "6.7.10";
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
        // If parsing throws, the earlier config and adapter are kept, because the assignment and
        // the next line are never reached.
        this.config = new IronSourceConfig(jsonObject);
        this.adapter = new IronSourceRewardedAdapter(this.config, this.rewardedHandler);
    }

    @Override
    public MediationConfig getConfig() {
        return this.config;
    }

    @Override
    public void setConsentStatus(Context context, ConsentStatus consentStatus) {
        if (consentStatus == ConsentStatus.ACCEPTED){
            IronSource.setConsent(true);
        }
        else if (consentStatus == ConsentStatus.DECLINED){
            IronSource.setConsent(false);
        }
    }

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        IronSourceInterstitialAdapter adapter = new IronSourceInterstitialAdapter(this);
        // The activity is assigned directly so that checkIntegration and load work without a
        // separate setActivity call.
        adapter.activity = activity;
        return adapter;
    }

    @Override
    public MediationBannerAdapter createBannerAdapter(Context context, AdPlacement adPlacement, boolean enabled) {
        return null;
    }

    public MediationRewardedAdapter createRewardedAdapter() {
        return null;
    }

    @Override
    public MediationNativeAdapter createNativeAdapter(Context context) {
        return null;
    }

}
