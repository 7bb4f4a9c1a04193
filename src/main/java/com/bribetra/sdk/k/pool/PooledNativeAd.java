package com.bribetra.sdk.k.pool;

import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.renderer.AdViewRenderer;
import com.bribetra.sdk.util.MainThreadRunner;
import com.bribetra.sdk.util.callback.Callback;

import java.util.HashSet;
import java.util.Set;

/**
 * Représente une Ad native servie à partir d'un pool.
 */
public final class PooledNativeAd {

    /**
     * Écouteur des événements de chargement de l'objet.
     */
    public interface Listener {

        /**
         * Both callbacks are dispatched through MainThreadRunner.run over the listeners set.
         */
        void onAdLoaded(final PooledNativeAd instance);

        void onAdLoadError(final PooledNativeAd instance, final String errorMessage);

    }

    /**
     * L'AdRequest pour laquelle cet objet a été instancié.
     */
    AdRequest request = null;

    /**
     * L'ad native qui contient les éléments et assets affichables à l'utilisateur.
     * </p>
     * Vaut {@code null} tant qu'aucune ad n'a été reçue.
     */
    public Ad ad = null;

    /**
     * Si l'objet a été détruit ; une ad reçue ensuite est aussitôt libérée.
     */
    public boolean destroyed = false;

    /**
     * Si l'ad associée est expirée.
     */
    public boolean expired = false;

    /**
     * La priorité attribuée à l'objet dans la file d'attente du pool.
     */
    int priority = 0;

    /**
     * Le container dans lequel rendre l'ad dès sa réception.
     */
    public ViewGroup container = null;

    /**
     * Écouteurs pour la présente ad spécifiquement.
     */
    public Set<PooledNativeAd.Listener> listeners = new HashSet<>();

    /**
     * Callback transmis à l'ad de médiation.
     *
     * @see NativeAd2.DestroyCallback
     */
    private NativeAd2.DestroyCallback destroyCallback = new NativeAd2.DestroyCallback() {

        @Override
        public final void onDestroy() {
            MainThreadRunner.run(
                    listeners,
                    new Callback() {
                        @Override
                        public final void invoke(Object listener) {
                        }
                    }
            );
        }

    };

    /**
     * Only code in this package can create instances. The request is later checked by
     * NativeAdPool.isCompatible.
     */
    PooledNativeAd(AdRequest request) {
        this.request = request;
    }

    /**
     * Only the first ad is kept, and later calls return at once, so an attached ad is never
     * replaced.
     */
    final void setAd(final Ad ad) {
        if (this.ad != null) {
            return;
        }
        this.ad = ad;
        // The destroy callback is installed only when the mediation ad has not locked its
        // callback.
        if (this.ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) this.ad;
            if (!nativeAd.callbackLocked) {
                nativeAd.destroyCallback = this.destroyCallback;
            }
        }
        // A destroyed object still stores the ad but dismisses it at once, without rendering or
        // notifying listeners.
        if (this.destroyed) {
            NativeAdManager.getInstance().dismiss(this.ad);
            return;
        }
        if (this.container != null) {
            /*
             * Si l'ad a été demandée pour un container spécifique,
             * on lui demande de s'y render directement :
             */
            ViewGroup container = this.container;
            // The field is cleared first, so renderInto renders now that ad is set, and the
            // container is not held afterwards.
            this.container = null;
            this.renderInto(container);
        }
        // Listeners are dispatched after the render call, so the ad is already placed in its
        // container.
        MainThreadRunner.run(
                this.listeners,
                new Callback() {
                    @Override
                    public final void invoke(Object listener) {
                        ((Listener) listener).onAdLoaded(PooledNativeAd.this);
                    }
                }
        );
    }


    /**
     * Retourne le nom du réseau publicitaire à l'origine de l'ad.
     *
     * @return nom du réseau publicitaire, ou {@code null} si l'ad n'a pas été reçue ou si elle
     * est expirée et détruite.
     */
    public final String getNetworkName() {
        // An ad that is only expired still returns data; null comes back only when it is both
        // expired and destroyed.
        if (this.expired && this.destroyed) {
            return null;
        }
        if (this.ad == null) {
            return null;
        }
        return this.ad.getNetworkName();
    }

    /**
     * Affiche la Native Ad dans un conteneur déjà préparé.
     * <p>
     * Si l'ad n'a pas encore été reçue, elle y sera rendue dès sa réception.
     *
     * @param container Le container dans lequel le contenu de la Native Ad doit être rendu.
     * @see #getIcon()
     * @see #getMainImage()
     */
    public final void renderInto(ViewGroup container) {
        // Once the object is destroyed, render requests are dropped and no container is stored.
        if (this.destroyed) {
            return;
        }
        // Before the ad arrives, only the last container passed in is kept and used.
        if (this.ad == null) {
            /*
             * Si l'ad n'est pas encore chargée, on enregistre le container afin d'y être rendu
             * dès que l'ad a été reçue.
             */
            this.container = container;

        } else {
            AdViewRenderer.render(container, this.ad);
        }
    }

    /**
     * Enregistre un écouteur pour cette ad.
     */
    public final void addListener(final Listener listener) {
        // Listeners added after destruction are never registered.
        if (this.destroyed) {
            return;
        }
        // This locks the set itself, the same object that is passed to MainThreadRunner.run.
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Retourne la note associée à l'ad.
     *
     * @return La note de l'ad, ou {@code null} si l'ad n'a pas été reçue ou si elle est expirée
     * et détruite.
     */
    public final Float getRating() {
        if (this.expired && this.destroyed) {
            return null;
        }
        if (this.ad == null) {
            return null;
        }
        return this.ad.getRating();
    }

    /**
     * Retourne l'icône rattachée à cette ad.
     *
     * @return L'icône, ou {@code null} si l'ad n'a pas été reçue ou si elle est expirée et
     * détruite.
     */
    public final Ad.NativeAdImage getIcon() {
        if (this.expired && this.destroyed) {
            return null;
        }
        if (this.ad == null) {
            return null;
        }
        return this.ad.getIcon();
    }

    /**
     * Retourne l'image principale rattachée à cette ad.
     *
     * @return L'image principale, ou {@code null} si l'ad n'a pas été reçue ou si elle est
     * expirée et détruite.
     */
    public final Ad.NativeAdImage getMainImage() {
        if (this.expired && this.destroyed) {
            return null;
        }
        if (this.ad == null) {
            return null;
        }
        return this.ad.getImage();
    }

    /**
     * Retourne la description de l'ad.
     *
     * @return La description, ou {@code null} si l'ad n'a pas été reçue ou si elle est expirée et
     * détruite.
     */
    public final String getDescription() {
        if (this.expired && this.destroyed) {
            return null;
        }
        if (this.ad == null) {
            return null;
        }
        return this.ad.getSubtitle();
    }

    /**
     * Si l'ad a été reçue et attachée à l'objet.
     *
     * @return {@code true} si l'objet a une ad attachée.
     */
    public final boolean hasAd() {
        // This is also true after destruction, because setAd stores the ad before dismissing it.
        return this.ad != null;
    }

}
