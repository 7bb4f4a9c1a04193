package com.bribetra.sdk.errors.sdk;

/**
 * A method was called with a null Context.
 */
public final class NullContextException extends SdkException {

    public NullContextException(String method) {
        super("NULL_CONTEXT", "Context must not be null in " + method);
    }
}
