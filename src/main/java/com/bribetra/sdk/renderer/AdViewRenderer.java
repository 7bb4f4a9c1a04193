package com.bribetra.sdk.renderer;

import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.nativead.NativeAdManager;

/**
 * Renders an ad into a container whose views the caller has already filled.
 */
public final class AdViewRenderer {

    private AdViewRenderer() {
    }

    /**
     * Links the ad to the container, so its network tracks the views and clicks.
     */
    public static void render(ViewGroup container, Ad ad) {
        NativeAdManager.getInstance().link(container, ad);
    }

}
