/*
 * Holds a forwarding RewardedVideoListener and a reward flag that stays null until it is set.
 */
package com.bribetra.sdk.mediation.ironsource;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class RewardedVideoHandler implements RewardedVideoListener {

    RewardedVideoListener listener = null;
    Boolean rewarded = null;

}
