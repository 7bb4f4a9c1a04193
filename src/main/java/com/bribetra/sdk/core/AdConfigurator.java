package com.bribetra.sdk.core;

/**
 * Parameter type of a network's settings hook; no network uses it.
 */
public interface AdConfigurator {
}
