package com.bribetra.sdk.mediation;

/**
 * A failure reported by an adapter or its network: the source, the kind, and a message or cause.
 */
public final class MediationError {

    public enum MediationErrorType {
        UNKNOWN, INTEGRATION, NO_MORE_INVENTORY, WRONG_CONFIGURATION
    }

    /**
     * Null when the error was built from a class only.
     */
    public final MediationAdapter adapter;
    public final Class<?> source;
    public final MediationErrorType type;
    public final String message;
    public final Throwable cause;

    private MediationError(MediationAdapter adapter, Class<?> source, MediationErrorType type, String message, Throwable cause) {
        this.adapter = adapter;
        this.source = source;
        this.type = type;
        this.message = message;
        this.cause = cause;
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type, Throwable cause) {
        this(adapter, adapter.getClass(), type, cause == null ? null : cause.getMessage(), cause);
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type, String message) {
        this(adapter, adapter.getClass(), type, message, null);
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type) {
        this(adapter, adapter.getClass(), type, null, null);
    }

    public MediationError(Class<?> source, String message) {
        this(null, source, MediationErrorType.UNKNOWN, message, null);
    }
}
