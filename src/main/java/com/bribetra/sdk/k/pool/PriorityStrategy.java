package com.bribetra.sdk.k.pool;

import java.util.Collection;
import java.util.List;

/**
 * Une classe implémentant cette interface définit une logique à appliquer pour déterminer la
 * priorité des nouvelles ads à ajouter au pool.
 */
public interface PriorityStrategy {

    /**
     * Attribue des priorités aux nouvelles ads à ajouter au pool.
     *
     * @param loaded      le nombre d'ads reçues par le pool jusqu'ici.
     * @param pendingAds  les {@link PooledNativeAd} existantes en attente d'une ad.
     * @param newAds      les {@link PooledNativeAd} nouvelles et n'ayant jamais reçu d'ad.
     */
    void assignPriorities(
            final int loaded,
            final Collection<PooledNativeAd> pendingAds,
            final List<PooledNativeAd> newAds
    );

}
