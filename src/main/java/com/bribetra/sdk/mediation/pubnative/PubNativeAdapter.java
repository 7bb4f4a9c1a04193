/*
 * Describes the PubNative network to the mediation layer, for native ads only: the interstitial
 * and banner factories return null, and there is no initializer. parseNetworkConfig stores the app
 * token config. Each native provider made by createNativeAdapter keeps a reference back to this
 * object and reads that config in its load. The consent and context methods have empty bodies.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.core.AdMediationListener;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;
import com.bribetra.sdk.mediation.MediationInitializer;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;

import net.pubnative.library.request.PubnativeRequest;

import org.json.JSONObject;

public final class PubNativeAdapter implements NetworkInfo {

    public PubNativeAdapter() {
        // Referencing the class literal loads PubnativeRequest, so construction fails with a
        // linkage error when the PubNative library is absent.
        PubnativeRequest.class.getSimpleName();
    }

    PubNativeInitConfig config = null;

    @Override
    public InterstitialAdapter createInterstitialAdapter(Activity activity) {
        return null;
    }

    @Override
    public MediationNativeAdapter createNativeAdapter(Context ctx) {
        return new PubNativeAdProvider(this, ctx);
    }

    @Override
    public boolean isConfigured() {
        // True once parseNetworkConfig has succeeded; a parse failure throws before config is
        // assigned.
        return this.config != null;
    }

    @Override
    public void updateContext(Context ctx) {

    }

    @Override
    public void setConsentStatus(Context applicationContext, ConsentStatus consentStatus) {

    }

    public void setMediationListener(AdMediationListener listener) {

    }

    public MediationInitializer getInitializer() {
        // Null because this network has no initializer to run.
        return null;
    }

    @Override
    public void parseNetworkConfig(Context applicationContext, JSONObject configurationJson) throws ConfigParseException {
        this.config = new PubNativeInitConfig(configurationJson);
    }

    @Override
    public String getSdkVersion(Context applicationContext) {
        // A fixed string, not read from the library.
        return "2.3.14";
    }

    @Override
    public MediationConfig getConfig() {
        return this.config;
    }

    @Override
    public String getName() {
        return "PubNative";
    }



    @Override
    public com.bribetra.sdk.mediation.banner.MediationBannerAdapter createBannerAdapter(
            Context context,
            com.bribetra.sdk.core.placement.AdPlacement adPlacement,
            boolean enabled
    ) {
        return null;
    }

    public boolean isDeprecated() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }
}
