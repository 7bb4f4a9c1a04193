package com.bribetra.sdk.exception.mediation;

/**
 * A placement JSON of the named network could not be read.
 */
public class PlacementParseException extends Exception {

    public PlacementParseException(String networkName, Throwable cause) {
        super("Invalid placement config for " + networkName, cause);
    }

    PlacementParseException(String message) {
        super(message);
    }
}
