package com.bribetra.sdk.k.pool;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdLoadListener;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.model.config.AdConfig2;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThreadRunner;
import com.bribetra.sdk.util.callback.Callback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

public class NativeAdPool {

    /**
     * Higher priority sorts first. This never returns 0, so equal priorities have no fixed order
     * between them.
     */
    private static final Comparator<PooledNativeAd> PRIORITY_COMPARATOR
            = new Comparator<PooledNativeAd>() {
        @Override
        public int compare(final PooledNativeAd lhs, final PooledNativeAd rhs) {
            if (rhs.priority > lhs.priority) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * The instance holds only the application context (see the constructor), not an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NativeAdPool instance;

    /**
     * Contexte de l'application.
     */
    private Context context = null;

    /**
     * Le AdManager fournissant la configuration du pool.
     */
    private AdManager adManager = null;

    /**
     * Le nombre d'ads à charger lors de la première requête.
     */
    private int initialCount = 0;

    /**
     * Le nombre d'ads à charger par requête après la première.
     */
    private int loadCount = 0;

    /**
     * Le nombre d'ads prêtes à partir duquel aucun chargement n'est plus lancé.
     */
    private int poolSize = 0;

    /**
     * Stratégie appliquée pour la mise en cache des instances {@link PooledNativeAd} dans le pool
     * lorsque l'on demande des ads qui n'ont pas encore été servies.
     */
    private PriorityStrategy strategy = null;

    /**
     * Dernière requête utilisée pour charger les ads.
     */
    private AdRequest request;

    /**
     * Si le pool est en cours de chargement ou non.
     */
    private boolean loading = false;

    /**
     * Le nombre d'ads natives reçues jusqu'ici.
     */
    private int loadedCount = 0;

    /**
     * Ads qui ont été préalablement reçues et n'ont jamais encore été servies à une
     * {@link PooledNativeAd} du pool, en attente d'usage.
     */
    private Queue<Ad> readyAds = new ArrayDeque<>();

    /**
     * {@link PooledNativeAd} en attente d'une ad, par priorité décroissante.
     */
    private Queue<PooledNativeAd> pendingAds = new PriorityQueue<>(
            1,
            NativeAdPool.PRIORITY_COMPARATOR
    );

    /**
     * Écouteur appelé lors du chargement des ads en background.
     */
    private final AdLoadListener loadListener = new AdLoadListener() {

        @Override
        public void onAdLoaded(List<Ad> ads) {
            // This starts as the request used for this load. It is replaced by the request of a
            // pending ad that could not take an ad, so the next load uses that ad's opt-in and
            // restriction flags.
            AdRequest request = NativeAdPool.this.request;
            try {
                synchronized (NativeAdPool.this) {
                    NativeAdPool.this.loading = false;
                    // This counts every received ad, whether it is handed out or queued.
                    NativeAdPool.this.loadedCount += ads.size();

                    for (int i = 0; i < ads.size(); ++i) {
                        // Null means no live pending ad remains, and the ad then waits in
                        // readyAds.
                        PooledNativeAd dest = NativeAdPool.this.pollPendingAd();

                        if (dest != null) {
                            // An incompatible pending ad goes back into the queue to wait for a
                            // later batch, and the ad waits in readyAds.
                            if (!NativeAdPool.isCompatible((NativeAd2) ads.get(i), dest)) {
                                request = dest.request;
                                NativeAdPool.this.pendingAds.add(dest);
                                NativeAdPool.this.readyAds.add(ads.get(i));
                            } else {
                                dest.setAd(ads.get(i));
                            }
                        } else {
                            NativeAdPool.this.readyAds.add(ads.get(i));
                        }
                    }
                }
            } catch (Throwable t) {
                Logger.error("NativeAdLoadingPool#BribeTraNativeEventListener.onAdLoaded", t);
                ErrorReporter.report(
                        "NativeAdLoadingPool#BribeTraNativeEventListener.onAdLoaded",
                        AdFormat.NATIVE,
                        t
                );
            }
            // This runs outside the lock, even after an exception, so the pool keeps refilling.
            NativeAdPool.this.scheduleLoad(request);
        }

        @Override
        public void onLoadError(final String error) {
            try {
                synchronized (NativeAdPool.this) {
                    // One failed load fails every pending ad at once. readyAds is left unchanged
                    // and no new load starts here.
                    NativeAdPool.this.loading = false;

                    while (!NativeAdPool.this.pendingAds.isEmpty()) {
                        final PooledNativeAd ad = NativeAdPool.this.pendingAds.poll();

                        MainThreadRunner.run(
                                ad.listeners,
                                new Callback() {
                                    @Override
                                    public final void invoke(Object listener) {
                                        ((PooledNativeAd.Listener) listener)
                                                .onAdLoadError(ad, error);
                                    }
                                }
                        );
                    }
                }
            } catch (Throwable t) {
                Logger.error("NativeAdLoadingPool#BribeTraNativeEventListener.onLoadError", t);
                ErrorReporter.report(
                        "NativeAdLoadingPool#BribeTraNativeEventListener.onLoadError",
                        AdFormat.NATIVE,
                        t
                );
            }
        }

    };

    /**
     * Initialise une instance du pool de Native Ads et lance un premier chargement.
     */
    private NativeAdPool(final Context context) {
        // Uses the default PriorityAssigner, then starts a first load with optedIn set.
        this(context, AdManager.getInstance(), null);

        AdRequest.AdRequestBuilder requestBuilder = new AdRequest.AdRequestBuilder();
        requestBuilder.request.optedIn = true;

        this.scheduleLoad(requestBuilder.applyDefaults().build());
    }

    private NativeAdPool(
            final Context context,
            final AdManager manager,
            final PriorityStrategy strategy
    ) {
        // Only the application context is kept, since the static instance outlives any Activity.
        this.context = context.getApplicationContext();
        this.adManager = manager;
        this.strategy = strategy;
        if (this.strategy == null) {
            this.strategy = new PriorityAssigner();
        }
    }

    public static NativeAdPool getInstance(Context context) {
        // Double-checked creation: the context argument is used only on the call that creates the
        // instance.
        if (NativeAdPool.instance == null) {
            synchronized (NativeAdPool.class) {
                if (NativeAdPool.instance == null) {
                    NativeAdPool.instance = new NativeAdPool(context);
                }
            }
        }
        return NativeAdPool.instance;
    }

    /**
     * Chargement des Native Ads depuis l'AdNetwork.
     */
    private void scheduleLoad(final AdRequest request) {
        try {
            // Without an AdManager the counts keep their previous values, initially 0. With
            // poolSize 0 the check below always returns.
            if (this.adManager != null) {
                AdConfig2 config = this.adManager.getConfig(true, true);
                // Defaults when no config is available: 1 initial ad, 3 per load, and a pool of 3.
                this.initialCount = (config != null ? config.nativeInitialCount : 1);
                this.loadCount = (config != null ? config.nativeLoadCount : 3);
                this.poolSize = (config != null ? config.nativePoolSize : 3);
            }

            synchronized (NativeAdPool.this) {
                // Nothing loads once enough ready ads are buffered or while a load is running, so
                // at most one load runs at a time.
                if (this.readyAds.size() >= this.poolSize) {
                    return;
                }

                if (this.loading) {
                    return;
                }

                // This is set before the load call and cleared only by loadListener, so a load
                // that never reports back blocks all later loads.
                this.loading = true;

                /*
                 * La première requête charge initialCount ads, les suivantes loadCount, au plus 10.
                 */
                this.request = new AdRequest.AdRequestBuilder(request)
                        .setCount(Math.min(this.loadedCount == 0 ? this.initialCount : this.loadCount, 10))
                        .build();

                NativeAdManager.getInstance().load2(
                        this.context,
                        this.request,
                        false,
                        this.loadListener
                );
            }
        } catch (Throwable e) {
            Logger.error("NativeAdLoadingPool.scheduleLoad", e);
            ErrorReporter.report("NativeAdLoadingPool.scheduleLoad", AdFormat.NATIVE, e);
        }
    }

    /**
     * Retourne le nombre d'ads demandé selon la request.
     */
    public final List<PooledNativeAd> getAds(final AdRequest request) {
        // If an exception occurs, whatever ads were collected so far are still returned.
        List<PooledNativeAd> result = Collections.emptyList();

        try {
            synchronized (this) {
                result = new ArrayList<>();
                List<PooledNativeAd> unready = new ArrayList<>();

                // This returns before scheduleLoad, so a count of 0 or less starts no load.
                if (request.count <= 0) {
                    return result;
                }

                NativeAd2 ad;

                while (result.size() < request.count) {
                    PooledNativeAd dest = new PooledNativeAd(request);
                    ad = (NativeAd2) NativeAdPool.this.readyAds.poll();

                    if (ad != null) {
                        // An incompatible ready ad is already removed from readyAds and is not put
                        // back. This dest is dropped and the loop tries again.
                        if (!NativeAdPool.isCompatible(ad, dest)) {
                            continue;
                        }
                        dest.setAd(ad);
                    } else {
                        // The object is returned without an ad and filled later by loadListener.
                        unready.add(dest);
                    }
                    result.add(dest);
                }

                if (!unready.isEmpty()) {
                    // Priorities are set before insertion so the PriorityQueue places the new
                    // objects correctly.
                    this.strategy.assignPriorities(this.loadedCount, this.pendingAds, unready);
                    this.pendingAds.addAll(unready);
                }
            }
        } catch (Throwable e) {
            Logger.error("NativeAdLoadingPool.get", e);
            ErrorReporter.report("NativeAdLoadingPool.get", AdFormat.NATIVE, e);
        }

        /*
         * Relance un chargement pour remplir le pool.
         */
        this.scheduleLoad(request);

        return result;
    }

    static boolean isCompatible(NativeAd2 ad, PooledNativeAd dest) {
        // An ad that needs either flag goes only to a request that allows it.
        if (ad.restricted && !dest.request.allowRestricted) {
            return false;
        }
        if (ad.requiresOptIn && !dest.request.optedIn) {
            return false;
        }
        return true;
    }

    /**
     * Récupère la prochaine ad en attente non détruite au sein du pool.
     */
    private PooledNativeAd pollPendingAd() {
        synchronized (NativeAdPool.this) {
            PooledNativeAd dest;
            do {
                dest = NativeAdPool.this.pendingAds.poll();

                // Destroyed entries are discarded, and polling continues until a live one is found
                // or the queue is empty.
                if (dest != null && dest.destroyed) {
                    dest = null;
                }

            } while (dest == null && !NativeAdPool.this.pendingAds.isEmpty());

            return dest;
        }
    }

}
