package com.bribetra.sdk.util;

import com.bribetra.sdk.model.format.AdFormat;

/**
 * Signale les erreurs internes du SDK. Il n'y a pas de serveur de rapports : l'erreur est journalisée.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String where, AdFormat format, Throwable t) {
        Logger.warn("Error in %s (%s): %s", where, format, t);
    }

    public static void report(String where, Throwable t) {
        Logger.warn("Error in %s: %s", where, t);
    }
}
