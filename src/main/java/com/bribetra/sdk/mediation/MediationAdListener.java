package com.bribetra.sdk.mediation;

/**
 * Ad-level listener handed to adapters. No adapter calls it yet.
 */
public interface MediationAdListener {
}
