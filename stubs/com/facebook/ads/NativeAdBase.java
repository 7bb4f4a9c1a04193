// Stand-in for the Facebook Audience Network SDK: base of native ads, loaded for a placement id.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad number n of the process, for its placement id. Registered views open the ad'NativeAdListener landing page
 * on the stand-in server and report the click to the listener until they are unregistered.
 */
public abstract class NativeAdBase implements Ad {

    private static int count;

    private final String placementId;
    private NativeAdListener listener;
    private String advertiser;
    private String headline;
    private String body;
    private String clickUrl;
    private final List<View> clickViews = new ArrayList<>();

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Advertiser name.
     */
    public String getAdvertiserName() {
        return this.advertiser;
    }

    /**
     * Headline.
     */
    public String getAdHeadline() {
        return this.headline;
    }

    /**
     * Body.
     */
    public String getAdBodyText() {
        return this.body;
    }

    /**
     * Call to action, once loaded.
     */
    public String getAdCallToAction() {
        return this.headline == null ? null : "Install";
    }

    /**
     * Unregisters the views.
     */
    public void unregisterView() {
        this.unregister();
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad with the given media cache setting; the listener hears on the main looper.
     */
    public void loadAd(MediaCacheFlag mediaCache) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.placementId == null || this.placementId.isEmpty()) {
                this.listener.onError(this, new AdError("No placement id"));
                return;
            }
            int n = ++count;
            this.advertiser = "Facebook advertiser " + n;
            this.headline = "Facebook ad " + n + " for " + this.placementId;
            this.body = "Text of Facebook ad " + n;
            this.clickUrl = System.getProperty("standin.server", "http://localhost:8089/") + "click/facebook-" + n;
            this.listener.onAdLoaded(this);
        });
    }

    /**
     * Makes the container and the given views clickable for this ad, and logs the impression.
     */
    void register(View container, List<View> views) {
        this.unregister();
        this.clickViews.add(container);
        if (views != null) {
            this.clickViews.addAll(views);
        }
        for (View view : this.clickViews) {
            view.setOnClickListener(v -> {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.clickUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                this.listener.onAdClicked();
            });
        }
        this.listener.onLoggingImpression();
    }

    void unregister() {
        for (View view : this.clickViews) {
            view.setOnClickListener(null);
        }
        this.clickViews.clear();
    }

    /**
     * What a load caches ahead of display.
     */
    public enum MediaCacheFlag {
        ALL
    }
}
