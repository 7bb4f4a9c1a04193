package com.bribetra.sdk.manager.load.placement.cache;

/**
 * Placements of one load. Native placements come with the settings, so it holds none.
 */
public final class PlacementCache {
}
