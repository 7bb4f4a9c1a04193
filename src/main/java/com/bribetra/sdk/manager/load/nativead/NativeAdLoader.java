/*
 * Runs one native ad request as a waterfall. start takes the configured networks in settings
 * order, and loadNext builds and loads one network's native adapter at a time. Each adapter's
 * outcome comes back through an AdapterListener to onResult, which runs on the main thread. A fill
 * stores that adapter's ads and calls callback.onLoaded, an empty or failed result moves to the
 * next network, and running out calls callback.onError with NO_FILL. The adapter and reported
 * fields together make only the newest adapter's result count and the callback fire once.
 */
package com.bribetra.sdk.manager.load.nativead;

import android.content.Context;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.errors.sdk.SdkException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.manager.load.AppStateManager;
import com.bribetra.sdk.manager.load.ExtraDataStore;
import com.bribetra.sdk.manager.load.MediationManager;
import com.bribetra.sdk.manager.load.NativeLoadingPolicy;
import com.bribetra.sdk.manager.load.ResourceLoaderRegistry;
import com.bribetra.sdk.manager.load.placement.cache.PlacementCache;
import com.bribetra.sdk.manager.load.tracking.TrackingManager;
import com.bribetra.sdk.manager.userconsent.UserConsentManager;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.model.config.AdConfig2;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThreadRunner;
import com.bribetra.sdk.util.config.ConfigStore;

import java.util.Collections;
import java.util.List;

/**
 * Runs one native request: asks the networks in waterfall order until one fills, keeps that
 * network's ads, and tells the callback once, on the main thread.
 */
public final class NativeAdLoader {

    public final NativeLoadCallback callback;

    private final Context context;
    private final MediationManager mediationManager;
    private final NativeLoadingPolicy loadingPolicy;
    private final AdRequest request;

    private List<AdConfig2.NetworkSettings> networks = Collections.emptyList();
    /**
     * Index of the next entry of networks to try; it only grows, so no network is tried twice in
     * one request.
     */
    private int next = 0;
    /**
     * The adapter whose result is awaited; results from any other adapter are dropped in onResult.
     */
    private MediationNativeAdapter adapter = null;
    private List<NativeAd2> ads = Collections.emptyList();
    /**
     * Set once the callback has been called, after which onResult returns before reaching
     * loadNext.
     */
    private boolean reported = false;

    public NativeAdLoader(
            Context context,
            AdManager adManager,
            ConfigStore configStore,
            NativeLoadCallback callback,
            MediationManager mediationManager,
            PlacementCache placementCache,
            NativeLoadingPolicy loadingPolicy,
            TrackingManager trackingManager,
            ResourceLoaderRegistry resourceLoaderRegistry,
            ExtraDataStore extraDataStore,
            UserConsentManager userConsentManager,
            AppStateManager appStateManager,
            AdRequest request
    ) {
        this.context = context;
        this.callback = callback;
        this.mediationManager = mediationManager;
        this.loadingPolicy = loadingPolicy;
        this.request = request;
    }

    /**
     * Runs on the main thread.
     */
    public void start() {
        // The list is taken once, so networks configured later are not seen by this request.
        this.networks = this.loadingPolicy.getNetworks();
        this.loadNext();
    }

    /**
     * The ads of the network that filled; the same instances on every call.
     *
     * @param handOver true for the final hand-over to the developer
     */
    public List<NativeAd2> getAds(boolean handOver) {
        return this.ads;
    }

    /**
     * Starts the next network; an error report when none is left.
     */
    private void loadNext() {
        while (this.next < this.networks.size()) {
            // The index moves before the attempt, so a network that throws or gives no adapter is
            // skipped for good. Example: with networks A and B, if A has no native adapter and B's
            // placement fails to parse, next reaches 2 and NO_FILL is reported.
            AdConfig2.NetworkSettings settings = this.networks.get(this.next++);
            try {
                // A name that getNetwork no longer knows gives null here, and the resulting
                // NullPointerException is caught below as a RuntimeException, so that network is
                // logged and skipped.
                MediationNativeAdapter nativeAdapter = this.mediationManager.getNetwork(settings.name)
                        .createNativeAdapter(this.context);
                if (nativeAdapter == null) {
                    continue;
                }
                nativeAdapter.parseConfig(settings.placement);
                nativeAdapter.setAdRequest(this.request);
                nativeAdapter.setCode(this.request.count);
                // Set before load so that a result reported during load already matches in
                // onResult; if load throws, the next loop turn replaces it, so late reports of the
                // failed adapter are ignored.
                this.adapter = nativeAdapter;
                AdapterListener listener = new AdapterListener(nativeAdapter);
                nativeAdapter.setListener(listener);
                nativeAdapter.setNativeAdListener(listener);
                nativeAdapter.load();
                return;
            } catch (PlacementParseException | RuntimeException e) {
                Logger.error("NativeAdLoader.loadNext " + settings.name, e);
                ErrorReporter.report("NativeAdLoader.loadNext", AdFormat.NATIVE, e);
            }
        }
        // Marked before the callback so any report still queued for onResult is dropped.
        this.reported = true;
        this.callback.onError(new SdkException("NO_FILL", "No network filled the native request"));
    }

    /**
     * On the main thread: keeps the ads of the current adapter if it has any, otherwise goes on
     * with the next network. Late reports of an earlier adapter are ignored.
     */
    private void onResult(final MediationNativeAdapter from, final boolean received) {
        // Posting moves every adapter report, from whatever thread it comes, onto the main thread,
        // where the adapter and reported fields are read and written.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // Drops a report from an adapter that has been replaced, and any report once the
                // callback has fired.
                if (from != NativeAdLoader.this.adapter || NativeAdLoader.this.reported) {
                    return;
                }
                List<NativeAd2> loaded = Collections.emptyList();
                try {
                    // A failed report skips getAds, and an exception from getAds leaves the list
                    // empty, so both go on to the next network like a load with no ads.
                    if (received) {
                        loaded = from.getAds();
                    }
                } catch (RuntimeException e) {
                    Logger.error("NativeAdLoader.onResult", e);
                    ErrorReporter.report("NativeAdLoader.onResult", AdFormat.NATIVE, e);
                }
                if (loaded.isEmpty()) {
                    NativeAdLoader.this.loadNext();
                    return;
                }
                // The ads are stored before onLoaded so the callback's owner can read them through
                // getAds.
                NativeAdLoader.this.ads = loaded;
                NativeAdLoader.this.reported = true;
                NativeAdLoader.this.callback.onLoaded();
            }
        });
    }

    /**
     * Receives the load result of one adapter.
     */
    private final class AdapterListener implements MediationAdapterListener, NativeAdListener {

        /**
         * The adapter this listener was made for, passed to onResult instead of the argument the
         * network supplies.
         */
        private final MediationNativeAdapter nativeAdapter;

        AdapterListener(MediationNativeAdapter nativeAdapter) {
            this.nativeAdapter = nativeAdapter;
        }

        @Override
        public void onMediationAdapterReceiveAd(MediationAdapter mediationAdapter, Object data) {
            onResult(this.nativeAdapter, true);
        }

        @Override
        public void onError(MediationError error) {
            Logger.warn("Native load failed: %s %s", error.type, error.message);
            onResult(this.nativeAdapter, false);
        }

        @Override
        public void onMediationAdapterReceiveAd(MediationNativeAdapter mediationAdapter) {
            onResult(this.nativeAdapter, true);
        }

        @Override
        public void onMediationAdapterLoadFailed(MediationNativeAdapter mediationAdapter, Throwable error) {
            Logger.warn("Native load failed: %s", error);
            onResult(this.nativeAdapter, false);
        }

        /**
         * Showing, opening, closing, clicks and leaving the app do not affect loading, so these
         * are left empty.
         */
        @Override
        public void onMediationAdapterShowError(MediationAdapter mediationAdapter, MediationError error) {
        }

        @Override
        public void onMediationAdapterOpen(MediationAdapter mediationAdapter) {
        }

        @Override
        public void onMediationAdapterClose(MediationAdapter mediationAdapter) {
        }

        @Override
        public void onMediationAdapterClick(MediationAdapter mediationAdapter) {
        }

        @Override
        public void onMediationAdapterLeaveApplication(MediationAdapter mediationAdapter) {
        }

        @Override
        public void onAdClicked(Ad nativeAd) {
        }
    }
}
