package com.bribetra.sdk.k.error;

/**
 * Exception levée lorsqu'un id de ressource est requis mais absent.
 */
public final class ResourceIdRequiredException extends ResourceException {

    public ResourceIdRequiredException(String resourceName) {
        // The name is quoted in the message, and a null name prints as 'null'.
        super(String.format("A resource id must be provided for '%s'", resourceName));
    }

}
