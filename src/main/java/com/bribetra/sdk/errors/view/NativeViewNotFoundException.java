package com.bribetra.sdk.errors.view;

import com.bribetra.sdk.errors.sdk.SdkException;

/**
 * A view the ad needs is missing from the linked layout.
 */
public final class NativeViewNotFoundException extends SdkException {

    public NativeViewNotFoundException(String viewName) {
        super("NATIVE_VIEW_NOT_FOUND", "No view found for " + viewName);
    }
}
