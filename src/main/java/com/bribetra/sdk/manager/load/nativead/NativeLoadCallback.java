package com.bribetra.sdk.manager.load.nativead;

import com.bribetra.sdk.AdLoadListener;
import com.bribetra.sdk.errors.sdk.SdkException;

/**
 * Links one native load to the developer's listener. Clearing the listener makes it inactive.
 */
public final class NativeLoadCallback {

    public AdLoadListener listener;
    private final Listener owner;

    public NativeLoadCallback(AdLoadListener listener, Listener owner) {
        this.listener = listener;
        this.owner = owner;
    }

    public boolean isActive() {
        return this.listener != null;
    }

    public void onLoaded() {
        this.owner.onNativeAdLoaded(this.listener);
    }

    public void onError(SdkException error) {
        this.owner.onLoadError(this.listener, error);
    }

    /**
     * Told of the end of a load.
     */
    public interface Listener {

        void onNativeAdLoaded(AdLoadListener listener);

        void onLoadError(AdLoadListener listener, SdkException error);
    }
}
