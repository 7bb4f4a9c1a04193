/*
 * Keeps the ad networks of the mediation settings in two maps. The created map holds each network
 * object made so far by name and outlives calls to configure. The configured map holds only the
 * networks that took their settings in the latest configure call. Loaders look networks up by name
 * through getNetwork, which sees only the configured ones, and all three instance methods lock the
 * one shared instance.
 */
package com.bribetra.sdk.manager.load;

import android.content.Context;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.admob.Placement;
import com.bribetra.sdk.mediation.facebook.FacebookProvider;
import com.bribetra.sdk.mediation.ironsource.IronSourceProvider;
import com.bribetra.sdk.mediation.mailru.MailRuProvider;
import com.bribetra.sdk.mediation.mopub.MoPubNetwork;
import com.bribetra.sdk.mediation.ogury.OguryAdapter;
import com.bribetra.sdk.mediation.pubnative.PubNativeAdapter;
import com.bribetra.sdk.mediation.tapjoy.TapjoyNetwork;
import com.bribetra.sdk.mediation.unityads.UnityAdsNetwork;
import com.bribetra.sdk.model.config.AdConfig2;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad networks of the settings. Each network is created once, on first use.
 */
public final class MediationManager {

    private static MediationManager instance = null;

    /**
     * Survives configure calls, so a network object is made once and then reconfigured; an entry
     * stays here even when its later parsing fails.
     */
    private final Map<String, NetworkInfo> created = new HashMap<>();
    /**
     * Cleared at the start of each configure, so a network dropped from the settings, or whose
     * JSON stops parsing, is no longer returned.
     */
    private final Map<String, NetworkInfo> configured = new HashMap<>();

    public static synchronized MediationManager getInstance() {
        if (instance == null) {
            instance = new MediationManager();
        }
        return instance;
    }

    /**
     * Gives each network of the settings its network JSON. A network that is unknown, whose SDK is
     * missing or whose JSON does not parse is left out.
     */
    public synchronized void configure(Context context, AdConfig2 config) {
        this.configured.clear();
        for (AdConfig2.NetworkSettings settings : config.networks) {
            try {
                NetworkInfo network = this.created.get(settings.name);
                if (network == null) {
                    network = create(settings.name);
                    if (network == null) {
                        Logger.warn("Unknown network '%s' in the mediation settings", settings.name);
                        continue;
                    }
                    this.created.put(settings.name, network);
                }
                // Runs before the network is put into configured, so a ConfigParseException here
                // keeps it out; a name listed twice is parsed twice on the same object and the
                // later settings win.
                network.parseNetworkConfig(context, settings.network);
                network.updateContext(context);
                this.configured.put(settings.name, network);
            } catch (ConfigParseException | LinkageError e) {
                Logger.error("MediationManager.configure " + settings.name, e);
                ErrorReporter.report("MediationManager.configure", e);
            }
        }
    }

    /**
     * The configured network of that name, or null.
     */
    public synchronized NetworkInfo getNetwork(String name) {
        return this.configured.get(name);
    }

    private static NetworkInfo create(String name) {
        // Names match exactly and case-sensitively; any other name gives null, which configure
        // logs as unknown and skips.
        switch (name) {
            case "AdMob":
                return new Placement();
            case "Facebook":
                return new FacebookProvider();
            case "MoPub":
                return new MoPubNetwork();
            case "MailRu":
                return new MailRuProvider();
            case "PubNative":
                return new PubNativeAdapter();
            case "IronSource":
                return new IronSourceProvider();
            case "Ogury":
                return new OguryAdapter();
            case "Tapjoy":
                return new TapjoyNetwork();
            case "UnityAds":
                return new UnityAdsNetwork();
            default:
                return null;
        }
    }
}
