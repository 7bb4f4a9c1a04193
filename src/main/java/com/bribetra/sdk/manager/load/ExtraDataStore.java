package com.bribetra.sdk.manager.load;

/**
 * Extra data sent with requests. Native loading sends none.
 */
public final class ExtraDataStore {

    private static ExtraDataStore instance = null;

    public static synchronized ExtraDataStore getInstance() {
        if (instance == null) {
            instance = new ExtraDataStore();
        }
        return instance;
    }
}
