package com.bribetra.sdk.adapters.recycler.errors;

import com.bribetra.sdk.util.Logger;

/**
 * Logs the errors the recycler adapter catches.
 */
public final class NativeAdErrorLogger {

    private NativeAdErrorLogger() {
    }

    public static void log(String where, Throwable t) {
        Logger.error(where, t);
    }

}
