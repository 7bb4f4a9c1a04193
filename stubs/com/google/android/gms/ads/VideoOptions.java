// Stand-in for the Google Mobile Ads SDK: video options of a native ad request.
package com.google.android.gms.ads;

/**
 * The stand-in's ads carry no video, so the options change nothing.
 */
public final class VideoOptions {

    /**
     * Builds the options.
     */
    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
