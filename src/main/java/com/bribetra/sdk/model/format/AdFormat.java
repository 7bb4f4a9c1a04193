package com.bribetra.sdk.model.format;

/**
 * Formats publicitaires du SDK.
 */
public enum AdFormat {
    NATIVE
}
