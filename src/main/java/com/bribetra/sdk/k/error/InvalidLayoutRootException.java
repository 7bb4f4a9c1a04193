package com.bribetra.sdk.k.error;

/**
 * Exception levée lorsque l'élément root du Layout n'est pas un {@link android.view.ViewGroup}.
 */
public final class InvalidLayoutRootException extends ResourceException {

    public InvalidLayoutRootException(int id) {
        // %x prints the id in lowercase hex; for example, 255 prints as ff.
        super(String.format("Root element of layout with id %x is not a subclass of ViewGroup.",
                id));
    }

}
