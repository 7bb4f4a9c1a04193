// Stand-in for the Ogury (Presage) SDK: callback of an interstitial.
package io.presage.interstitial;

/**
 * Load and display events of an interstitial.
 */
public interface PresageInterstitialCallback {

    void onAdLoaded();

    void onAdNotAvailable();

    void onAdDisplayed();
}
