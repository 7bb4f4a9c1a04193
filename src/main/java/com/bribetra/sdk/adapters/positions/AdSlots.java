package com.bribetra.sdk.adapters.positions;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Where ad slots lie in the net positions: the fixed positions, then one slot every
 * repeatInterval items after the last of them. Knows nothing about loaded ads.
 */
public final class AdSlots {

    /**
     * Ascending, without duplicates.
     */
    public final List<Integer> fixedPositions;

    /**
     * Number of items between two repeating slots; 0 means no repeating slots.
     */
    public final int repeatInterval;

    private AdSlots(Builder builder) {
        this.fixedPositions = new ArrayList<>(new TreeSet<>(builder.fixedPositions));
        this.repeatInterval = builder.repeatInterval;
    }

    /**
     * The first repeating slot, repeatInterval items after the last fixed slot (or after -1).
     */
    public int getRepeatStart() {
        int last = this.fixedPositions.isEmpty() ? -1 : this.fixedPositions.get(this.fixedPositions.size() - 1);
        return last + this.repeatInterval + 1;
    }

    public boolean isAdPosition(int netPosition) {
        if (this.fixedPositions.contains(netPosition)) {
            return true;
        }
        int start = this.getRepeatStart();
        return this.repeatInterval > 0 && netPosition >= start
                && (netPosition - start) % (this.repeatInterval + 1) == 0;
    }

    /**
     * The index in the wrapped adapter of a net position: the position less the slots before it.
     */
    public int getItemPosition(int netPosition) {
        int slotsBefore = 0;
        for (int slot : this.fixedPositions) {
            if (slot < netPosition) {
                slotsBefore++;
            }
        }
        int start = this.getRepeatStart();
        if (this.repeatInterval > 0 && netPosition > start) {
            slotsBefore += (netPosition - start - 1) / (this.repeatInterval + 1) + 1;
        }
        return netPosition - slotsBefore;
    }

    public static final class Builder {

        public List<Integer> fixedPositions = new ArrayList<>();

        public int repeatInterval = 0;

        public Builder addFixedPosition(int position) {
            this.fixedPositions.add(position);
            return this;
        }

        public AdSlots build() {
            if (this.fixedPositions.size() == 0 && this.repeatInterval == 0) {
                throw new IllegalStateException("No predefined position or repeat frequency provided. At least one of"
                        + " the two must be provided.");
            }
            return new AdSlots(this);
        }

    }

}
