/*
 * Wraps an ad row: the binding's inflated root becomes the item view, and the binding is kept for
 * the adapter to fill on each bind.
 */
package com.bribetra.sdk.recycler;

import android.support.v7.widget.RecyclerView;

import com.bribetra.sdk.adapters.binding.NativeAdViewBinding;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {

    NativeAdViewBinding binding = null;

    public NativeAdViewHolder(NativeAdViewBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

}
