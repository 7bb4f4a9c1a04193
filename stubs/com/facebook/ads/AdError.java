// Stand-in for the Facebook Audience Network SDK: why a load failed.
package com.facebook.ads;

/**
 * A load error; toString gives its message.
 */
public final class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
