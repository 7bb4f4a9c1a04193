package com.bribetra.sdk.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Tells whether the app was installed or updated since the settings were last read, so that the
 * settings it ships are read again.
 */
public final class ConfigChangeDetector {

    private static final String PREFS = "bribetra_config";
    private static final String KEY = "appUpdateTime";

    private static SharedPreferences prefs = null;
    private static long appUpdateTime = 0;

    private ConfigChangeDetector() {
    }

    public static synchronized void init(Context context) throws PackageManager.NameNotFoundException {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            appUpdateTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        }
    }

    public static synchronized boolean hasChanged() {
        return prefs.getLong(KEY, -1) != appUpdateTime;
    }

    public static synchronized void reset() {
        prefs.edit().putLong(KEY, appUpdateTime).apply();
    }
}
