/*
 * Puts the privacy icon supplied by the ad's mediation adapter into a child image view and makes
 * the whole frame open that adapter's privacy information when tapped.
 */
package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;

/**
 * Shows the privacy (AdChoices) icon of the ad's network; a tap opens its privacy information.
 */
public final class AdChoicesView extends FrameLayout {

    private final ImageView icon;

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.icon = new ImageView(context);
        this.addView(this.icon);
    }

    /**
     * A null or destroyed ad clears the view.
     */
    public void setNativeAd(final Ad ad) {
        // Both are cleared first, so a view reused for a null, non-mediated or destroyed ad keeps
        // neither the previous icon nor the previous tap handler.
        this.icon.setImageDrawable(null);
        this.setOnClickListener(null);
        if (!(ad instanceof NativeAd2) || ((NativeAd2) ad).destroyed) {
            return;
        }
        // The adapter and ad are captured in the listener, so a tap uses the ad bound at the time
        // of this call.
        final MediationNativeAdapter adapter = ((NativeAd2) ad).adapter;
        this.icon.setImageDrawable(adapter.getPrivacyIcon(this.getContext()));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    adapter.openPrivacyInfo(view.getContext(), ad);
                } catch (Throwable t) {
                    // A failure inside the adapter is logged and reported here rather than thrown
                    // out of the click handler.
                    Logger.error("AdChoicesView.onClick", t);
                    ErrorReporter.report("AdChoicesView.onClick", AdFormat.NATIVE, t);
                }
            }
        });
    }

}
