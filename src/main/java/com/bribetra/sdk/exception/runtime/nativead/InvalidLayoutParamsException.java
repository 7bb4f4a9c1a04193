package com.bribetra.sdk.exception.runtime.nativead;

/**
 * A view group lacks the layout params an adapter needs.
 */
public final class InvalidLayoutParamsException extends RuntimeException {

    public InvalidLayoutParamsException(String message) {
        super(message);
    }
}
