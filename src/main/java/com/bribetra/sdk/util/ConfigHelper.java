package com.bribetra.sdk.util;

import com.bribetra.sdk.manager.AdManager;

/**
 * Reads the mediation settings again after a change.
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    public static void refresh() {
        AdManager.init(AppContextHelper.get(), false);
    }
}
