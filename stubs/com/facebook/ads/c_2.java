// Stand-in for the Facebook Audience Network SDK: why a load failed.
package com.facebook.ads;

/**
 * A load error; toString gives its message.
 */
public final class c_2 {

    private final String message;

    c_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
