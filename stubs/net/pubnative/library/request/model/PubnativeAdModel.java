// Stand-in for the PubNative SDK: one native ad, made from its zone id.
package net.pubnative.library.request.model;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad number n: title, description, call to action, a rating, a 128x128 icon and a 1200x628 banner
 * served by the stand-in server. While tracked, the click view opens the ad's landing page.
 */
public final class PubnativeAdModel {

    private final String title;
    private final String description;
    private final String iconUrl;
    private final String bannerUrl;
    private final String clickUrl;
    private View clickView;

    public PubnativeAdModel(String zoneId, String base, int n) {
        this.title = "PubNative ad " + n + " for " + zoneId;
        this.description = "Text of PubNative ad " + n;
        this.iconUrl = base + "img/pubnative-icon-" + n + ".png?w=128&h=128";
        this.bannerUrl = base + "img/pubnative-image-" + n + ".png?w=1200&h=628";
        this.clickUrl = base + "click/pubnative-" + n;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCtaText() {
        return "Install";
    }

    public float getRating() {
        return 4.5f;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public void startTracking(ViewGroup adView, View clickView, Listener listener) {
        Uri landingPage = Uri.parse(this.clickUrl);
        this.clickView = clickView;
        clickView.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, landingPage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    public void stopTracking() {
        if (this.clickView != null) {
            this.clickView.setOnClickListener(null);
            this.clickView = null;
        }
    }

    /**
     * Tracking events; the stand-in sends none.
     */
    public interface Listener {
    }
}
