package com.bribetra.sdk.adapters.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.NativeAdIconView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.adapters.AdNativeRenderer;
import com.bribetra.sdk.k.error.ResourceErrorException;
import com.bribetra.sdk.k.error.ResourceIdRequiredException;
import com.bribetra.sdk.k.pool.PooledNativeAd;

import java.lang.ref.WeakReference;

/**
 * The views of one inflated ad row, found once from the renderer's ids; a view whose id is 0 is null.
 */
public final class NativeAdViewBinding {

    public final AdNativeRenderer renderer;

    public ViewGroup root = null;
    public TextView title = null;
    public TextView callToAction = null;
    public TextView description = null;
    public TextView rating = null;
    public ImageView icon = null;
    public ImageView cover = null;
    public NativeAdIconView nativeAdIcon = null;
    public NativeAdMediaView media = null;
    public AdChoicesView adChoices = null;

    /**
     * The ad last rendered into root; empty until the first bind.
     */
    public WeakReference<PooledNativeAd> displayedAd = new WeakReference<>(null);

    public NativeAdViewBinding(AdNativeRenderer renderer) {
        this.renderer = renderer;
    }

    public static <T> T findRequiredView(View root, String name, int id, Class<T> type) {
        if (id == 0) {
            throw new ResourceIdRequiredException(name);
        }
        return findOptionalView(root, name, id, type);
    }

    /**
     * Null for id 0; a view that is missing or of another class throws.
     */
    public static <T> T findOptionalView(View root, String name, int id, Class<T> type) {
        if (id == 0) {
            return null;
        }
        View view = root.findViewById(id);
        if (!type.isInstance(view)) {
            throw new ResourceErrorException(String.format("View '%s' (id %x) is missing or not a %s.", name, id,
                    type.getName()));
        }
        return type.cast(view);
    }

}
