/*
 * Runs one Unity Ads interstitial placement. parseConfig stores the placement id in an
 * AdListenerContainer, and load registers that container with the network's shared
 * UnityAdsListener and initializes Unity Ads. The listener then routes callbacks back by placement
 * id. load itself reports a placement that is already ready, disabled or unfilled when it runs.
 * destroy marks the adapter disposed and unregisters the container. Registration, removal and
 * lookup all synchronize on the UnityAdsListener class.
 */
package com.bribetra.sdk.mediation.unityads;

import android.Manifest;
import android.app.Activity;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.common.exceptions.ManifestException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdListenerContainer;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialHost;
import com.bribetra.sdk.util.AppContextHelper;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapteur Unity Ads pour le format interstitiel
 */
public final class UnityAdsAdapter implements DisposableAdapter, InterstitialAdapter {

    private UnityAdsNetwork network = null;
    Activity activity = null;
    private UnityAdsPlacementParams placementParams = null;
    /**
     * Set by load. isReady stays false until then, even if Unity Ads already has the placement
     * ready.
     */
    private boolean initialized = false;
    private boolean disposed = false;
    /**
     * Carries the placement id, adapter listener and host. The shared UnityAdsListener finds this
     * container by placement id and reads those fields from it.
     */
    private AdListenerContainer container = new AdListenerContainer(
            this
    );

    public UnityAdsAdapter(UnityAdsNetwork network) {
        this.network = network;
    }

    @Override
    public final NetworkInfo getNetwork() {
        return this.network;
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setListener(MediationAdapterListener listener) {
        // Kept on the container, because the shared listener reads it from there when it reports
        // errors.
        this.container.adapterListener = listener;
    }

    @Override
    public final void setAdListener(MediationAdListener listener) {
        /* no-op */
    }

    @Override
    public final void setInterstitialHost(InterstitialHost host) {
        this.container.setHost(host);
    }

    @Override
    public final void parseConfig(JSONObject placementJson) throws PlacementParseException {
        if (placementJson == null) {
            // The network name labels the exception.
            throw new MissingConfigException(this.network.getName());
        }

        // A placement object without the expected key fails inside UnityAdsPlacementParams, and
        // placementId is then left unchanged.
        this.placementParams = new UnityAdsPlacementParams(placementJson);
        // The placement id is copied into the container so findListener can match callbacks to
        // this adapter. It must be set before load registers the container.
        this.container.placementId = this.placementParams.placementId;
    }

    @Override
    public final boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public final void checkIntegration() throws IntegrationException {
        ManifestHelper manifestHelper = new ManifestHelper(this, this.activity);
        manifestHelper.checker.checkPermission(Manifest.permission.INTERNET);
        manifestHelper.checker.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        Map<String, String> activityConfig = new HashMap<>();
        activityConfig.put("android:configChanges", "fontScale|keyboard|keyboardHidden|locale|mnc|mcc|navigation|orientation|screenLayout|screenSize|smallestScreenSize|uiMode|touchscreen");
        activityConfig.put("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");
        activityConfig.put("android:hardwareAccelerated", "true");
        manifestHelper.checker.checkActivity("com.unity3d.ads.adunit.AdUnitActivity", activityConfig);

        // The same map is reused, so the software activity is expected to have identical
        // attributes except hardwareAccelerated, which this put changes to false.
        activityConfig.put("android:hardwareAccelerated", "false");
        manifestHelper.checker.checkActivity("com.unity3d.ads.adunit.AdUnitSoftwareActivity", activityConfig);

        manifestHelper.checker.validate();
    }

    @Override
    public final void load() {
        // Set first, so isReady can return true even when a later step of load returns early.
        this.initialized = true;

        UnityAdsListener listener = this.network.listener;
        AdListenerContainer l = this.container;

        // The container is registered before initialize, so callbacks raised from then on can find
        // it.
        synchronized (UnityAdsListener.class) {
            listener.listeners.add(l);
        }

        UnityAdsNetworkParams networkParams = this.network.params;

        // Called on every load with the network's game id. The network's single listener is the
        // callback target for all its adapters.
        UnityAds.initialize(this.activity, networkParams.gameId, this.network.listener);

        // Readiness is reported here directly, and the rest of the method is skipped.
        if (UnityAds.isReady(this.placementParams.placementId)) {
            this.container.onAdLoaded();
            return;
        }

        // Vérification de l'état du placement
        UnityAdsListener networkListener = this.network.listener;
        String placementId = this.placementParams.placementId;
        try {
            // Returns the first registered container with this id, which may belong to another
            // adapter that uses the same placement id. Any error below goes to that container's
            // adapter and listener.
            AdListenerContainer container = networkListener.findListener(placementId);
            if (container == null) {
                return;
            }

            // A destroyed owner gets no error. A container whose adapter is not a
            // DisposableAdapter fails the cast and ends in the catch below.
            if (((DisposableAdapter) container.adapter).isDisposed()) {
                return;
            }

            UnityAds.PlacementState state = UnityAds.getPlacementState(placementId);
            if (state == null) {
                return;
            }

            // Only DISABLED and NO_FILL become a NO_MORE_INVENTORY error now. Other states wait
            // for the listener's state-change callback.
            switch (state) {
                case DISABLED:
                case NO_FILL:
                    MediationError.MediationErrorType type = MediationError.MediationErrorType.NO_MORE_INVENTORY;
                    MediationError error = new MediationError(container.adapter, type);

                    if (container.adapterListener != null) {
                        container.adapterListener.onError(error);
                    }
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
            // Any failure in the state check is logged and reported, never thrown from load.
            Logger.error("UnityAdsListenerAdapter.checkPlacementState", e);
            ErrorReporter.report("UnityAdsListenerAdapter.checkPlacementState", e);
        }
    }

    @Override
    public final void show() {
        try {
            // An unavailable activity becomes a ManifestException. That exception, and any
            // exception from UnityAds.show, is rethrown unchanged, checked or not.
            if (AppContextHelper.isUnavailable(this.activity)) {
                throw new ManifestException("UnityAds");
            } else {
                UnityAds.show(this.activity, this.placementParams.placementId);
            }
        } catch (Throwable e) {
            // sneakyRethrow always throws, so this outer throw is never reached. It only gives the
            // expression a statement form.
            throw sneakyRethrow(e);
        }
    }

    @Override
    public final boolean isReady() {
        // Requires load to have run and placementParams to be set. Otherwise it returns false or
        // throws NullPointerException.
        return this.initialized && UnityAds.isReady(this.placementParams.placementId);
    }

    @Override
    public final void destroy() {
        // Marks this adapter disposed, so load's state check skips it. It is also unregistered,
        // so listener callbacks no longer reach it.
        this.disposed = true;
        UnityAdsListener listener = this.network.listener;
        AdListenerContainer l = this.container;

        synchronized (UnityAdsListener.class) {
            listener.listeners.remove(l);
        }
    }

    @Override
    public final AdSettings getAdSettings() {
        return this.placementParams;
    }

    @Override
    public final boolean isDisposed() {
        // load reads this through a DisposableAdapter cast to skip containers whose adapter was
        // destroyed.
        return this.disposed;
    }

    /**
     * Relance une exception sans la déclarer
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Generic casts are not checked at run time, so a checked exception passes out of a method
        // that declares none.
        throw (T) thrown;
    }
}
