package com.bribetra.sdk.k.error;

/**
 * Exception levée lorsque l'id d'une ressource n'existe pas.
 */
public final class MissingResourceIdException extends ResourceException {

    /**
     * This constructor takes no arguments, so the message never names an id.
     */
    public MissingResourceIdException() {
        super("Provided resource id ");
    }

}
