// Stand-in for the MoPub SDK: a native ad of fixed assets, made from its ad unit id.
package com.mopub.nativeads;

/**
 * Ad number n: title, text, call to action, a rating, a 128x128 icon, a 1200x628 main image and
 * the privacy icon with its page, served by the stand-in server.
 */
public final class StaticNativeAd extends BaseNativeAd {

    private final String title;
    private final String text;
    private final String base;
    private final int n;

    StaticNativeAd(String adUnitId, String base, int n) {
        super(base + "click/mopub-" + n);
        this.title = "MoPub ad " + n + " for " + adUnitId;
        this.text = "Text of MoPub ad " + n;
        this.base = base;
        this.n = n;
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }

    public String getCallToAction() {
        return "Install";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public String getIconImageUrl() {
        return this.base + "img/mopub-icon-" + this.n + ".png?w=128&h=128";
    }

    public String getMainImageUrl() {
        return this.base + "img/mopub-image-" + this.n + ".png?w=1200&h=628";
    }

    public String getPrivacyInformationIconImageUrl() {
        return this.base + "img/mopub-privacy-" + this.n + ".png?w=40&h=40";
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return this.base + "privacy/mopub";
    }
}
