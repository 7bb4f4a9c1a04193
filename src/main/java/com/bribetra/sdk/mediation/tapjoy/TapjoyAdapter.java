/*
 * Runs one Tapjoy interstitial placement for the mediation layer. parseConfig reads the placement
 * name, load connects the shared Tapjoy session at most once per network and requests content, and
 * show and destroy act on the TJPlacement that load created. A request made before the connection
 * succeeds waits in the network's ConnectState queue until the connect listener requests it; load,
 * destroy and that listener all lock the queued set. Tapjoy callbacks become load errors for the
 * adapter listener held in config, and display events for the InterstitialHost. The expected order
 * is parseConfig, load, isReady or show, then destroy.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialHost;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Adapter Tapjoy pour le format interstitiel
 */
public final class TapjoyAdapter implements InterstitialAdapter {

    /**
     * Shared network object. Its params supply the SDK key, and its state holds the connection
     * flags and queue used by every adapter the network creates.
     */
    private TapjoyNetwork network = null;
    /**
     * Package-visible so TapjoyNetwork.createInterstitialAdapter can set it directly. load reads
     * the application context from it, and destroy clears it.
     */
    Activity activity = null;
    /**
     * Set by parseConfig and null before it. load reads placementName from it, and getAdSettings
     * returns it.
     */
    private TapjoyPlacementParams params = null;
    /**
     * Replaced on each load and cleared by destroy. isReady and show act on whatever this holds.
     */
    private TJPlacement placement = null;
    /**
     * Holds the mediation adapter listener, which gets load errors. The InterstitialHost in
     * host below gets display events.
     */
    AdapterConfig config = new AdapterConfig(this);
    /**
     * Receives ready, shown, closed and video-start events. Each callback skips the call while
     * this is null.
     */
    InterstitialHost host = null;

    /**
     * Request outcomes go to config.listener as errors, and content events (ready, shown,
     * dismissed) go to host.
     */
    private final TJPlacementListener placementListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A request can succeed with nothing to show, and that case is reported as
            // NO_MORE_INVENTORY. When content is available nothing happens here; readiness arrives
            // later through onContentReady.
            if (!tjPlacement.isContentAvailable()) {
                if (TapjoyAdapter.this.config.listener != null) {
                    MediationError error = new MediationError(TapjoyAdapter.this, MediationError.MediationErrorType.NO_MORE_INVENTORY);
                    TapjoyAdapter.this.config.listener.onError(error);
                }
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement,
                                     TJError tjError) {

            // An exception while building or delivering the error is logged and reported, so it
            // never escapes into the Tapjoy callback.
            try {
                if (TapjoyAdapter.this.config.listener != null) {
                    MediationError error = new MediationError(TapjoyAdapter.this, MediationError.MediationErrorType.NO_MORE_INVENTORY, tjError.message);
                    TapjoyAdapter.this.config.listener.onError(error);
                }

            } catch (Throwable e) {
                Logger.error("TapjoyListenerAdapter.onRequestFailure", e);
                ErrorReporter.report("TapjoyListenerAdapter.onRequestFailure", e);
            }

        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            // Ready content is announced by attaching this adapter to the host, not through the
            // adapter listener.
            if (TapjoyAdapter.this.host != null) {
                TapjoyAdapter.this.host.attachAdapter(TapjoyAdapter.this);
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            if (TapjoyAdapter.this.host != null) {
                TapjoyAdapter.this.host.onShown();
            }
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            if (TapjoyAdapter.this.host != null) {
                TapjoyAdapter.this.host.onClosed();
            }

        }

        // Purchase and reward requests are received and ignored.
        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement,
                                      TJActionRequest tjActionRequest,
                                      String s) {
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement,
                                    TJActionRequest tjActionRequest,
                                    String s,
                                    int i) {
        }
    };

    /**
     * Only video start is forwarded to the host. Video errors and completion are received and
     * ignored.
     */
    private final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            if (TapjoyAdapter.this.host != null) {
                TapjoyAdapter.this.host.onVideoStarted();
            }
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement,
                                 String s) {
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
        }
    };

    public TapjoyAdapter(TapjoyNetwork network) {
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
        // Stored in config because the placement listener reads it from there. Callbacks check for
        // null before using it.
        this.config.listener = listener;
    }

    @Override
    public final void setAdListener(MediationAdListener listener) {
        /* no-op */
    }

    @Override
    public final void setInterstitialHost(InterstitialHost host) {
        this.host = host;
    }

    @Override
    public final void parseConfig(JSONObject placementJson) throws PlacementParseException {
        // A missing placement object raises MissingConfigException. A present object without the
        // expected key fails inside TapjoyPlacementParams instead.
        if (placementJson == null) {
            throw new MissingConfigException("Tapjoy");
        }

        this.params = new TapjoyPlacementParams(placementJson);
    }

    @Override
    public final boolean supportsFormat(int format) {
        // Returns false for every format.
        return false;
    }

    @Override
    public final void checkIntegration() throws IntegrationException {
        // The adapter's activity is the checker's context, so setActivity or
        // createInterstitialAdapter must have supplied it first.
        ManifestHelper manifestHelper = new ManifestHelper(this, this.activity);
        manifestHelper.checker.checkPermission(Manifest.permission.INTERNET);
        manifestHelper.checker.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        HashMap<String, String> activityConfig = new HashMap<>();
        activityConfig.put("android:hardwareAccelerated", "true");
        activityConfig.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        activityConfig.put("android:theme", "@android:style/Theme.Translucent.NoTitleBar.Fullscreen");
        manifestHelper.checker.checkActivity("com.tapjoy.TJAdUnitActivity", activityConfig);

        // A fresh map is built for each activity, so attributes expected for one entry, such as
        // theme or hardwareAccelerated, do not carry over to the next.
        activityConfig = new HashMap<>();
        activityConfig.put("android:hardwareAccelerated", "true");
        activityConfig.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        activityConfig.put("android:theme", "@android:style/Theme.Translucent.NoTitleBar");
        manifestHelper.checker.checkActivity("com.tapjoy.TJContentActivity", activityConfig);

        activityConfig = new HashMap<>();
        activityConfig.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        manifestHelper.checker.checkActivity("com.tapjoy.mraid.view.ActionHandler", activityConfig);

        activityConfig = new HashMap<>();
        activityConfig.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        manifestHelper.checker.checkActivity("com.tapjoy.mraid.view.Browser", activityConfig);

        manifestHelper.checker.checkReceiver("com.tapjoy.InstallReferrerReceiver");

        // Called once, after every permission, activity and receiver expectation has been
        // registered.
        manifestHelper.checker.validate();
    }

    /**
     * Needs a non-null activity, a configured network (non-null params) and
     * parseConfig called first. Otherwise it throws.
     */
    @Override
    public final void load() {
        // This state belongs to the network, not the adapter, so the connection flags and the
        // queue apply across all placements of the network.
        ConnectState state = this.network.state;

        Activity activity = this.activity;
        Context context = activity.getApplicationContext();
        String sdkKey = this.network.params.sdkKey;

        // Connects at most once per network instance. The first load sets connectStarted, and success
        // later sets connected. All later loads skip this.
        if (!state.connectStarted && !state.connected) {
            // Demande de connexion si c'est le premier placement Tapjoy à demander un contenu
            state.connectStarted = true;
            // Connection options are an empty table. The result arrives on state.connectListener,
            // which requests every queued placement on success or failure.
            Tapjoy.connect(context, sdkKey, new Hashtable<String, Object>(), state.connectListener);
        }

        // Initialisation du placement Tapjoy
        this.placement = Tapjoy.getPlacement(this.params.placementName, this.placementListener);
        // Mediation name, adapter version and video listener are set on the new placement before
        // its content is requested. The video listener is removed again in destroy.
        this.placement.setMediationName("BribeTra");
        this.placement.setAdapterVersion("2.6.3");
        this.placement.setVideoListener(this.videoListener);

        // Demande de contenu sur le placement Tapjoy
        ConnectState st = this.network.state;
        TJPlacement p = this.placement;

        // Example: a second adapter that loads while the first connection is still pending skips
        // connect, because connectStarted is already true, and is queued here. It is requested
        // when onConnectSuccess drains the queue.
        synchronized (st.placements) {
            if (!st.connected) {
                st.placements.add(p);
            } else {
                p.requestContent(); // La connexion est faite avec Tapjoy, on peut faire la demande de contenu maintenant
            }
        }
    }

    @Override
    public final void show() {
        // Throws NullPointerException if load has not run or destroy has cleared the placement.
        this.placement.showContent();
    }

    @Override
    public final boolean isReady() {
        // false before load and after destroy.
        return this.placement != null && this.placement.isContentReady();
    }

    @Override
    public final void destroy() {
        // Detaches the video listener and withdraws the placement from the connect queue, so a
        // pending connection no longer requests it.
        if (this.placement != null) {
            this.placement.setVideoListener(null);

            ConnectState st = this.network.state;
            TJPlacement p = this.placement;

            if (p != null) {
                synchronized (st.placements) {
                    st.placements.remove(p);
                }
            }
        }
        // After this isReady returns false, and a new activity must be supplied before load can
        // run again.
        this.placement = null;
        this.activity = null;
    }

    @Override
    public final AdSettings getAdSettings() {
        // The parsed placement params, or null before parseConfig.
        return this.params;
    }
}
