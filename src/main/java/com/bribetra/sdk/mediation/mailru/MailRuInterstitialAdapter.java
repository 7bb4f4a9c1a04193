/*
 * Wraps a myTarget InterstitialAd as a mediation interstitial. The provider sets the activity, and
 * parseConfig supplies the slot id. load destroys any previous ad, then creates one for the slot
 * and starts loading it. The inner listener sets the loaded flag and informs the adapter listener
 * and host on success. It reports no fill only to the host, and forwards display, dismiss and
 * click to the adapter listener. destroy detaches the listener before destroying the ad.
 */
package com.bribetra.sdk.mediation.mailru;

import android.Manifest;
import android.app.Activity;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialHost;
import com.bribetra.sdk.util.manifest.DependencyChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MailRuInterstitialAdapter implements InterstitialAdapter {

    private MailRuProvider provider = null;
    private MailRuAdConfig config = null;
    /**
     * Null before the first load and after destroy.
     */
    private com.my.target.ads.InterstitialAd interstitialAd = null;

    Activity activity = null;
    InterstitialHost host = null;
    /**
     * True only between a successful onLoad and the next load.
     */
    boolean loaded = false;
    ListenerHolder listenerHolder = new ListenerHolder(this);

    public MailRuInterstitialAdapter(MailRuProvider provider) {
        this.provider = provider;
    }

    /**
     * Manifest
     */

    @Override
    public void checkIntegration() throws IntegrationException {
        // Unlike the MailRu banner and native adapters, interstitials verify their manifest
        // entries.
        DependencyChecker checker = new DependencyChecker("MailRu", this.activity);

        // Permission(s)
        checker.checkPermission(Manifest.permission.INTERNET);
        checker.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        // Activity(ies)
        Map<String, String> options = new HashMap<>();
        // MyTargetActivity must declare that it handles these configuration changes itself.
        options.put(
                "android:configChanges",
                "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize"
        );

        checker.checkActivity("com.my.target.ads.MyTargetActivity", options);

        checker.validate();
    }

    /**
     * MediationAdapter
     */

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(MediationAdapterListener listener) {
        this.listenerHolder.listener = listener;
    }

    /**
     * The ad listener is ignored; events reach only the adapter listener and the host.
     */
    @Override
    public void setAdListener(MediationAdListener listener) {

    }

    @Override
    public NetworkInfo getNetwork() {
        return this.provider;
    }

    @Override
    public void setInterstitialHost(InterstitialHost host) {
        this.host = host;
    }

    @Override
    public void parseConfig(JSONObject jsonObject) throws PlacementParseException {
        if (jsonObject == null) {
            // A null placement config fails with the network's name before any parsing is
            // attempted.
            throw new MissingConfigException(this.provider.getName());
        }

        this.config = new MailRuAdConfig(jsonObject);
    }

    @Override
    public boolean supportsFormat(int format) {
        // Reports no support for any format code.
        return false;
    }

    @Override
    public AdSettings getAdSettings() {
        return this.config;
    }

    @Override
    public void load() {
        // Requires parseConfig and an activity. The long slot id is narrowed to int, which wraps
        // values beyond int range. An earlier ad is destroyed, and the new one is not ready until
        // it loads.
        this.destroy();
        this.loaded = false;
        this.interstitialAd = new com.my.target.ads.InterstitialAd((int) this.config.slotId, this.activity);
        this.interstitialAd.setListener(this.adListener);
        this.interstitialAd.load();
    }

    @Override
    public void show() {
        // Throws NullPointerException if load has not run or destroy has; callers check isReady
        // first.
        this.interstitialAd.show();
    }

    @Override
    public boolean isReady() {
        // Needs both a live ad object and a completed load; loaded is reset by each load, and the
        // null check makes this false after destroy.
        return this.interstitialAd != null && this.loaded;
    }

    @Override
    public void destroy() {
        if (this.interstitialAd != null) {
            // The listener is detached first, so the ad being destroyed no longer routes callbacks
            // to this adapter.
            this.interstitialAd.setListener(null);
            this.interstitialAd.destroy();
        }

        this.interstitialAd = null;
    }

    /*
     * InterstitialListener
     */

    private com.my.target.ads.InterstitialAd.InterstitialAdListener adListener = new com.my.target.ads.InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(com.my.target.ads.InterstitialAd interstitialAd) {
            // The flag is set before notifying, so isReady is already true when the listener and
            // host react.
            MailRuInterstitialAdapter.this.loaded = true;
            MediationAdapterListener listener = MailRuInterstitialAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterReceiveAd(
                        MailRuInterstitialAdapter.this, null);
            }

            InterstitialHost callback = MailRuInterstitialAdapter.this.host;
            if (callback != null) {
                callback.attachAdapter(MailRuInterstitialAdapter.this);
            }
        }

        @Override
        public void onNoAd(String reason, com.my.target.ads.InterstitialAd interstitialAd) {
            InterstitialHost callback = MailRuInterstitialAdapter.this.host;

            // On charge en erreur
            if (callback != null) {
                // Tagged with this adapter's class, whereas the banner adapter uses
                // MailRuProvider's. Only the host is told.
                MediationError error = new MediationError(
                        MailRuInterstitialAdapter.class,
                        reason);

                callback.attachAdapterWithData(MailRuInterstitialAdapter.this, error);
            }
        }

        // One click is reported as both a click and leaving the application.
        @Override
        public void onClick(com.my.target.ads.InterstitialAd interstitialAd) {
            MediationAdapterListener listener = MailRuInterstitialAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterClick(MailRuInterstitialAdapter.this);
                listener.onMediationAdapterLeaveApplication(MailRuInterstitialAdapter.this);
            }
        }

        // Dismissal is reported to the adapter listener as a close.
        @Override
        public void onDismiss(com.my.target.ads.InterstitialAd interstitialAd) {
            MediationAdapterListener listener = MailRuInterstitialAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterClose(MailRuInterstitialAdapter.this);
            }
        }

        @Override
        public void onVideoCompleted(com.my.target.ads.InterstitialAd interstitialAd) {
            //no-op
        }

        // Display is reported to the adapter listener as an open.
        @Override
        public void onDisplay(com.my.target.ads.InterstitialAd interstitialAd) {
            MediationAdapterListener listener = MailRuInterstitialAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterOpen(MailRuInterstitialAdapter.this);
            }
        }
    };
}
