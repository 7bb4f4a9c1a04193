package com.bribetra.sdk.manager.load;

/**
 * State of the app as seen by the loaders. Native loading reads none of it.
 */
public final class AppStateManager {

    private static AppStateManager instance = null;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }
}
