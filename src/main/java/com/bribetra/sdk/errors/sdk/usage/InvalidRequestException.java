package com.bribetra.sdk.errors.sdk.usage;

import com.bribetra.sdk.errors.sdk.SdkException;

/**
 * The AdRequest asks for more than 10 ads.
 */
public final class InvalidRequestException extends SdkException {

    public InvalidRequestException() {
        super("INVALID_REQUEST", "An AdRequest may ask for at most 10 ads");
    }
}
