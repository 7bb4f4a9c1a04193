// Stand-in for the Ogury (Presage) SDK: the newer entry point, initialised with the app key.
package io.presage.common;

import android.content.Context;

import io.presage.Presage;

/**
 * Initialising starts the SDK with the app key.
 */
public final class PresageSdk {

    private PresageSdk() {
    }

    public static void init(Context context, String appKey) {
        Presage.getInstance().start(appKey, context);
    }

    public static String getAdsSdkVersion() {
        return "stand-in";
    }
}
