package com.bribetra.sdk.mediation.unityads;

/**
 * An adapter that knows whether it has been destroyed, so shared callbacks can skip it.
 */
public interface DisposableAdapter {

    boolean isDisposed();
}
