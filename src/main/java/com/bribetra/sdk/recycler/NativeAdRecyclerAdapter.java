/*
 * Interleaves native ad rows into a wrapped RecyclerView adapter's list. Each outer adapter
 * position is mapped to a net position through AdPositions, and that net position is either an ad
 * slot or the wrapped adapter's own item index. Binding and view-type lookups move a
 * LoadingWindow, which asks AdPositions to prefetch ads around the rows being shown;
 * lastBoundPosition is updated after every bind so the next call can tell the scroll direction.
 * When AdPositions reports a loaded ad, positionListener converts its net position into an adapter
 * position and announces one inserted row. Observers registered here are also attached to the
 * wrapped adapter through ShiftingObserver, which translates that adapter's change events into
 * this adapter's positions or falls back to a full onChanged.
 */
package com.bribetra.sdk.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.NativeAdIconView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.adapters.AdNativeRenderer;
import com.bribetra.sdk.adapters.binding.NativeAdViewBinding;
import com.bribetra.sdk.k.error.InvalidLayoutRootException;
import com.bribetra.sdk.k.pool.NativeAdPool;
import com.bribetra.sdk.k.pool.PooledNativeAd;
import com.bribetra.sdk.adapters.positions.AdPositions;
import com.bribetra.sdk.adapters.positions.AdSlots;
import com.bribetra.sdk.adapters.recycler.errors.NativeAdErrorLogger;
import com.bribetra.sdk.recycler.loading.LoadingWindow;
import com.bribetra.sdk.recycler.loading.WindowCoordinator;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.nativead.NativeAdManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * T is the wrapped adapter's holder type, while this adapter works with plain ViewHolder so ad
 * holders and wrapped holders share one list.
 */
public final class NativeAdRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {

    private Context context = null;

    private RecyclerView recyclerView = null;
    private RecyclerView.Adapter<T> adapter = null;
    private LoadingWindow<T> loadingWindow = null;
    private WindowCoordinator<T> windowCoordinator = null;
    private AdNativeRenderer renderer = null;
    /**
     * Keeps one ShiftingObserver per outer observer, so unregistering can detach the exact wrapper
     * added to the wrapped adapter; access is synchronized on the map itself.
     */
    private Map<RecyclerView.AdapterDataObserver, ShiftingObserver<T>> observers = new HashMap<>();

    /**
     * Shared with the loading window, the coordinator and every ShiftingObserver, so position
     * mapping, prefetching and ad counts all read the same state.
     */
    public AdPositions positions = null;
    public AdSlots slots;

    /**
     * Takes the pool from NativeAdPool.getInstance(context), so callers supply only the context,
     * the wrapped adapter, the renderer and the slot layout.
     */
    public NativeAdRecyclerAdapter(Context context, RecyclerView.Adapter<T> adapter, AdNativeRenderer renderer,
                                   AdSlots slots) {
        this(context, adapter, renderer, slots, NativeAdPool.getInstance(context));
    }

    /**
     * Any null argument is rejected with IllegalArgumentException before a field is assigned.
     */
    private NativeAdRecyclerAdapter(Context context, RecyclerView.Adapter<T> adapter, AdNativeRenderer renderer,
                                    AdSlots slots, NativeAdPool loadingPool) {
        super();

        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (adapter == null) {
            throw new IllegalArgumentException("adapter must not be null");
        }
        if (slots == null) {
            throw new IllegalArgumentException("positions must not be null");
        }
        if (renderer == null) {
            throw new IllegalArgumentException("binding must not be null");
        }

        if (loadingPool == null) {
            throw new IllegalArgumentException("loadingPool must not be null");
        }

        // init

        this.context = context;

        this.slots = slots;
        this.renderer = renderer;

        this.adapter = adapter;
        this.positions = new AdPositions(
                loadingPool,
                this.slots
        );
        // The ad request asks for a media view only when the renderer maps one (mediaId not 0),
        // matching the optional media lookup in onCreateViewHolder.
        AdRequest.Builder builder = new AdRequest.Builder();
        if (this.renderer.mediaId != 0) {
            builder.withMediaView();
        }
        this.positions.request = builder.build();
        // Loaded-ad callbacks from positions reach positionListener below, which turns them into
        // notifyItemInserted calls.
        this.positions.listener = this.positionListener;

        this.loadingWindow = new LoadingWindow<>(this.positions);
        this.windowCoordinator = new WindowCoordinator<>(this, this.positions, this.loadingWindow);

    }

    /**
     * Runs synchronized and inside a catch-all, so a failure while releasing the ad positions is
     * only logged; afterwards the adapter holds no RecyclerView reference.
     */
    public synchronized void dismiss() {

        try {
            this.recyclerView = null;
            this.positions.dismiss();
        } catch (Throwable t) {
            NativeAdErrorLogger.log("NativeAdRecyclerViewAdapter.dismiss", t);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // -42000042 is the view type getItemViewType returns for ad slots; the wrapped adapter's
        // own view types must not use it, or its rows would be inflated as ads.
        if (viewType == -42000042) {
            // native

            NativeAdViewBinding binding = new NativeAdViewBinding(this.renderer);
            View view = LayoutInflater.from(this.context).inflate(binding.renderer.layoutId, parent, false);
            // The root must be a ViewGroup because binding.root is later used for unlinking and
            // for renderInto.
            if (!(view instanceof ViewGroup)) {
                throw new InvalidLayoutRootException(binding.renderer.layoutId);
            }
            binding.root = (ViewGroup) view;

            // title and callToAction are looked up as required views, and onBindViewHolder sets
            // them without null checks; every other view may be null and is guarded there.
            AdNativeRenderer renderer = binding.renderer;
            binding.title = NativeAdViewBinding.findRequiredView(view, "title", renderer.titleId, TextView.class);
            binding.callToAction = NativeAdViewBinding.findRequiredView(view, "callToAction", renderer.callToActionId,
                    TextView.class);
            binding.description = NativeAdViewBinding.findOptionalView(view, "description", renderer.descriptionId,
                    TextView.class);
            binding.rating = NativeAdViewBinding.findOptionalView(view, "rating", renderer.ratingId, TextView.class);
            binding.icon = NativeAdViewBinding.findOptionalView(view, "icon", renderer.iconId, ImageView.class);
            binding.cover = NativeAdViewBinding.findOptionalView(view, "cover", renderer.coverId, ImageView.class);
            binding.nativeAdIcon = NativeAdViewBinding.findOptionalView(view, "nativeAdIcon", renderer.nativeAdIconId,
                    NativeAdIconView.class);
            binding.media = NativeAdViewBinding.findOptionalView(view, "media", renderer.mediaId,
                    NativeAdMediaView.class);
            binding.adChoices = NativeAdViewBinding.findOptionalView(view, "adChoices", renderer.adChoicesId,
                    AdChoicesView.class);

            return new NativeAdViewHolder(binding);
        }

        // Any other view type belongs to the wrapped adapter, which creates its own holder.
        return this.adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // binding is done by the payload variant
    }

    /**
     * All binding happens here: the position is mapped to a net position, then the row is either
     * forwarded to the wrapped adapter with its item index or filled from the pooled ad for that
     * slot.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Moves the prefetch window before binding so ads near this row start loading;
        // getItemViewType makes the same call.
        this.loadingWindow.update(position);

        final int netPosition = this.positions.getNetPosition(position);

        if (!this.slots.isAdPosition(netPosition)) {
            // Délègue à l'adapter wrappé, avec l'index réel (wrapped.get(position))
            ((RecyclerView.Adapter) this.adapter).onBindViewHolder(holder, this.slots.getItemPosition(netPosition),
                    payloads);
            // lastBoundPosition remembers the last bound row so the next update can tell forward scrolling
            // from backward.
            this.loadingWindow.lastBoundPosition = position;

            return;
        }

        // The whole ad bind sits in a catch-all; a failure is logged and reported, and
        // lastBoundPosition is still set below.
        try {
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            PooledNativeAd pooledNativeAd = this.positions.getAd(netPosition);

            NativeAdViewBinding binding = adHolder.binding;

            // A recycled holder may still show an earlier ad, so that ad is unlinked from the root
            // and the reference cleared before the new one is bound.
            PooledNativeAd oldAd = binding.displayedAd.get();
            if (oldAd != null) {
                NativeAdManager.getInstance().unlink(binding.root, oldAd.ad);
            }
            binding.displayedAd.clear();

            // data
            ///////////

            Logger.log("Displayed native ad from '%s'",
                    pooledNativeAd.destroyed && pooledNativeAd.expired || pooledNativeAd.ad == null
                            ? null : pooledNativeAd.ad.getNetworkName());

            // && binds tighter than ||: the text is null when the ad is both destroyed and
            // expired, or when there is no ad.
            binding.title.setText(pooledNativeAd.destroyed && pooledNativeAd.expired || pooledNativeAd.ad == null
                    ? null : pooledNativeAd.ad.getTitle());
            binding.callToAction.setText(pooledNativeAd.destroyed && pooledNativeAd.expired
                    || pooledNativeAd.ad == null ? null : pooledNativeAd.ad.getCaption());

            // Optional views are set to GONE when their value is missing, so an empty field takes
            // no space in the layout.
            if (binding.description != null) {
                binding.description.setText(pooledNativeAd.getDescription());
                binding.description.setVisibility(
                        (pooledNativeAd.getDescription() == null ? View.GONE : View.VISIBLE));
            }

            if (binding.icon != null) {
                NativeAdManager.getInstance().setImage(binding.icon, pooledNativeAd.getIcon());
                binding.icon.setVisibility((pooledNativeAd.getIcon() == null ? View.GONE : View.VISIBLE));
            }

            if (binding.cover != null) {
                NativeAdManager.getInstance().setImage(binding.cover, pooledNativeAd.getMainImage());
                binding.cover.setVisibility((pooledNativeAd.getMainImage() == null ? View.GONE : View.VISIBLE));
            }

            if (null != binding.nativeAdIcon) {
                binding.nativeAdIcon.setNativeAd(pooledNativeAd.ad);
            }

            if (null != binding.media) {
                binding.media.setNativeAd(pooledNativeAd.ad);
            }

            // The rating is shown with two decimals in the device locale; for example, 4.5 becomes
            // "4.50", or "4,50" where a comma is the decimal separator.
            if (null != binding.rating) {
                if (null != pooledNativeAd.getRating()) {
                    binding.rating.setText(
                            String.format(Locale.getDefault(), "%.2f", pooledNativeAd.getRating())
                    );
                    binding.rating.setVisibility(View.VISIBLE);
                } else {
                    binding.rating.setText(null);
                    binding.rating.setVisibility(View.GONE);
                }
            }

            if (null != binding.adChoices) {
                binding.adChoices.setNativeAd(pooledNativeAd.ad);
            }

            // layout
            ///////////

            pooledNativeAd.renderInto(binding.root);

            // Held weakly so the holder does not keep the pooled ad reachable; the next bind of
            // this holder reads it to unlink the previous ad.
            binding.displayedAd = new WeakReference<>(pooledNativeAd);

        } catch (Throwable t) {
            NativeAdErrorLogger.log("NativeAdRecyclerViewAdapter.onBindNativeAdRecyclerViewViewHolder", t);
            ErrorReporter.report("NativeAdRecyclerViewAdapter.onBindNativeAdRecyclerViewViewHolder", t);
        }

        // Set even after a failed ad bind, so LoadingWindow's direction check keeps following the
        // scroll.
        this.loadingWindow.lastBoundPosition = position;
    }

    /**
     * Uses the same net-position mapping as onBindViewHolder, so a position's view type and its
     * bound content agree.
     */
    @Override
    public int getItemViewType(int position) {

        this.loadingWindow.update(position);

        int netPosition = this.positions.getNetPosition(position);

        if (this.slots.isAdPosition(netPosition)) {
            return -42000042; // native
        }

        // A non-ad row takes the wrapped adapter's view type for the item index derived from its
        // net position.
        return this.adapter.getItemViewType(
                this.slots.getItemPosition(netPosition)
        );
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The total is the wrapped item count plus the ads positions counts for that many items; for
     * example, 20 items with 3 counted ads give 23 rows.
     */
    @Override
    public int getItemCount() {

        int itemCount = this.adapter.getItemCount();
        return itemCount + this.positions.getAdCount(itemCount);
    }

    /**
     * Ad holders are not passed on because the wrapped adapter never created them.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof NativeAdViewHolder)) {
            ((RecyclerView.Adapter) this.adapter).onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof NativeAdViewHolder)) {
            return ((RecyclerView.Adapter) this.adapter).onFailedToRecycleView(holder);
        }
        // Returning false tells RecyclerView not to recycle an ad holder whose recycling failed.
        return (false);
    }

    /**
     * The observer is added here and also, through a ShiftingObserver, on the wrapped adapter, so
     * that adapter's change events reach it in outer positions; registering the same observer
     * again adds no second wrapper.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);

        synchronized (this.observers) {
            if (!this.observers.containsKey(observer)) {
                // 'ShiftingObserver' permet de corriger les messages onItemRangeX
                ShiftingObserver<T> wrapper
                        = new ShiftingObserver<>(this.slots, this.positions, this.adapter, observer);
                this.observers.put(observer, wrapper);

                this.adapter.registerAdapterDataObserver(wrapper);
            }
        }
    }

    /**
     * Removes the wrapper from the map and detaches it from the wrapped adapter; an observer that
     * was never registered only gets the super call.
     */
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);

        synchronized (this.observers) {
            ShiftingObserver<T> wrapper = this.observers.remove(observer);

            if (null != wrapper) {
                this.adapter.unregisterAdapterDataObserver(wrapper);
            }
        }
    }

    /**
     * The wrapped adapter is told first, then the RecyclerView is stored and handed to the
     * coordinator; detaching clears both.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.adapter.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
        this.windowCoordinator.recyclerView = this.recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.adapter.onDetachedFromRecyclerView(recyclerView);

        this.recyclerView = null;
        this.windowCoordinator.recyclerView = this.recyclerView;
    }

    /**
     * Turns a loaded ad's net position into an adapter position by subtracting the earlier ad
     * slots that still hold no ad, then announces one inserted row.
     */
    private final AdPositions.PositionListener positionListener = new AdPositions.PositionListener() {

        @Override
        public void onAdLoaded(int netPosition) {

            AdPositions adPositions = NativeAdRecyclerAdapter.this.positions;
            int adapterPosition;
            // A net position that is an ad slot without an ad has no row yet; it maps to -1, which
            // the range check below discards.
            if (!adPositions.slots.isAdPosition(netPosition) || adPositions.hasAd(netPosition)) {
                // ad slots before this position that hold no ad take no adapter position
                int emptySlots = 0;
                // The scan stops at the first fixed slot not below netPosition, so the list is
                // treated as ascending. For example, with fixed slots 2 and 5, netPosition 7 and
                // only slot 5 holding an ad, there is one empty slot and adapter position 6.
                for (int slotPosition : adPositions.slots.fixedPositions) {
                    if (slotPosition >= netPosition) {
                        break;
                    }
                    if (!adPositions.hasAd(slotPosition)) {
                        emptySlots++;
                    }
                }
                int repeatInterval = adPositions.slots.repeatInterval;
                if (repeatInterval > 0) {
                    // Repeating slots start at getRepeatStart and are repeatInterval + 1 apart;
                    // with start 10 and interval 4 the slots are 10, 15 and 20, so netPosition 17
                    // checks 10 and 15.
                    for (int slotPosition = adPositions.slots.getRepeatStart(); netPosition > slotPosition;
                         slotPosition += repeatInterval + 1) {
                        if (!adPositions.hasAd(slotPosition)) {
                            emptySlots++;
                        }
                    }
                }
                adapterPosition = netPosition - emptySlots;
            } else {
                adapterPosition = -1;
            }

            // A position outside the current row count is dropped, so nothing is announced for an
            // ad past the end of the list.
            if (adapterPosition < 0 || adapterPosition >= NativeAdRecyclerAdapter.this.getItemCount()) {
                return;
            }

            NativeAdRecyclerAdapter.this.notifyItemInserted(adapterPosition);
        }

    };

    /**
     * Forwards the wrapped adapter's change events to one outer observer. Ranges appended at the
     * end are shifted past the ads, and every other kind of change becomes onChanged.
     */
    static final class ShiftingObserver<T extends RecyclerView.ViewHolder> extends RecyclerView.AdapterDataObserver {

        private AdSlots slots = null;
        private AdPositions positions = null;
        private RecyclerView.Adapter<T> adapter = null;
        private RecyclerView.AdapterDataObserver observer = null;

        public ShiftingObserver(AdSlots slots, AdPositions positions, RecyclerView.Adapter<T> adapter,
                                RecyclerView.AdapterDataObserver observer) {
            super();

            this.slots = slots;
            this.positions = positions;
            this.adapter = adapter;

            this.observer = observer;
        }

        @Override
        public void onChanged() {
            this.observer.onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // The wrapped adapter already holds the new items, so the count before the insert is
            // the current count minus itemCount.
            int count = this.adapter.getItemCount();
            int prevCount = count - itemCount;

            // An insert anywhere but the end would move items relative to the ad slots, so the
            // whole list is refreshed instead.
            if (positionStart < prevCount) {
                this.observer.onChanged();
                return;
            }

            // Appended rows start after the ads counted for the old items, and the range also
            // covers the ads the new items add. For example, 10 items with 2 ads plus 5 items
            // appended at 10 gives 15 items with 3 ads, so the outer insert starts at 12 with size
            // 6.
            int correctStart = this.positions.getAdCount(prevCount);
            int correctSize = (this.positions.getAdCount(count) - correctStart) + itemCount;

            this.observer.onItemRangeInserted(positionStart + correctStart, correctSize);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Removals are not translated and reset the whole list.
            this.observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Changes and moves reset the whole list too.
            this.observer.onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            this.observer.onChanged();
        }

    }

}
