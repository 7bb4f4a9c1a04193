package com.bribetra.sdk.model.consent;

/**
 * The user's consent to personalised ads.
 */
public enum ConsentStatus {
    NOT_APPLICABLE, ACCEPTED, DECLINED, UNKNOWN
}
