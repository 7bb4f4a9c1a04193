package com.bribetra.sdk.k.pool;

import java.util.Collection;
import java.util.List;

/**
 * Stratégie par défaut d'attribution des priorités aux {@link PooledNativeAd} ajoutées au pool.
 */
public final class PriorityAssigner implements PriorityStrategy {

    /**
     * Seuil du nombre d'ads en dessous duquel les priorités sont attribuées à partir du sommet.
     */
    private int threshold;

    /**
     * Borne supérieure (exclue) des priorités existantes prises en compte pour placer les
     * nouvelles ads au-dessus.
     */
    private int limit;

    public PriorityAssigner() {
        this(3);
    }

    /**
     * Both fields are fixed here: threshold is 3 and limit is Integer.MAX_VALUE - 3 (2147483644).
     */
    private PriorityAssigner(int natural) {
        threshold = 3;
        limit = Integer.MAX_VALUE - 3;
    }

    @Override
    public final void assignPriorities(final int loaded,
                                       final Collection<PooledNativeAd> pendingAds,
                                       final List<PooledNativeAd> newAds) {
        int highest;
        // Example: loaded 1, one pending and two new ads gives highest = MAX_VALUE - 2, so the new
        // ads get MAX_VALUE - 2 and MAX_VALUE - 3.
        if (loaded + pendingAds.size() < threshold) {
            /*
             * Sous le seuil, les priorités sont attribuées en décroissant depuis le sommet.
             */
            highest = (Integer.MAX_VALUE - (loaded + pendingAds.size()));
            for (int i = 0; i < newAds.size(); ++i) {
                newAds.get(i).priority = highest - i;
            }
            if (loaded + pendingAds.size() + newAds.size() > threshold) {
                /*
                 * Les nouvelles ads font franchir le seuil : la limite est ajustée en conséquence.
                 */
                limit = highest - newAds.size();
            }

            return;
        }

        // Priorities at or above limit are skipped so that ads placed from the top stay ahead of
        // later ones. With no such pending ad, numbering starts at 1.
        highest = 0;
        for (final PooledNativeAd pendingAd : pendingAds) {
            if (pendingAd.priority < this.limit && pendingAd.priority > highest) {
                highest = pendingAd.priority;
            }
        }

        for (int j = 0; j < newAds.size(); ++j) {
            /*
             * Au-delà du seuil, les nouvelles ads sont placées juste au-dessus de la plus haute
             * priorité existante inférieure à la limite.
             */
            newAds.get(j).priority = (highest + j + 1);
        }
    }

}
