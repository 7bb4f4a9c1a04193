// Stand-in for the Ogury (Presage) SDK: the SDK's entry point, started with the app key.
package io.presage;

import android.content.Context;

/**
 * Holds the app key once started; interstitials load only then.
 */
public final class Presage {

    private static final Presage INSTANCE = new Presage();

    /**
     * The started app key, null before start.
     */
    public String appKey;

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String appKey, Context context) {
        this.appKey = appKey;
    }
}
