package com.bribetra.sdk.k.error;

/**
 * Exception liée aux ressources, avec un message de détail libre.
 */
public final class ResourceErrorException extends ResourceException {

    /**
     * The details string becomes the exception message as given, with no formatting.
     */
    public ResourceErrorException(String details) {
        super(details);
    }

}
