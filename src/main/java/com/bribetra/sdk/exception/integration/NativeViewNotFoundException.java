package com.bribetra.sdk.exception.integration;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.util.Logger;

import java.util.List;

/**
 * A view the native ad needs is missing from the linked view group.
 */
public final class NativeViewNotFoundException extends IntegrationException {

    public NativeViewNotFoundException(String message, List<String> details) {
        super(message, details);
    }

    /**
     * Logs the message with its details.
     */
    public void print() {
        Logger.warn(this.getMessage());
    }
}
