/*
 * Builds one string from the parts in order, skipping null and empty ones. For example, join(" -
 * ", "A", null, "", "B") gives "A - B", and with no usable part the result is an empty string.
 */
package com.bribetra.sdk.util;

/**
 * Joins ad texts, leaving out the null and empty ones.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    public static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            // The separator goes only between kept parts, never before the first one.
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(part);
        }
        return joined.toString();
    }
}
