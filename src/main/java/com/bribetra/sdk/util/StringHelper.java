package com.bribetra.sdk.util;

/**
 * Text clean-up for ad assets.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * Trims the text; null and blank text become null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
