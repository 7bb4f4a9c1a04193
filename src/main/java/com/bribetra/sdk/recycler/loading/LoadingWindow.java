/*
 * Turns each adapter position it is given into a range of net positions for AdPositions to
 * prefetch. The range runs forward when the position is at or past lastBoundPosition and backward
 * otherwise. The adapter sets lastBoundPosition after each bind, so the comparison follows the
 * scroll direction.
 */
package com.bribetra.sdk.recycler.loading;

import android.support.v7.widget.RecyclerView;

import com.bribetra.sdk.adapters.positions.AdPositions;

public final class LoadingWindow<T extends RecyclerView.ViewHolder> {

    /**
     * Width of every range passed to prefetch.
     */
    private final static int frame = 3;

    public int lastBoundPosition = 0;
    private AdPositions positions = null;

    public LoadingWindow(AdPositions positions) {
        super();

        this.positions = positions;
    }

    /**
     * At or past lastBoundPosition prefetches forward, below it backward; for net position 10 that passes
     * (10, 13) or (8, 11).
     */
    public void update(int adapterPosition) {
        if (this.isPastThreshold(adapterPosition)) {
            this.prefetchAhead(adapterPosition);
            return;
        }

        this.prefetchBehind(adapterPosition);
    }

    private void prefetchAhead(int adapterPosition) {
        // Negative adapter positions produce no prefetch.
        if (adapterPosition < 0) {
            return;
        }

        int netPosition = this.positions.getNetPosition(adapterPosition);
        int frameStop = netPosition + frame;

        this.positions.prefetch(netPosition, frameStop);
    }

    private void prefetchBehind(int adapterPosition) {
        if (adapterPosition < 0) {
            return;
        }

        int netPosition = this.positions.getNetPosition(adapterPosition);
        int frameStop = netPosition + 1;
        int frameStart = frameStop - frame;
        // Near the top the start is clamped to 0; net position 1 gives (0, 2) rather than (-1, 2).
        if (frameStart < 0) {
            frameStart = 0;
        }

        this.positions.prefetch(frameStart, frameStop);
    }

    private boolean isPastThreshold(int adapterPosition) {
        return adapterPosition >= this.lastBoundPosition;
    }

}
