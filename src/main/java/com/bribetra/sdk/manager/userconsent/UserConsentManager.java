package com.bribetra.sdk.manager.userconsent;

/**
 * The user's consent. The app sets none, so networks keep their own default.
 */
public final class UserConsentManager {

    private static UserConsentManager instance = null;

    public static synchronized UserConsentManager getInstance() {
        if (instance == null) {
            instance = new UserConsentManager();
        }
        return instance;
    }
}
