/*
 * Tapjoy network entry. It holds the SDK key parsed from network config and one ConnectState that
 * every interstitial adapter it creates shares, and forwards activity and consent updates to the
 * static Tapjoy API. parseNetworkConfig must run before any adapter loads, because load reads the
 * SDK key from params. Native and banner adapters are not offered: both factory methods return
 * null.
 */
package com.bribetra.sdk.mediation.tapjoy;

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
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

/**
 * Adapteur Tapjoy
 */
public final class TapjoyNetwork implements NetworkInfo {

    /**
     * Null until parseNetworkConfig succeeds, and isConfigured reports just that.
     */
    TapjoyNetworkParams params = null;
    /**
     * One per network instance, so all its adapters share a single connection attempt and a single
     * queue of waiting placements.
     */
    ConnectState state = new ConnectState();

    public TapjoyNetwork() {
        // Force le chargement de la classe Tapjoy
        Tapjoy.class.getSimpleName();
    }

    @Override
    public final String getName() {
        return "Tapjoy";
    }

    @Override
    public final void updateContext(Context context) {
        // Other contexts are ignored, and Tapjoy's activity is left unchanged.
        if (context instanceof Activity) { // Si le context est une Activity
            Tapjoy.setActivity((Activity) context);
        }
    }

    @Override
    public final String getSdkVersion(Context context) {
        return Tapjoy.getVersion();
    }

    @Override
    public final void setConsentStatus(Context context, ConsentStatus status) {
        // NOT_APPLICABLE turns the GDPR flag off without setting consent. ACCEPTED turns it on
        // with consent "1", and DECLINED or UNKNOWN turn it on with "0". Any other value changes
        // nothing.
        if (status == ConsentStatus.NOT_APPLICABLE) {
            Tapjoy.subjectToGDPR(false);
        } else if (status == ConsentStatus.ACCEPTED) {
            Tapjoy.subjectToGDPR(true);
            Tapjoy.setUserConsent("1");
        } else if (status == ConsentStatus.DECLINED || status == ConsentStatus.UNKNOWN) {
            Tapjoy.subjectToGDPR(true);
            Tapjoy.setUserConsent("0");
        }
    }

    @Override
    public final MediationConfig getConfig() {
        return this.params;
    }

    @Override
    public final void parseNetworkConfig(Context context, JSONObject networkParams) throws ConfigParseException {
        // If parsing throws, params keeps its previous value and the context is not forwarded.
        this.params = new TapjoyNetworkParams(networkParams);
        this.updateContext(context);
    }

    @Override
    public final boolean isConfigured() {
        return this.params != null;
    }

    @Override
    public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
        TapjoyAdapter adapter = new TapjoyAdapter(this);
        // Sets the package-visible field directly, with the same effect as calling setActivity.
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

    public final InterstitialSettings getInterstitialSettings() {
        return null;
    }

    public final boolean requiresActivity() {
        // Tapjoy adapters need an Activity, because load reads the application context from it.
        return true;
    }

    public final void setSettings(Settings s) {
        /* no-op */
    }
}
