package com.bribetra.sdk.k.error;

/**
 * Exception générique pour les problèmes liés aux ressources Android.
 */
public class ResourceException extends IllegalStateException {

    /**
     * Since this extends IllegalStateException, it is unchecked and callers need not declare it.
     */
    public ResourceException(String details) {
        super(details);
    }

}
