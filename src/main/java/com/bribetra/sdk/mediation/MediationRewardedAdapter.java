package com.bribetra.sdk.mediation;

/**
 * Rewarded-ad adapter type; no network builds one.
 */
public interface MediationRewardedAdapter {
}
