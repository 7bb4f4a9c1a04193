// Stand-in for the Google Mobile Ads SDK: listener told when an AdLoader gets no ad.
package com.google.android.gms.ads;

/**
 * Gets the failure code of a load: 1 invalid request, 3 no fill.
 */
public abstract class AdListener {

    public abstract void onAdFailedToLoad(int code);
}
