// Stand-in for the Ogury (Presage) SDK: the ad unit an ad is loaded for.
package io.presage.common;

/**
 * Names an ad unit.
 */
public final class AdConfig {

    public final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
