// Stand-in for the myTarget SDK: a banner view for one slot id.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * load answers the listener on the main looper, with onNoAd when the slot id is not positive.
 * Between start and stop a click on the view is reported.
 */
public final class MyTargetView extends FrameLayout {

    private MyTargetViewListener listener;
    private int slotId;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the slot id; the stand-in takes no custom parameters and does not rotate banners.
     */
    public void init(int slotId, Object customParams, boolean rotate) {
        this.slotId = slotId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.slotId <= 0) {
                this.listener.onNoAd("No ad for slot " + this.slotId, this);
            } else {
                this.listener.onLoad(this);
            }
        });
    }

    public void start() {
        this.setOnClickListener(v -> this.listener.onClick(this));
    }

    public void stop() {
        this.setOnClickListener(null);
    }

    /**
     * Gets the load outcome and the clicks.
     */
    public interface MyTargetViewListener {

        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }
}
