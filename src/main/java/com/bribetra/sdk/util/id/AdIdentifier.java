package com.bribetra.sdk.util.id;

/**
 * Names an SDK object in logs.
 */
public final class AdIdentifier {

    private AdIdentifier() {
    }

    /**
     * The class name and identity hash, stable for the object's lifetime.
     */
    public static String getIdentifier(Object object) {
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
