package com.bribetra.sdk.exception.mediation;

/**
 * A network JSON of the named network could not be read.
 */
public final class ConfigParseException extends Exception {

    public ConfigParseException(String networkName, Throwable cause) {
        super("Invalid network config for " + networkName, cause);
    }
}
