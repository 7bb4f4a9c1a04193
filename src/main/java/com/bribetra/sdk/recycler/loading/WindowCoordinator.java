/*
 * Holds the adapter, the shared AdPositions, its LoadingWindow and the RecyclerView, which the
 * adapter sets on attach and resets to null on detach; it defines no behaviour beyond storing
 * these references.
 */
package com.bribetra.sdk.recycler.loading;

import android.support.v7.widget.RecyclerView;

import com.bribetra.sdk.adapters.positions.AdPositions;
import com.bribetra.sdk.recycler.NativeAdRecyclerAdapter;

public final class WindowCoordinator<T extends RecyclerView.ViewHolder> {

    public RecyclerView recyclerView;
    private AdPositions positions = null;
    private LoadingWindow<T> window = null;
    private NativeAdRecyclerAdapter<T> adapter;

    public WindowCoordinator(NativeAdRecyclerAdapter<T> adapter, AdPositions positions, LoadingWindow<T> window) {
        super();

        this.adapter = adapter;
        this.positions = positions;
        this.window = window;
    }

}
