package com.bribetra.sdk.model;

/**
 * Parameter type of a network's settings hook; no network uses it.
 */
public interface Settings {
}
