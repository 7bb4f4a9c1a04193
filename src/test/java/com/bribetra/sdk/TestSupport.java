package com.bribetra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import pr.adcda.bilbaora.standin.SearchServer;

/**
 * Shared by the tests: the search stand-in run in-process, and waiting on the main looper.
 */
public final class TestSupport {

    private static String base;

    /**
     * Starts the search stand-in on a free port once, and points the ad stand-ins' images and the
     * app's server setting at it.
     */
    public static synchronized String startServer(Context context) throws IOException {
        if (base == null) {
            base = "http://localhost:" + SearchServer.start(0) + "/";
            System.setProperty("standin.server", base);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("search_server", base).commit();
        return base;
    }

    /**
     * Runs the main looper until the condition holds, while background work (HTTP, executors)
     * goes on; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
