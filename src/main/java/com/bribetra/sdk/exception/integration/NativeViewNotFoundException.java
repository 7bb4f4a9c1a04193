package com.bribetra.sdk.exception.integration;

import com.bribetra.sdk.exception.mediation.IntegrationException;

import java.util.List;

/**
 * A view the native ad needs is missing from the linked view group.
 */
public final class NativeViewNotFoundException extends IntegrationException {

    public NativeViewNotFoundException(String message, List<String> details) {
        super(message, details);
    }
}
