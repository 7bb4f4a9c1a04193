package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.core.placement.AdPlacement;
import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.model.consent.ConsentStatus;

import org.json.JSONObject;

/**
 * One ad network: its network settings, consent, and the adapters it builds. A factory returns
 * null for a format the network does not serve.
 */
public interface NetworkInfo {

    String getName();

    String getSdkVersion(Context context);

    boolean isConfigured();

    InterstitialAdapter createInterstitialAdapter(Activity activity);

    MediationNativeAdapter createNativeAdapter(Context context);

    void parseNetworkConfig(Context context, JSONObject jsonObject) throws ConfigParseException;

    MediationConfig getConfig();

    /**
     * Called after parseNetworkConfig with the current context; some networks start their SDK here.
     */
    void updateContext(Context context);

    void setConsentStatus(Context context, ConsentStatus consentStatus);

    MediationBannerAdapter createBannerAdapter(Context context, AdPlacement adPlacement, boolean enabled);
}
