// Stand-in for the IronSource SDK: the one interstitial, loaded and shown through static calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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

    private IronSource() {
    }

    public static void init(Activity activity, String key) {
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
     * Shows the ready interstitial under the given placement name; it then opens and stays on
     * screen.
     */
    public static void showInterstitial(String placementName) {
        post(() -> {
            if (!ready) {
                listener.onInterstitialAdShowFailed(new IronSourceError("No interstitial ready"));
                return;
            }
            ready = false;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    /**
     * The stand-in's ads are not personalised, so consent changes nothing.
     */
    public static void setConsent(boolean given) {
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }
}
