// Stand-in for the Ogury (Presage) SDK: an interstitial of the app's ad unit or of a given one.
package io.presage.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.presage.Presage;
import io.presage.common.AdConfig;

/**
 * load answers on the main looper: loaded when the SDK was started with an app key and the ad
 * unit id is not empty, not available otherwise. A loaded ad is displayed once and stays on
 * screen.
 */
public final class PresageInterstitial {

    private final String adUnitId;
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Activity activity) {
        this.adUnitId = null;
    }

    public PresageInterstitial(Activity activity, AdConfig adConfig) {
        this.adUnitId = adConfig.adUnitId;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appKey = Presage.getInstance().appKey;
            this.loaded = appKey != null && !appKey.isEmpty() && !"".equals(this.adUnitId);
            if (this.loaded) {
                this.callback.onAdLoaded();
            } else {
                this.callback.onAdNotAvailable();
            }
        });
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        if (this.loaded) {
            this.loaded = false;
            new Handler(Looper.getMainLooper()).post(() -> this.callback.onAdDisplayed());
        }
    }
}
