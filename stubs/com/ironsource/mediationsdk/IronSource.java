// Stand-in for the IronSource SDK: the one interstitial, loaded and shown through static calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Interstitials load once the SDK is initialised with a non-empty app key; a loaded one stays
 * ready until it is shown. Events reach the listener set at the time they happen, on the main
 * looper.
 */
public final class IronSource {

    private static InterstitialListener listener;
    private static boolean ready;
    private static String appKey;
    private static Activity activity;
    private static Boolean consent;

    private IronSource() {
    }

    public static void init(Activity initActivity, String key) {
        activity = initActivity;
        appKey = key;
    }

    /**
     * The stand-in serves no rewarded videos.
     */
    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void removeInterstitialListener() {
        listener = null;
    }

    public static void loadInterstitial() {
        post(() -> {
            ready = appKey != null && !appKey.isEmpty();
            if (ready) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError("IronSource is not initialised"));
            }
        });
    }

    /**
     * Shows the ready interstitial under the given placement name, in a dialog over the activity
     * given to init: a tap on it is a click, dismissing it closes it.
     */
    public static void showInterstitial(String placementName) {
        post(() -> {
            if (!ready) {
                listener.onInterstitialAdShowFailed(new IronSourceError("No interstitial ready"));
                return;
            }
            ready = false;
            Dialog dialog = new Dialog(activity);
            View ad = new View(activity);
            ad.setOnClickListener(v -> post(() -> listener.onInterstitialAdClicked()));
            dialog.setContentView(ad);
            dialog.setOnDismissListener(d -> post(() -> listener.onInterstitialAdClosed()));
            dialog.show();
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    /**
     * Kept as the SDK keeps it; the stand-in's ads are not personalised, so it changes nothing.
     */
    public static void setConsent(boolean given) {
        consent = given;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }
}
