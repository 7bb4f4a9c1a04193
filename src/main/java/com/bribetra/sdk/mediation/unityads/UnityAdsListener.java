/*
 * Receives the Unity Ads callbacks for one network and forwards each to the registered
 * AdListenerContainer whose placement id matches. Adapters add containers in load and remove them
 * in destroy. Additions, removals and lookups all lock the UnityAdsListener class, so one lock
 * covers every instance. A change to READY marks the container loaded, no fill, a disabled
 * placement and failed finishes or errors become adapter-listener errors, and start, shown and
 * click events go to the host.
 */
package com.bribetra.sdk.mediation.unityads;

import com.bribetra.sdk.mediation.AdListenerContainer;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Listener des évènements Unity Ads.
 */
public class UnityAdsListener implements IUnityAdsExtendedListener {

    /**
     * Guarded by the UnityAdsListener class lock, not by this instance or by the set itself.
     */
    Set<AdListenerContainer> listeners = new HashSet<>();

    /**
     * Returns null for a null id, when no container matches, or on an exception. When two
     * containers share an id, HashSet iteration order decides which one is returned.
     */
    AdListenerContainer findListener(String placementId) {
        try {
            if (placementId
                    == null) {
                return null;

            } else {
                synchronized (UnityAdsListener.class) {
                    for (AdListenerContainer l : this.listeners) {
                        if (placementId.equals(l.placementId)) {
                            return l;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            Logger.error("UnityAdsListenerAdapter.getAdListenerContainer", e);
            ErrorReporter.report("UnityAdsListenerAdapter.getAdListenerContainer", e);
        }

        return null;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Déjà traité par onUnityAdsPlacementStateChanged
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        AdListenerContainer container = this.findListener(placementId);

        if (container
                != null
                && container.host
                != null) {
            container.host.onVideoStarted();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId,
                                 UnityAds.FinishState finishState) {
        AdListenerContainer container = this.findListener(placementId);

        if (container
                == null) {
            return;
        }

        // COMPLETED and SKIPPED both count as shown. Any other finish state becomes an UNKNOWN
        // error.
        switch (finishState) {
            case COMPLETED:
            case SKIPPED:
                if (container.host
                        != null) {
                    container.host.onShown();
                }
                break;
            default:
                if (container.adapterListener
                        != null) {
                    MediationError error = new MediationError(container.adapter, MediationError.MediationErrorType.UNKNOWN);
                    container.adapterListener.onError(error);
                }
                break;
        }

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError,
                                String placementId) {
        AdListenerContainer container = this.findListener(placementId);

        if (container
                == null) {
            return;
        }

        if (container.adapterListener
                != null) {
            // The error's tracking text names the placement id when there is one and stays null
            // otherwise.
            String tracking = null;
            if (placementId
                    != null) {
                tracking = "PlacementId is " + placementId;
            }

            // Initialization failures are classed as WRONG_CONFIGURATION, and every other error as
            // UNKNOWN.
            switch (unityAdsError) {
                case NOT_INITIALIZED:
                case INIT_SANITY_CHECK_FAIL:
                    container.adapterListener.onError(new MediationError(container.adapter, MediationError.MediationErrorType.WRONG_CONFIGURATION, tracking));
                    break;

                default:
                    container.adapterListener.onError(new MediationError(container.adapter, MediationError.MediationErrorType.UNKNOWN, tracking));
                    break;
            }
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        AdListenerContainer container = this.findListener(placementId);

        if (container
                != null
                && container.host
                != null) {
            container.host.onClicked();
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId,
                                                UnityAds.PlacementState oldState,
                                                UnityAds.PlacementState newState) {
        // Changes that start from READY are ignored. Example: READY to NO_FILL returns here with
        // no error, while WAITING to NO_FILL yields NO_MORE_INVENTORY.
        if (oldState
                == UnityAds.PlacementState.READY) {
            return;
        }

        AdListenerContainer container = this.findListener(placementId);

        if (container
                == null) {
            return;
        }

        // Any new state other than READY, NO_FILL or DISABLED produces no event.
        switch (newState) {
            case READY:
                container.onAdLoaded();
                break;
            case NO_FILL:
            case DISABLED:
                MediationError.MediationErrorType type = MediationError.MediationErrorType.NO_MORE_INVENTORY;
                MediationError error = new MediationError(container.adapter, type);

                if (container.adapterListener != null) {
                    container.adapterListener.onError(error);
                }
                break;
        }
    }
}
