// Stand-in for the Unity Ads SDK: initialisation with the game id, and the placements' ads.
package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK learns a placement the first time its state is asked for: once initialised with a
 * non-empty game id it loads it (WAITING, then READY, or NO_FILL for an empty id), otherwise it
 * reports NOT_INITIALIZED for it. Events reach the listener on the main looper.
 */
public final class UnityAds {

    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;
    private static final Map<String, PlacementState> states = new HashMap<>();

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = gameId != null && !gameId.isEmpty();
    }

    public static boolean isReady(String placementId) {
        return initialized && states.get(placementId) == PlacementState.READY;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            post(() -> listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId));
            return PlacementState.NOT_AVAILABLE;
        }
        PlacementState state = states.get(placementId);
        if (state == null) {
            state = PlacementState.WAITING;
            states.put(placementId, state);
            post(() -> {
                PlacementState loaded = placementId == null || placementId.isEmpty() ? PlacementState.NO_FILL : PlacementState.READY;
                states.put(placementId, loaded);
                listener.onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, loaded);
                if (loaded == PlacementState.READY) {
                    listener.onUnityAdsReady(placementId);
                }
            });
        }
        return state;
    }

    /**
     * Plays the ready placement's ad in a dialog: a tap on it is a click, dismissing it finishes
     * it. The placement stays ready for the next show.
     */
    public static void show(Activity activity, String placementId) {
        post(() -> {
            if (!isReady(placementId)) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                return;
            }
            Dialog dialog = new Dialog(activity);
            View ad = new View(activity);
            ad.setOnClickListener(v -> post(() -> listener.onUnityAdsClick(placementId)));
            dialog.setContentView(ad);
            dialog.setOnDismissListener(d -> post(() -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED)));
            dialog.show();
            listener.onUnityAdsStart(placementId);
        });
    }

    public static String getVersion() {
        return "stand-in";
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }

    /**
     * Whether a placement has an ad to show.
     */
    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    /**
     * How a shown ad ended.
     */
    public enum FinishState {
        SKIPPED, COMPLETED
    }

    /**
     * What went wrong.
     */
    public enum UnityAdsError {
        NOT_INITIALIZED, INIT_SANITY_CHECK_FAIL, SHOW_ERROR
    }
}
