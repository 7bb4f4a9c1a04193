// Stand-in for the myTarget SDK: an interstitial for one slot id.
package com.my.target.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * load answers the listener on the main looper, with onNoAd when the slot id is not positive. A
 * loaded ad is displayed once, in a dialog: a tap on it is a click, dismissing it dismisses the
 * ad. Nothing is reported after destroy.
 */
public final class InterstitialAd {

    private final int slotId;
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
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
                Dialog dialog = new Dialog(this.context);
                View ad = new View(this.context);
                ad.setOnClickListener(v -> post(() -> this.listener.onClick(this)));
                dialog.setContentView(ad);
                dialog.setOnDismissListener(d -> post(() -> this.listener.onDismiss(this)));
                dialog.show();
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
