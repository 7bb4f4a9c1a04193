// Stand-in for the MoPub SDK: requests native ads for one ad unit.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each request answers its listener on the main looper with one new ad, or with
 * INVALID_AD_UNIT_ID when the ad unit id is empty. Nothing is reported after destroy.
 */
public final class MoPubNative {

    private static int count;

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener == null) {
                return;
            }
            if (this.adUnitId == null || this.adUnitId.isEmpty()) {
                this.listener.onNativeFail(NativeErrorCode.INVALID_AD_UNIT_ID);
                return;
            }
            String base = System.getProperty("standin.server", "http://localhost:8089/");
            this.listener.onNativeLoad(new NativeAd(new StaticNativeAd(this.adUnitId, base, ++count)));
        });
    }

    public void destroy() {
        this.listener = null;
    }

    /**
     * Gets the outcome of each request.
     */
    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
