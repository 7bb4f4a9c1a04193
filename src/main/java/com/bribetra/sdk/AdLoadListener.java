package com.bribetra.sdk;

import java.util.List;

/**
 * Receives the result of a native load, on the main thread.
 */
public interface AdLoadListener {

    void onAdLoaded(List<Ad> ads);

    void onLoadError(String code);
}
