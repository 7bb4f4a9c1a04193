package pr.adcda.bilbaora.utils;

import android.content.Context;

import com.bribetra.sdk.recycler.NativeAdRecyclerAdapter;

/**
 * The ads of one results screen.
 */
public final class AdManager {

    public Context context;
    /**
     * The ad wrapper around the results list; null while ads are off.
     */
    public NativeAdRecyclerAdapter<?> nativeAdapter;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Releases the native ads shown on the screen.
     */
    public void destroy() {
        if (this.nativeAdapter != null) {
            this.nativeAdapter.dismiss();
        }
    }

}
