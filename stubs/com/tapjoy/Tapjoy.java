// Stand-in for the Tapjoy SDK: connection with the SDK key, and the placements.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * connect answers on the main looper: success with a non-empty SDK key, failure otherwise.
 * Placements get content only once connected.
 */
public final class Tapjoy {

    static boolean connected;
    static Activity activity;
    static Context context;
    private static Boolean subjectToGdpr;
    private static String userConsent;

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        Tapjoy.context = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = sdkKey != null && !sdkKey.isEmpty();
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /**
     * The activity content is shown over; without one, content shows over the connect context.
     */
    public static void setActivity(Activity contentActivity) {
        activity = contentActivity;
    }

    public static String getVersion() {
        return "stand-in";
    }

    /**
     * Kept as the SDK keeps it; the stand-in's content is not personalised, so it changes nothing.
     */
    public static void subjectToGDPR(boolean subject) {
        subjectToGdpr = subject;
    }

    /**
     * See subjectToGDPR.
     */
    public static void setUserConsent(String consent) {
        userConsent = consent;
    }
}
