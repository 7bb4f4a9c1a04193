/*
 * Unity Ads network entry. It keeps the game id from network config and a single UnityAdsListener
 * that every adapter it creates registers with, and writes GDPR consent through Unity Ads
 * metadata. Only interstitials are offered: the native and banner factories return null, and
 * updateContext does nothing.
 */
package com.bribetra.sdk.mediation.unityads;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.InterstitialSettings;
import com.bribetra.sdk.mediation.MediationConfig;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.model.Settings;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.bribetra.sdk.core.placement.AdPlacement;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.json.JSONObject;

/**
 * Adapteur Unity Ads
 */
public final class UnityAdsNetwork implements NetworkInfo {

    public UnityAdsNetwork() {
        // Force le chargement de la classe Unity Ads
        UnityAds.class.getSimpleName();
    }

    /**
     * Null until parseNetworkConfig succeeds. Adapters read gameId from it in load.
     */
    UnityAdsNetworkParams params = null;
    /**
     * Shared by all adapters of this network, and passed to UnityAds.initialize as the callback
     * target.
     */
    UnityAdsListener listener = new UnityAdsListener();

    @Override
    public final String getName() {
        return "UnityAds";
    }

    @Override
    public final String getSdkVersion(Context context) {
        return UnityAds.getVersion();
    }

    @Override
    public final void setConsentStatus(Context context, ConsentStatus status) {
        // Only ACCEPTED and DECLINED write consent, each through a new MetaData that is committed
        // at once. NOT_APPLICABLE and UNKNOWN write nothing.
        if (status == ConsentStatus.ACCEPTED) {
            MetaData metaData = new MetaData(context);
            metaData.set("gdpr.consent", true);
            metaData.commit();
        } else if (status == ConsentStatus.DECLINED) {
            MetaData metaData = new MetaData(context);
            metaData.set("gdpr.consent", false);
            metaData.commit();
        }
    }

    @Override
    public final MediationConfig getConfig() {
        return this.params;
    }

    @Override
    public final void parseNetworkConfig(Context context, JSONObject networkParams) throws ConfigParseException {
        // If parsing throws, params keeps its previous value.
        this.params = new UnityAdsNetworkParams(networkParams);
    }

    @Override
    public final boolean isConfigured() {
        return this.params != null;
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        UnityAdsAdapter adapter = new UnityAdsAdapter(this);
        adapter.activity = activity;
        return adapter;
    }

    @Override
    public final MediationNativeAdapter createNativeAdapter(Context context) {
        return null;
    }

    @Override
    public final MediationBannerAdapter createBannerAdapter(Context context, AdPlacement adPlacement,
                                                   boolean enabled) {
        return null;
    }

    public final boolean supportsBanner() {
        return false;
    }

    public final boolean requiresActivity() {
        // Reports false, although load and show pass the adapter's activity to Unity Ads.
        return false;
    }

    public final InterstitialSettings getInterstitialSettings() {
        return null;
    }

    public final void setSettings(Settings s) {
        /* no-op */
    }

    @Override
    public final void updateContext(Context context) {
        /* no-op */
    }
}
