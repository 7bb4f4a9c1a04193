package com.bribetra.sdk.core;

/**
 * What the host knows about a placed ad; supplied by the host's AdPlacement.
 */
public interface AdInfo {
}
