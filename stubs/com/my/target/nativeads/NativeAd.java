// Stand-in for the myTarget SDK: a native ad for one slot id.
package com.my.target.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

/**
 * load answers the listener on the main looper with a new banner, or with onNoAd when the slot id
 * is not positive. A registered view opens the ad's landing page on the stand-in server and reports
 * the click until it is unregistered.
 */
public final class NativeAd {

    private static int count;

    private final int slotId;
    private NativeAdListener listener;
    private NativePromoBanner banner;
    private String clickUrl;
    private View view;

    public NativeAd(int slotId, Context context, Object customParams) {
        this.slotId = slotId;
    }

    /**
     * The stand-in never downloads images.
     */
    public void setAutoLoadImages(boolean autoLoad) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener == null) {
                return;
            }
            if (this.slotId <= 0) {
                this.listener.onNoAd("No ad for slot " + this.slotId, this);
                return;
            }
            int n = ++count;
            this.banner = new NativePromoBanner(this.slotId, n);
            this.clickUrl = System.getProperty("standin.server", "http://localhost:8089/") + "click/mytarget-" + n;
            this.listener.onLoad(this);
        });
    }

    public NativePromoBanner getBanner() {
        return this.banner;
    }

    public void registerView(View view) {
        this.unregisterView();
        this.view = view;
        view.setOnClickListener(v -> {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.clickUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            this.listener.onClick(this);
        });
    }

    public void unregisterView() {
        if (this.view != null) {
            this.view.setOnClickListener(null);
            this.view = null;
        }
    }

    /**
     * Gets the outcome of the load and the clicks.
     */
    public interface NativeAdListener {

        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);
    }
}
