package com.bribetra.sdk.manager.nativead.tracking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.view.NativeViewFinder;

/**
 * Tracks the clicks on the views of the linked group that carry a TAG_KEY tag, and hands them to
 * the ad's adapter.
 */
public final class NativeAdClickTracker {

    /**
     * View tag key marking a view as clickable ad content. It lies outside the app (0x7f) and
     * framework (0x01) resource id ranges, so it clashes with no resource id.
     */
    public static final int TAG_KEY = 0x7e0b0001;

    private final NativeAd2 ad;
    public ViewGroup viewGroup = null;

    public NativeAdClickTracker(NativeAd2 ad) {
        this.ad = ad;
    }

    /**
     * Removes the click listener from the tagged views of the group.
     */
    public final void unlink(ViewGroup group) {
        NativeViewFinder.traverse(group, TAG_KEY, null);
    }

    /**
     * Unlinks the current group, if any, and forgets it.
     */
    public final void release() {
        ViewGroup previous;
        synchronized (this) {
            previous = this.viewGroup;
            this.viewGroup = null;
        }
        if (previous != null) {
            this.unlink(previous);
        }
    }

    public final void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes a click to the adapter of the ad, while the ad is not destroyed.
     */
    public static final class ClickListener implements View.OnClickListener {

        private final NativeAdClickTracker tracker;

        public ClickListener(NativeAdClickTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void onClick(View view) {
            try {
                NativeAd2 ad = this.tracker.ad;
                if (ad.adapter != null) {
                    ad.clickTracked = true;
                    ad.adapter.handleClick(view.getContext(), ad);
                }
            } catch (Throwable e) {
                Logger.error("NativeAdClickTracker.ClickListener.onClick", e);
                ErrorReporter.report("NativeAdClickTracker.ClickListener.onClick", AdFormat.NATIVE, e);
            }
        }
    }
}
