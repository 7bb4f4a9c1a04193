/*
 * Wraps a Presage interstitial behind the mediation InterstitialAdapter interface. OguryAdapter
 * creates it with itself as the network and sets its activity. parseConfig turns placement JSON
 * into OguryAdConfig, and load builds and loads a PresageInterstitial with that config. A private
 * callback relays load, no-fill and display events to the listener and the host. checkIntegration
 * separately uses a DependencyChecker to verify that the manifest declares the permissions,
 * activities, services and receiver the Presage SDK needs.
 */
package com.bribetra.sdk.mediation.ogury;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialHost;
import com.bribetra.sdk.util.manifest.DependencyChecker;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interstitial adapter for Ogury. The expected order is parseConfig, then load, then show. destroy
 * drops the loaded ad.
 */
public final class OguryInterstitial implements InterstitialAdapter {

    private OguryAdapter network = null;
    /**
     * Package-visible so OguryAdapter can set it at creation; load builds the Presage ad with it,
     * and checkIntegration hands it to the helper as the context.
     */
    Activity activity = null;
    private OguryAdConfig adConfig = null;
    private PresageInterstitial interstitial = null;
    private boolean shown = false;
    private MediationAdapterListener listener = null;
    private InterstitialHost host = null;
    /**
     * Static, so it holds the time of the latest show across all instances of this class.
     */
    private static long lastShowTime;

    public OguryInterstitial(OguryAdapter adapter) {
        super();
        this.network = adapter;
    }

    @Override
    public void checkIntegration() throws IntegrationException {
        // The helper names its checker after getNetwork().getName(), so the network passed to the
        // constructor must be set.
        OguryManifestHelper helper = new OguryManifestHelper(this, this.activity);

        helper.checker.checkPermission(Manifest.permission.INTERNET);

        helper.checker.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        helper.checker.checkPermission("com.android.alarm.permission.SET_ALARM");

        Map<String, String> attributeMap;
        DependencyChecker.ManifestComponent elementChecker;

        // Each check gets a fresh map so that attributes from one component are not carried into
        // the next.
        attributeMap = new HashMap<>(2);
        attributeMap.put("android:theme", "@style/Presage.AdScreen.Translucent");
        attributeMap.put("android:configChanges", "orientation|screenSize");
        elementChecker = new DependencyChecker.ManifestComponent();
        // Each activity is checked by class name, with its expected attributes and one element
        // checker.
        helper.checker.checkActivity("io.presage.interstitial.ui.InterstitialActivity", attributeMap, Arrays.asList(elementChecker));

        attributeMap = new HashMap<>(2);
        attributeMap.put("android:theme", "@style/Presage.AdScreen.Translucent");
        attributeMap.put("android:configChanges", "orientation|screenSize");
        elementChecker = new DependencyChecker.ManifestComponent();
        helper.checker.checkActivity("io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity", attributeMap, Arrays.asList(elementChecker));

        attributeMap = new HashMap<>(2);
        attributeMap.put("android:theme", "@style/Presage.AdScreen");
        attributeMap.put("android:configChanges", "orientation|screenSize");
        elementChecker = new DependencyChecker.ManifestComponent();
        helper.checker.checkActivity("io.presage.interstitial.ui.InterstitialAndroid8RotableActivity", attributeMap, Arrays.asList(elementChecker));

        attributeMap = new HashMap<>(1);
        attributeMap.put("android:theme", "@style/Presage.AdScreen");
        elementChecker = new DependencyChecker.ManifestComponent();
        // This is the only component whose element checker lists an action, MAIN.
        elementChecker.actions.add("android.intent.action.MAIN");
        helper.checker.checkActivity("io.presage.mraid.browser.ShortcutActivity", attributeMap, Arrays.asList(elementChecker));

        attributeMap = new HashMap<>(1);
        attributeMap.put("android:exported", "false");
        elementChecker = new DependencyChecker.ManifestComponent();

        helper.checker.checkService("io.presage.common.profig.schedule.ProfigSyncIntentService", attributeMap, Arrays.asList(elementChecker));

        // ProfigJobService is checked only on API level 21 and above; on older devices its
        // declaration is not checked.
        if (Build.VERSION.SDK_INT >= 21) {
            attributeMap = new HashMap<>(2);
            attributeMap.put("android:exported", "false");
            attributeMap.put("android:permission", Manifest.permission.BIND_JOB_SERVICE);
            elementChecker = new DependencyChecker.ManifestComponent();
            helper.checker.checkService("io.presage.common.profig.schedule.ProfigJobService", attributeMap, Arrays.asList(elementChecker));
        }

        helper.checker.checkReceiver("io.presage.common.profig.schedule.ProfigAlarmReceiver");

        // validate is called after every permission, activity, service and receiver check above
        // has been issued.
        helper.checker.validate();
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public NetworkInfo getNetwork() {
        return this.network;
    }

    /**
     * Relays Presage events. A load reaches the listener first, with null data, and then the host.
     * A no-fill reaches only the host, as a NO_MORE_INVENTORY error. A display reaches only the
     * listener, as an open.
     */
    private final PresageInterstitialCallback presageCallback = new PresageInterstitialCallback() {

        @Override
        public void onAdLoaded() {
            if (OguryInterstitial.this.listener != null) {
                OguryInterstitial.this.listener.onMediationAdapterReceiveAd(OguryInterstitial.this, null);
            }
            if (OguryInterstitial.this.host != null) {
                OguryInterstitial.this.host.attachAdapter(OguryInterstitial.this);
            }
        }

        @Override
        public void onAdNotAvailable() {
            if (OguryInterstitial.this.host != null) {
                MediationError error = new MediationError(OguryInterstitial.this, MediationError.MediationErrorType.NO_MORE_INVENTORY);
                OguryInterstitial.this.host.attachAdapterWithData(OguryInterstitial.this, error);
            }
        }

        @Override
        public void onAdDisplayed() {
            if (OguryInterstitial.this.listener != null) {
                OguryInterstitial.this.listener.onMediationAdapterOpen(OguryInterstitial.this);
            }
        }
    };

    @Override
    public boolean supportsFormat(int type) {
        // Returns false for every format type.
        return false;
    }

    @Override
    public void setInterstitialHost(InterstitialHost host) {
        this.host = host;
    }

    @Override
    public void setListener(final MediationAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void parseConfig(JSONObject configurationJson) throws PlacementParseException {
        // A null configuration raises MissingConfigException. Otherwise, parse errors from
        // OguryAdConfig propagate, and adConfig keeps its earlier value.
        if (configurationJson == null) {
            throw new MissingConfigException("Ogury");
        } else {
            this.adConfig = new OguryAdConfig(configurationJson);
        }
    }

    @Override
    public void setAdListener(MediationAdListener listener) {
        // nothing to do
    }

    @Override
    public AdSettings getAdSettings() {
        return this.adConfig;
    }

    @Override
    public void load() {
        // parseConfig must have run first, because adConfig is dereferenced here. With an ad unit
        // id, the ad is built with an AdConfig for it; otherwise it is built with the activity
        // alone.
        if (this.adConfig.adUnitId != null) {
            this.interstitial = new PresageInterstitial(this.activity, new AdConfig(this.adConfig.adUnitId));
        } else {
            this.interstitial = new PresageInterstitial(this.activity);
        }

        // The callback is set before load so that load results reach presageCallback. Each load
        // replaces any earlier interstitial object.
        this.interstitial.setInterstitialCallback(this.presageCallback);
        this.interstitial.load();
    }

    @Override
    public boolean isReady() {
        // Returns false before the first load and after destroy, because interstitial is null then.
        return this.interstitial != null && this.interstitial.isLoaded();
    }

    @Override
    public void show() {
        // Must follow a load and precede destroy, because interstitial is dereferenced here.
        this.shown = true;
        lastShowTime = System.currentTimeMillis();
        this.interstitial.show();
    }

    @Override
    public void destroy() {
        // Only the field is set to null; no method of the Presage object is called.
        this.interstitial = null;
    }

}
