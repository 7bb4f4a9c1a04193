package com.bribetra.sdk.mediation;

/**
 * Network-wide interstitial settings; no network has any.
 */
public interface InterstitialSettings {
}
