package com.bribetra.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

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
     * True when the activity is missing, finishing or (API 17+, where this is known) destroyed.
     */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
