/*
 * Carries an error kind and an optional text. Every public constructor funnels into the private
 * one, which sets both final fields, so an error never changes after it is built.
 */
package com.bribetra.sdk.mediation;

/**
 * A failure reported by an adapter or its network: the kind, and a message or cause.
 */
public final class MediationError {

    public enum MediationErrorType {
        UNKNOWN, INTEGRATION, NO_MORE_INVENTORY, WRONG_CONFIGURATION
    }

    public final MediationErrorType type;
    public final String message;

    private MediationError(MediationErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * The message is the cause's getMessage(), which can itself be null, and a null cause also
     * gives a null message.
     */
    public MediationError(MediationAdapter adapter, MediationErrorType type, Throwable cause) {
        this(type, cause == null ? null : cause.getMessage());
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type, String message) {
        this(type, message);
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type) {
        this(type, null);
    }

    /**
     * Errors built from a source class always get the UNKNOWN kind, whatever the message says.
     */
    public MediationError(Class<?> source, String message) {
        this(MediationErrorType.UNKNOWN, message);
    }
}
