/*
 * Checks by reflection whether that entry point exists. A missing class or a missing init(Context,
 * String) overload both give false.
 */
package com.bribetra.sdk.mediation.ogury;

import android.content.Context;

/**
 * Tells whether the Presage SDK offers PresageSdk.init(context, key).
 */
public final class PresageInitPolicy {

    public static boolean isAvailable() {
        try {
            // The method is only looked up, never invoked.
            Class.forName("io.presage.common.PresageSdk").getMethod("init", Context.class, String.class);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }
}
