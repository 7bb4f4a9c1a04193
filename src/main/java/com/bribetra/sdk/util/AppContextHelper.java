package com.bribetra.sdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the application context for code that is not given one.
 */
public final class AppContextHelper {

    private static Context context = null;

    private AppContextHelper() {
    }

    /**
     * A null context is ignored.
     */
    public static synchronized void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static synchronized Context get() {
        return context;
    }

    /**
     * True when the activity is missing, finishing or destroyed.
     */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
