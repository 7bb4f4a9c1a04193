package com.bribetra.sdk.common.exceptions;

/**
 * The named network's manifest requirements are not met.
 */
public final class ManifestException extends RuntimeException {

    public ManifestException(String networkName) {
        super(networkName + " is not declared correctly in the AndroidManifest.xml");
    }
}
