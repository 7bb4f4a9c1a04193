/*
 * Lazily created singleton whose init does nothing. getInstance is synchronized, so concurrent
 * first calls share one instance.
 */
package com.bribetra.sdk.manager.cache;

import android.content.Context;

/**
 * Cache of loaded ads; it holds nothing yet.
 */
public final class AdCacheManager {

    private static AdCacheManager instance = null;

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
    }
}
