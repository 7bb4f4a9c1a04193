package com.bribetra.sdk.exception.mediation;

/**
 * No placement JSON was given to an adapter of the named network.
 */
public final class MissingConfigException extends PlacementParseException {

    public MissingConfigException(String networkName) {
        super("Missing placement config for " + networkName);
    }
}
