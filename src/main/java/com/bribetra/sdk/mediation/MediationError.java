package com.bribetra.sdk.mediation;

/**
 * A failure reported by an adapter or its network: the source, the kind, and a message or cause.
 */
public final class MediationError {

    public enum MediationErrorType {
        UNKNOWN, INTEGRATION, NO_MORE_INVENTORY, WRONG_CONFIGURATION
    }

    public final Class<?> source;
    public final MediationErrorType type;
    public final String message;

    private MediationError(Class<?> source, MediationErrorType type, String message) {
        this.source = source;
        this.type = type;
        this.message = message;
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type, Throwable cause) {
        this(adapter.getClass(), type, cause == null ? null : cause.getMessage());
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type, String message) {
        this(adapter.getClass(), type, message);
    }

    public MediationError(MediationAdapter adapter, MediationErrorType type) {
        this(adapter.getClass(), type, null);
    }

    public MediationError(Class<?> source, String message) {
        this(source, MediationErrorType.UNKNOWN, message);
    }
}
