package com.bribetra.sdk;

/**
 * One loaded native ad, as the developer sees it.
 */
public interface Ad {

    String getTitle();

    String getCaption();

    String getFooter();

    String getSubtitle();

    NativeAdImage getIcon();

    NativeAdImage getImage();

    Float getRating();

    /**
     * The name of the network that provided the ad, or null once it is destroyed.
     */
    String getNetworkName();

    /**
     * An image of the ad: its URL and its size, null while unknown.
     */
    interface NativeAdImage {

        String getUrl();

        Integer getWidth();

        Integer getHeight();

        Type getType();

        enum Type {
            ICON,
            IMAGE
        }
    }
}
