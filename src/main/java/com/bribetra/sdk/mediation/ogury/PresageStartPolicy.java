/*
 * Checks by reflection whether that entry point exists. A missing class or a missing start(String,
 * Context) overload both give false.
 */
package com.bribetra.sdk.mediation.ogury;

import android.content.Context;

/**
 * Tells whether the Presage SDK offers Presage.getInstance().start(key, context).
 */
public final class PresageStartPolicy {

    public static boolean isAvailable() {
        try {
            // Parameter order matters here: a start(Context, String) overload would not match.
            Class.forName("io.presage.Presage").getMethod("start", String.class, Context.class);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }
}
