/*
 * Runs start-up once per process; the synchronized flag makes later or concurrent init calls do
 * nothing.
 */
package com.bribetra.sdk.util.setup;

import com.bribetra.sdk.util.Logger;

/**
 * One-time SDK start-up.
 */
public final class SdkSetup {

    private static boolean done = false;

    private SdkSetup() {
    }

    public static synchronized void init() {
        if (!done) {
            done = true;
            Logger.log("Bribetra SDK started");
        }
    }
}
