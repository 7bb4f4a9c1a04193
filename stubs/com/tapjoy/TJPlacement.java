// Stand-in for the Tapjoy SDK: a placement of content, named by the app.
package com.tapjoy;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * requestContent answers on the main looper: success then content ready when connected and the
 * name is not empty, failure otherwise. Ready content is shown once, in a dialog over the activity
 * set on Tapjoy, or without one over the context Tapjoy connected with; dismissing it dismisses
 * the content.
 */
public final class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * The stand-in reports no mediation data.
     */
    public void setMediationName(String mediationName) {
    }

    /**
     * See setMediationName.
     */
    public void setAdapterVersion(String adapterVersion) {
    }

    /**
     * The stand-in's content has no video.
     */
    public void setVideoListener(TJPlacementVideoListener videoListener) {
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Tapjoy.connected || this.name == null || this.name.isEmpty()) {
                this.listener.onRequestFailure(this, new TJError("No content for placement " + this.name));
                return;
            }
            this.contentReady = true;
            this.listener.onRequestSuccess(this);
            this.listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return this.contentReady;
    }

    public boolean isContentReady() {
        return this.contentReady;
    }

    public void showContent() {
        if (this.contentReady) {
            this.contentReady = false;
            Context context = Tapjoy.activity != null ? Tapjoy.activity : Tapjoy.context;
            Dialog dialog = new Dialog(context);
            dialog.setContentView(new View(context));
            dialog.setOnDismissListener(d -> this.listener.onContentDismiss(this));
            dialog.show();
            new Handler(Looper.getMainLooper()).post(() -> this.listener.onContentShow(this));
        }
    }
}
