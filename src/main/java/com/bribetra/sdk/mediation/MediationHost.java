package com.bribetra.sdk.mediation;

/**
 * Receives the display events of a shown ad.
 */
public interface MediationHost {

    void onShown();

    void onClosed();

    void onVideoStarted();

    void onClicked();
}
