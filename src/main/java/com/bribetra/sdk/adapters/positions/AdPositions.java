package com.bribetra.sdk.adapters.positions;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.k.pool.NativeAdPool;
import com.bribetra.sdk.k.pool.PooledNativeAd;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.util.MainThreadRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad slots of an adapter and the ads they hold. A slot takes a row only once its ad has
 * arrived; net positions count every slot, adapter positions only the filled ones.
 */
public final class AdPositions {

    /**
     * Told on the main thread when the slot at a net position has received its ad.
     */
    public interface PositionListener {

        void onAdLoaded(int netPosition);

    }

    public final AdSlots slots;

    /**
     * The request the ads are taken with; prefetch sets its count.
     */
    public AdRequest request = null;

    public PositionListener listener = null;

    private NativeAdPool pool = null;

    /**
     * The PooledNativeAd attached to each slot, by net position.
     */
    private Map<Integer, PooledNativeAd> ads = new HashMap<>();

    /**
     * Slots whose ad has arrived; a slot enters it in the same main-thread turn the listener is told.
     */
    private Set<Integer> filled = new HashSet<>();

    public AdPositions(NativeAdPool pool, AdSlots slots) {
        this.pool = pool;
        this.slots = slots;
    }

    public boolean hasAd(int netPosition) {
        return this.filled.contains(netPosition);
    }

    public PooledNativeAd getAd(int netPosition) {
        return this.ads.get(netPosition);
    }

    /**
     * The net position shown at an adapter position: each empty slot up to it moves it one on.
     */
    public int getNetPosition(int adapterPosition) {
        int netPosition = adapterPosition;
        for (int slot : this.slots.fixedPositions) {
            if (slot > netPosition) {
                return netPosition;
            }
            if (!this.hasAd(slot)) {
                netPosition++;
            }
        }
        if (this.slots.repeatInterval > 0) {
            for (int slot = this.slots.getRepeatStart(); slot <= netPosition; slot += this.slots.repeatInterval + 1) {
                if (!this.hasAd(slot)) {
                    netPosition++;
                }
            }
        }
        return netPosition;
    }

    /**
     * The filled slots that lie among the first itemCount items; a slot after the last item is not counted.
     */
    public int getAdCount(int itemCount) {
        int count = 0;
        for (int slot : this.filled) {
            if (this.slots.getItemPosition(slot) < itemCount) {
                count++;
            }
        }
        return count;
    }

    /**
     * Takes ads from the pool for the slots in [start, stop) that hold none yet.
     */
    public void prefetch(int start, int stop) {
        List<Integer> empty = new ArrayList<>();
        for (int netPosition = start; netPosition < stop; netPosition++) {
            if (this.slots.isAdPosition(netPosition) && !this.ads.containsKey(netPosition)) {
                empty.add(netPosition);
            }
        }
        if (empty.isEmpty()) {
            return;
        }
        List<PooledNativeAd> pooledAds = this.pool.getAds(
                new AdRequest.AdRequestBuilder(this.request).setCount(empty.size()).build());
        for (int i = 0; i < pooledAds.size() && i < empty.size(); i++) {
            this.attach(empty.get(i), pooledAds.get(i));
        }
    }

    private void attach(final int netPosition, final PooledNativeAd pooledAd) {
        this.ads.put(netPosition, pooledAd);
        pooledAd.addListener(new PooledNativeAd.Listener() {

            @Override
            public void onAdLoaded(PooledNativeAd instance) {
                AdPositions.this.onAdArrived(netPosition, instance);
            }

            @Override
            public void onAdLoadError(PooledNativeAd instance, String errorMessage) {
                // The slot is freed so a later prefetch asks again.
                if (AdPositions.this.ads.get(netPosition) == instance) {
                    AdPositions.this.ads.remove(netPosition);
                }
            }

        });
        if (pooledAd.hasAd()) {
            // Served at once from the pool's ready ads, before this listener was added. Prefetch
            // runs during layout, so the row is announced on a later main-thread turn.
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    AdPositions.this.onAdArrived(netPosition, pooledAd);
                }
            });
        }
    }

    /**
     * Announces a slot once, and only while it still holds that ad.
     */
    private void onAdArrived(int netPosition, PooledNativeAd pooledAd) {
        if (this.ads.get(netPosition) != pooledAd || !this.filled.add(netPosition)) {
            return;
        }
        this.listener.onAdLoaded(netPosition);
    }

    /**
     * Destroys every ad taken and forgets all slots.
     */
    public void dismiss() {
        for (PooledNativeAd pooledAd : this.ads.values()) {
            pooledAd.destroyed = true;
            if (pooledAd.ad != null) {
                NativeAdManager.getInstance().dismiss(pooledAd.ad);
            }
        }
        this.ads.clear();
        this.filled.clear();
    }

}
