/*
 * Registers MoPub with the mediation layer and owns one NativeAdManager per network instance.
 * parseNetworkConfig stores MoPubAdapterSettings, which isConfigured checks. Interstitial and
 * banner factories return null, and consent and context updates are ignored. NativeAdManager.load
 * starts one MoPubNative request per call. When that request answers, the manager destroys the
 * request previously kept for the same ad unit, records the new one, and only then forwards the
 * result to the caller's listener.
 */
package com.bribetra.sdk.mediation.mopub;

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
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Network entry for MoPub, which serves native ads only. Its adapters request through the
 * network's native ad manager.
 */
public final class MoPubNetwork implements NetworkInfo {

    private MoPubAdapterSettings config = null;
    /**
     * Created with the network, so all adapters given this network share one map of answered
     * requests.
     */
    final NativeAdManager nativeAdManager = new NativeAdManager();

    @Override
    public String getName() {
        return "MoPub";
    }

    /**
     * A fixed string, not read from the library at run time.
     */
    @Override
    public String getSdkVersion(Context context) {
        return "5.7.1";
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
        return new MoPubNativeAdapter(this, context);
    }

    @Override
    public void parseNetworkConfig(Context context, JSONObject jsonObject) throws ConfigParseException {
        this.config = new MoPubAdapterSettings(jsonObject);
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

    /**
     * Holds the answered MoPubNative of each ad unit. A request joins the map once it has answered,
     * so a release never cancels another adapter's request still in flight.
     */
    static final class NativeAdManager {

        /**
         * Keyed by ad unit id and holds at most one request per unit.
         */
        private final Map<String, MoPubNative> natives = new HashMap<>();

        void load(Context context, final String adUnitId, final MoPubNative.MoPubNativeNetworkListener listener) {
            // A one-slot array lets the anonymous listener refer to the request it belongs to,
            // because that request only exists after the listener has been built.
            final MoPubNative[] request = new MoPubNative[1];
            request[0] = new MoPubNative(context, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // The request is recorded before the result is forwarded, so a listener that
                    // calls release for this unit destroys this very request.
                    NativeAdManager.this.answered(adUnitId, request[0]);
                    listener.onNativeLoad(nativeAd);
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    NativeAdManager.this.answered(adUnitId, request[0]);
                    listener.onNativeFail(errorCode);
                }
            });
            request[0].makeRequest();
        }

        private void answered(String adUnitId, MoPubNative request) {
            // For example, requests A then B for one unit both answer. A's answer stores A, then
            // B's answer destroys A and stores B, so only the latest answer per unit is kept
            // alive.
            this.release(adUnitId);
            this.natives.put(adUnitId, request);
        }

        void release(String adUnitId) {
            // Unknown or already released units are ignored. The entry is removed before destroy,
            // so a second release does nothing.
            MoPubNative moPubNative = this.natives.remove(adUnitId);
            if (moPubNative != null) {
                moPubNative.destroy();
            }
        }
    }
}
