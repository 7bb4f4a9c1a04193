// Stand-in for the Google Mobile Ads SDK: the AdMob mediation adapter, named as the target of an extras bundle.
package com.google.ads.mediation.admob;

/**
 * Names the network whose extras a request carries.
 */
public final class AdMobAdapter {
}
