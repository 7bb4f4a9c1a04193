package com.bribetra.sdk.errors.sdk.usage;

import com.bribetra.sdk.errors.sdk.SdkException;

/**
 * An ad could not be linked to its views.
 */
public class LinkException extends SdkException {

    public LinkException(String message) {
        super("LINK", message);
    }
}
