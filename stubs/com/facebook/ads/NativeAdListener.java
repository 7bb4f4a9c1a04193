// Stand-in for the Facebook Audience Network SDK: listener of a native ad.
package com.facebook.ads;

/**
 * The ad was clicked, loaded, not loaded, or its impression was logged.
 */
public interface NativeAdListener {

    void onAdClicked();

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onLoggingImpression();
}
