// Stand-in for the myTarget SDK: an interstitial for one slot id.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * load answers the listener on the main looper, with onNoAd when the slot id is not positive. A
 * loaded ad is displayed once and stays on screen; nothing is reported after destroy.
 */
public final class InterstitialAd {

    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        post(() -> {
            if (this.slotId <= 0) {
                this.listener.onNoAd("No ad for slot " + this.slotId, this);
                return;
            }
            this.loaded = true;
            this.listener.onLoad(this);
        });
    }

    public void show() {
        post(() -> {
            if (this.loaded) {
                this.loaded = false;
                this.listener.onDisplay(this);
            }
        });
    }

    public void destroy() {
        this.listener = null;
        this.loaded = false;
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener != null) {
                event.run();
            }
        });
    }

    /**
     * Gets the load outcome and the display events.
     */
    public interface InterstitialAdListener {

        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }
}
