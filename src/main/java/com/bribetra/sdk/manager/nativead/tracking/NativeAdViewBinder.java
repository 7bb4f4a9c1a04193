package com.bribetra.sdk.manager.nativead.tracking;

import android.view.ViewGroup;

import com.bribetra.sdk.mediation.nativead.NativeAd2;

/**
 * Remembers the view group an ad is linked to.
 */
public final class NativeAdViewBinder {

    public ViewGroup view = null;

    public NativeAdViewBinder(NativeAd2 ad) {
    }

    public final void bind(ViewGroup viewGroup) {
        this.view = viewGroup;
    }

    public final void unbind() {
        this.view = null;
    }
}
