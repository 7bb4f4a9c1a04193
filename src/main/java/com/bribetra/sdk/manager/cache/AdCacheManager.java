package com.bribetra.sdk.manager.cache;

import android.content.Context;

/**
 * Cache of loaded ads; it keeps the application context.
 */
public final class AdCacheManager {

    private static AdCacheManager instance = null;
    private Context context = null;

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }
}
