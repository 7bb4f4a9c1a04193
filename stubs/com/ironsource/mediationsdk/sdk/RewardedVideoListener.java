// Stand-in for the IronSource SDK: listener of rewarded videos, which the stand-in does not serve.
package com.ironsource.mediationsdk.sdk;

/**
 * Rewarded video events; the stand-in sends none.
 */
public interface RewardedVideoListener {
}
