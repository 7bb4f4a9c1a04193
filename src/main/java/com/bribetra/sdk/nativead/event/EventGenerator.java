package com.bribetra.sdk.nativead.event;

/**
 * Source of a native ad's view events, handed to adapters; no adapter uses it yet.
 */
public interface EventGenerator {
}
