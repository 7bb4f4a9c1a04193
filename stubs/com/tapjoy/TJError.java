// Stand-in for the Tapjoy SDK: why a content request failed.
package com.tapjoy;

/**
 * An error with its message.
 */
public final class TJError {

    public final String message;

    TJError(String message) {
        this.message = message;
    }
}
