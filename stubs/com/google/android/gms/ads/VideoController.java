// Stand-in for the Google Mobile Ads SDK: video state of a native ad.
package com.google.android.gms.ads;

/**
 * The stand-in's ads carry no video.
 */
public final class VideoController {

    /**
     * Whether the ad has a video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Aspect ratio of the video, 0 without one.
     */
    public float getAspectRatio() {
        return 0f;
    }
}
