package com.bribetra.sdk.mediation.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/**
 * The provider's shared hold on the IronSource SDK. The SDK is initialised with the app key and
 * the rewarded handler on the first Activity handed over.
 */
public final class IronSourceRewardedAdapter {

    private final IronSourceConfig config;
    private final RewardedVideoHandler handler;
    private boolean initialized = false;

    public IronSourceRewardedAdapter(IronSourceConfig config, RewardedVideoHandler handler) {
        this.config = config;
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        if (!this.initialized) {
            this.initialized = true;
            IronSource.setRewardedVideoListener(this.handler);
            IronSource.init(activity, this.config.appKey);
        }
    }
}
