/*
 * Base runtime exception that pairs a short error code with either a message or a wrapped cause.
 * print() logs both.
 */
package com.bribetra.sdk.errors.sdk;

import com.bribetra.sdk.util.Logger;

/**
 * An SDK error with the code given to AdLoadListener.onLoadError.
 */
public class SdkException extends RuntimeException {

    public final String code;

    public SdkException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * With only a cause, getMessage() is the cause's toString(), or null when the cause is null.
     */
    public SdkException(String code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public void print() {
        Logger.warn("[%s] %s", this.code, this.getMessage());
    }
}
