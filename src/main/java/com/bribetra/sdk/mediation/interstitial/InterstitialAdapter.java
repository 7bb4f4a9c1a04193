package com.bribetra.sdk.mediation.interstitial;

import android.app.Activity;

import com.bribetra.sdk.mediation.MediationAdapter;

/**
 * Adapter for a full-screen ad shown over an Activity.
 */
public interface InterstitialAdapter extends MediationAdapter {

    void setActivity(Activity activity);

    void setInterstitialHost(InterstitialHost host);

    void show();
}
