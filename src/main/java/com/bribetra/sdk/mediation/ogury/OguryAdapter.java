/*
 * Describes the Ogury network to the mediation layer and starts its SDK. parseNetworkConfig stores
 * the app key and builds an initializer, and each later updateContext call starts that
 * initializer. The initializer's task launches the SDK through whichever Presage API is present.
 * Only interstitials are offered, since the native and banner factories return null. Each
 * interstitial keeps a reference back to this object as its network.
 */
package com.bribetra.sdk.mediation.ogury;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.core.AdMediationListener;
import com.bribetra.sdk.core.placement.AdPlacement;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;
import com.bribetra.sdk.mediation.MediationInitializer;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;

import io.presage.Presage;
import io.presage.common.PresageSdk;

import org.json.JSONObject;

public final class OguryAdapter implements NetworkInfo {

    public OguryAdapter() {
        // Referencing the class literal loads PresageSdk, so construction fails with a linkage
        // error when the Presage library is absent from the classpath.
        PresageSdk.class.getSimpleName();
    }

    OguryInitConfig config = null;
    private PresageStartPolicy startPolicy = new PresageStartPolicy();
    private PresageInitPolicy initPolicy = new PresageInitPolicy();
    private MediationInitializer initializer;

    @Override
    public boolean isConfigured() {
        // True once parseNetworkConfig has succeeded; a parse failure throws before config is
        // assigned, which leaves the previous value in place.
        return this.config != null;
    }

    @Override
    public MediationNativeAdapter createNativeAdapter(Context context) {
        return null;
    }

    @Override
    public void updateContext(Context context) {
        // This does nothing until parseNetworkConfig has created the initializer.
        if (this.initializer != null) {
            this.initializer.start();
        }
    }

    @Override
    public void setConsentStatus(Context context, ConsentStatus consentStatus) {
    }

    public void setMediationListener(AdMediationListener listener) {
    }

    public MediationInitializer getInitializer() {
        return this.initializer;
    }

    @Override
    public void parseNetworkConfig(Context context, JSONObject jsonObject) throws ConfigParseException {
        this.config = new OguryInitConfig(jsonObject);

        // The task reads the config field when it runs, not when it is built, and captures the
        // context passed here. The start API is tried first, then the init API with the
        // application context; if neither is available, nothing starts.
        this.initializer = new MediationInitializer(new Runnable() {
            @Override
            public void run() {
                // Démarre le SDK avec l'API Presage disponible
                if (PresageStartPolicy.isAvailable()) {
                    Presage.getInstance().start(config.appKey, context);
                } else if (PresageInitPolicy.isAvailable()) {
                    PresageSdk.init(context.getApplicationContext(), config.appKey); // Paramètre Application Context
                }
            }
        });
    }

    @Override
    public com.bribetra.sdk.mediation.banner.MediationBannerAdapter createBannerAdapter(
            Context context,
            AdPlacement adPlacement,
            boolean enabled
    ) {
        return null;
    }

    @Override
    public String getSdkVersion(Context context) {
        // Asks the Presage library for its version rather than returning a fixed string.
        return PresageSdk.getAdsSdkVersion();
    }

    @Override
    public MediationConfig getConfig() {
        return this.config;
    }

    @Override
    public String getName() {
        return "Ogury";
    }

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        OguryInterstitial interstitial = new OguryInterstitial(this);
        interstitial.activity = activity;
        return interstitial;
    }

    public boolean isDeprecated() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

}
