package com.bribetra.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.bribetra.sdk.util.callback.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs developer callbacks on the main thread, always later (posted).
 */
public final class MainThreadRunner {

    private MainThreadRunner() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts the runnable only when there is a listener to call.
     */
    public static void postForListener(Object listener, Runnable runnable) {
        if (listener != null) {
            post(runnable);
        }
    }

    /**
     * Calls the callback for each listener. The listeners are those in the collection when the
     * posted call runs, copied under the collection's lock, so a listener added right after this
     * call is told too.
     */
    public static void run(final Collection<?> listeners, final Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Object> snapshot;
                synchronized (listeners) {
                    snapshot = new ArrayList<Object>(listeners);
                }
                for (Object listener : snapshot) {
                    try {
                        callback.invoke(listener);
                    } catch (Throwable t) {
                        Logger.error("MainThreadRunner.run", t);
                        ErrorReporter.report("MainThreadRunner.run", t);
                    }
                }
            }
        });
    }
}
