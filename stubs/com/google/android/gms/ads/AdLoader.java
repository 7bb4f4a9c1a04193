// Stand-in for the Google Mobile Ads SDK: loads unified native ads for an ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Answers loadAds on the main looper with one ad per requested count, or with the failure code.
 */
public final class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;
    private boolean loading;

    AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adLoadedListener = builder.adLoadedListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * isLoading turns false before the last ad of the batch is handed over. The request's
     * targeting does not change the stand-in's ads.
     */
    public void loadAds(AdRequest adRequest, final int count) {
        this.loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean noUnit = this.adUnitId == null || this.adUnitId.isEmpty();
            if (noUnit || count <= 0) {
                this.loading = false;
                this.adListener.onAdFailedToLoad(noUnit ? 1 : 3);
                return;
            }
            for (int i = 1; i <= count; i++) {
                this.loading = i < count;
                this.adLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(this.adUnitId));
            }
        });
    }

    /**
     * Collects the ad unit, the listeners and the options of a loader.
     */
    public static final class Builder {

        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The stand-in serves no video, so the options change nothing.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
