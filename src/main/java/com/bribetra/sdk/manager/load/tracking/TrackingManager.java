package com.bribetra.sdk.manager.load.tracking;

/**
 * Tracking of loads. Native loading tracks nothing through it.
 */
public final class TrackingManager {

    private static TrackingManager instance = null;

    public static synchronized TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }
}
