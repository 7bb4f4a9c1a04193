// Stand-in for the myTarget SDK: the content of a native promo ad, made from its slot id.
package com.my.target.nativeads.banners;

import com.my.target.nativeads.models.ImageData;

/**
 * Banner number n: title, description, call to action, a store rating, a 128x128 icon and a
 * 1200x628 image served by the stand-in server.
 */
public final class NativePromoBanner {

    private final String title;
    private final String description;
    private final ImageData icon;
    private final ImageData image;

    public NativePromoBanner(int slotId, int n) {
        String base = System.getProperty("standin.server", "http://localhost:8089/");
        this.title = "myTarget ad " + n + " for " + slotId;
        this.description = "Text of myTarget ad " + n;
        this.icon = new ImageData(base + "img/mytarget-icon-" + n + ".png?w=128&h=128", 128, 128);
        this.image = new ImageData(base + "img/mytarget-image-" + n + ".png?w=1200&h=628", 1200, 628);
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

    /**
     * "store": the ad leads to an app store, so it has a rating.
     */
    public String getNavigationType() {
        return "store";
    }

    public float getRating() {
        return 4.5f;
    }

    public ImageData getIcon() {
        return this.icon;
    }

    public ImageData getImage() {
        return this.image;
    }
}
