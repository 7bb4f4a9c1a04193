/*
 * Adapts the static IronSource interstitial API to the mediation InterstitialAdapter contract. The
 * provider creates the adapter with an activity, and parseConfig stores the placement settings.
 * load registers the inner listener through a static IronSource call, hands the activity to the
 * provider's rewarded adapter and starts a load; show then displays the placement's instanceId.
 * IronSource callbacks come back through the inner listener. It forwards open, close, click and
 * show errors to the listener in holder, and sends load outcomes to the host. destroy removes the
 * listener from IronSource.
 */
package com.bribetra.sdk.mediation.ironsource;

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
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class IronSourceInterstitialAdapter implements InterstitialAdapter {

    /**
     * Supplies the network name for errors and integration checks, and owns the shared rewarded
     * adapter that load hands the activity to.
     */
    private IronSourceProvider provider = null;
    /**
     * Null until parseConfig succeeds; show reads instanceId from it.
     */
    private IronSourceAdConfig config = null;

    /**
     * Package-private so the provider can assign it at creation; checkIntegration and load both
     * read it.
     */
    Activity activity = null;
    InterstitialHost host = null;
    /**
     * Callbacks read the listener from here at each event, so setListener can change it between
     * events.
     */
    AdapterHolder holder = new AdapterHolder(this);

    public IronSourceInterstitialAdapter(IronSourceProvider provider) {
        this.provider = provider;
    }

    /**
     * Manifest
     */

    @Override
    public void checkIntegration() throws IntegrationException {
        // The checker is named through getNetwork().getName(), so integration failures are
        // reported as "IronSource".
        ManifestRegistrar manifestRegistrar = new ManifestRegistrar(this, this.activity);

        // Permission(s)
        manifestRegistrar.checker.checkPermission(Manifest.permission.INTERNET);
        manifestRegistrar.checker.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        // Activity(ies)
        Map<String, String> map = new HashMap<>(2);
        // ControllerActivity needs only these two attributes. The other two activities also
        // require a translucent theme.
        map.put("android:configChanges", "orientation|screenSize");
        map.put("android:hardwareAccelerated", "true");
        manifestRegistrar.checker.checkActivity("com.ironsource.sdk.controller.ControllerActivity", map);

        map = new HashMap<>(3);
        map.put("android:configChanges", "orientation|screenSize");
        map.put("android:hardwareAccelerated", "true");
        map.put("android:theme", "@android:style/Theme.Translucent");
        manifestRegistrar.checker.checkActivity("com.ironsource.sdk.controller.InterstitialActivity", map);

        map = new HashMap<>(3);
        map.put("android:configChanges", "orientation|screenSize");
        map.put("android:hardwareAccelerated", "true");
        map.put("android:theme", "@android:style/Theme.Translucent");
        manifestRegistrar.checker.checkActivity("com.ironsource.sdk.controller.OpenUrlActivity", map);

        // validate() runs after every requirement is registered. Anything registered after this point
        // would not be checked.
        manifestRegistrar.checker.validate();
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
        this.holder.listener = listener;
    }

    /**
     * The ad listener is ignored; events reach only the adapter listener and the host.
     */
    @Override
    public void setAdListener(MediationAdListener listener) {

    }

    @Override
    public NetworkInfo getNetwork() {
        // The provider itself serves as the NetworkInfo.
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

        this.config = new IronSourceAdConfig(jsonObject);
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
        // The listener is registered before loading so that the ready or failed callback is routed
        // to this adapter.
        IronSource.setInterstitialListener(this.interstitialListener);

        // Hand the current Activity to the provider's shared adapter
        // provider.adapter is created only in parseNetworkConfig. Loading before the network
        // config is parsed throws NullPointerException here.
        this.provider.adapter.setActivity(this.activity);

        // Loads with no placement argument; instanceId is used only when showing.
        IronSource.loadInterstitial();
    }

    @Override
    public void show() {
        // Throws NullPointerException if parseConfig has not run, because config is still null.
        IronSource.showInterstitial(this.config.instanceId);
    }

    @Override
    public boolean isReady() {
        // Readiness comes from IronSource itself rather than from a flag in this adapter, so
        // destroy does not change it.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void destroy() {
        // After this, IronSource callbacks no longer reach this adapter's listener or host.
        IronSource.removeInterstitialListener();
        this.activity = null;
    }

    /**
     * InterstitialListener
     */
    private InterstitialListener interstitialListener = new InterstitialListener() {

        // Notifies the adapter listener first and the host second, skipping either one that is
        // null.
        @Override
        public void onInterstitialAdReady() {
            MediationAdapterListener listener = IronSourceInterstitialAdapter.this.holder.listener;
            if (listener != null) {
                listener.onMediationAdapterReceiveAd(IronSourceInterstitialAdapter.this, null);
            }

            InterstitialHost callback = IronSourceInterstitialAdapter.this.host;
            if (callback != null) {
                callback.attachAdapter(IronSourceInterstitialAdapter.this);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(final IronSourceError ironSourceError) {
            InterstitialHost callback = IronSourceInterstitialAdapter.this.host;

            // On charge en erreur
            if (callback != null) {
                // The error is tagged with IronSourceProvider's class, whereas show failures use
                // this adapter's class. The adapter listener is not told about load failures.
                MediationError error = new MediationError(
                        IronSourceProvider.class,
                        ironSourceError.getErrorMessage());

                callback.attachAdapterWithData(IronSourceInterstitialAdapter.this, error);
            }
        }

        // Open and close go only to the adapter listener; the host hears only about load outcomes.
        @Override
        public void onInterstitialAdOpened() {
            MediationAdapterListener listener = IronSourceInterstitialAdapter.this.holder.listener;
            if (listener != null) {
                listener.onMediationAdapterOpen(IronSourceInterstitialAdapter.this);
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            MediationAdapterListener listener = IronSourceInterstitialAdapter.this.holder.listener;
            if (listener != null) {
                listener.onMediationAdapterClose(IronSourceInterstitialAdapter.this);
            }
        }

        // Show success is not forwarded; the opening is reported through onInterstitialAdOpened
        // instead.
        @Override
        public void onInterstitialAdShowSucceeded() {
        }

        @Override
        public void onInterstitialAdShowFailed(final IronSourceError ironSourceError) {
            MediationAdapterListener listener = IronSourceInterstitialAdapter.this.holder.listener;
            if (listener != null){

                MediationError error = new MediationError(IronSourceInterstitialAdapter.class, ironSourceError.getErrorMessage());

                listener.onMediationAdapterShowError(IronSourceInterstitialAdapter.this, error);
            }
        }

        // One click is reported as both a click and leaving the application.
        @Override
        public void onInterstitialAdClicked() {
            MediationAdapterListener listener = IronSourceInterstitialAdapter.this.holder.listener;
            if (listener != null) {
                listener.onMediationAdapterClick(IronSourceInterstitialAdapter.this);
                listener.onMediationAdapterLeaveApplication(IronSourceInterstitialAdapter.this);
            }
        }

        // Rewarded events are ignored.
        @Override
        public void onInterstitialAdRewarded() {

        }
    };

}
