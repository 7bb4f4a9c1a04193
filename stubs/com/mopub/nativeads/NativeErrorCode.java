// Stand-in for the MoPub SDK: why a native request failed.
package com.mopub.nativeads;

/**
 * Failure reasons of a native request.
 */
public enum NativeErrorCode {
    INVALID_AD_UNIT_ID
}
