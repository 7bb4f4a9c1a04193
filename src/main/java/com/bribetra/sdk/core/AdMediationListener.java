package com.bribetra.sdk.core;

/**
 * Parameter type of a network's listener hook; no network uses it.
 */
public interface AdMediationListener {
}
