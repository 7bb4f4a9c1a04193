// Stand-in for the IronSource SDK: why an interstitial did not load or show.
package com.ironsource.mediationsdk.logger;

/**
 * An error with its message.
 */
public final class IronSourceError {

    private final String errorMessage;

    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
