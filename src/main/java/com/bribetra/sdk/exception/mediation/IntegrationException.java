package com.bribetra.sdk.exception.mediation;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * The app is not set up as an adapter needs; the message lists each problem and its fix, a line each.
 */
public class IntegrationException extends RuntimeException {

    public IntegrationException(String message) {
        this(message, Collections.<String>emptyList());
    }

    public IntegrationException(String message, List<String> details) {
        super(details.isEmpty() ? message : message + "\n" + TextUtils.join("\n", details));
    }
}
