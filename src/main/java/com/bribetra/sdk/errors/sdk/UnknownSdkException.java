/*
 * Tags an unexpected throwable with code UNKNOWN, keeping it as the cause.
 */
package com.bribetra.sdk.errors.sdk;

/**
 * Wraps an unexpected error.
 */
public final class UnknownSdkException extends SdkException {

    public UnknownSdkException(Throwable cause) {
        super("UNKNOWN", cause);
    }
}
