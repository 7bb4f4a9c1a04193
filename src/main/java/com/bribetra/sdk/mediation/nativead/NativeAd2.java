/*
 * Wraps one network's native ad object of type T along with the adapter that loaded it, its text
 * and image assets, and its privacy info. Each wrapper also creates its own view binder, click
 * tracker and impression tracker. Adapters fill the public fields and setters after construction,
 * and callers read them through the Ad getters, which throw or return null once destroy() has run.
 * bindViewGroup() attaches the ad to a ViewGroup and can install click listeners; unlink() undoes
 * the binding and releases the click tracker.
 */
package com.bribetra.sdk.mediation.nativead;

import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.manager.nativead.tracking.NativeAdClickTracker;
import com.bribetra.sdk.manager.nativead.tracking.NativeAdImpressionTracker;
import com.bribetra.sdk.manager.nativead.tracking.NativeAdLoader;
import com.bribetra.sdk.manager.nativead.tracking.NativeAdViewBinder;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.StringHelper;
import com.bribetra.sdk.util.view.NativeViewFinder;

public final class NativeAd2<T> implements Ad {

    /**
     * The network's own ad object, which adapters cast back to their type, e.g. StaticNativeAd for
     * MoPub.
     */
    public T ad;
    /**
     * Cleared by destroy(); getNetworkName() checks it for null.
     */
    public MediationNativeAdapter adapter;

    public NativeAdViewBinder binder;
    public NativeAdClickTracker tracker;
    public NativeAdImpressionTracker impressionTracker;

    public boolean impressionTracked = false;
    public boolean clickTracked = false;
    public boolean loaded = false;
    public boolean expired = false;
    public boolean verified;
    /**
     * hasClickThrough() looks only at whether this is non-null; whether its identifier is usable
     * is the separate isValid() check.
     */
    public NativeAdId clickThroughId = null;
    /**
     * destroy() drops this reference without invoking it.
     */
    public DestroyCallback destroyCallback;
    public PrivacyInfo privacyInfo;
    public NativeAdId adChoicesIcon = null;

    public boolean destroyed = false;
    public boolean restricted = false;
    public boolean requiresOptIn = false;
    public boolean callbackLocked = false;

    /**
     * Set by the adapters to describe the ad; nothing reads them yet.
     */
    public boolean coverSet = false;
    public boolean callToActionSet = false;
    public boolean callToActionDisabled = false;
    public boolean mediaViewSupported = false;
    public boolean viewValidationEnabled = false;
    public boolean adChoicesOnDemand = false;

    public interface DestroyCallback {
        void onDestroy();
    }

    public static final class NativeAdAsset implements Ad.NativeAdImage {

        /**
         * The kind of image, e.g. ICON or IMAGE, fixed at construction and exposed through
         * getType().
         */
        private Ad.NativeAdImage.Type source;
        public String url = null;
        /**
         * Width and height stay null unless an adapter fills them in.
         */
        public Integer width = null;
        public Integer height = null;
        public boolean cached = false;
        public String localPath = null;
        public boolean useTransparentPixel = false;

        @Override
        public final String getUrl() {
            return this.url;
        }

        @Override
        public final Integer getWidth() {
            return this.width;
        }

        @Override
        public final Integer getHeight() {
            return this.height;
        }

        @Override
        public final Ad.NativeAdImage.Type getType() {
            return this.source;
        }

        public NativeAdAsset(Ad.NativeAdImage.Type source) {
            this.source = source;
        }
    }

    public String title;
    public Ad.NativeAdImage icon;
    /**
     * Caption, footer and subtitle are private, so they can only be set through the normalizing
     * setters below.
     */
    private String caption;
    public Ad.NativeAdImage image;
    private String footer;
    private String subtitle;

    public Float rating;
    public NativeAdLoader viewGroupHolder;

    @Override
    public final String getTitle() {
        // Unlike the other getters, getTitle() returns null after destroy() instead of throwing.
        if (this.destroyed) {
            return null;
        } else {
            return this.title;
        }
    }

    @Override
    public final String getCaption() {
        this.checkNotDestroyed();
        return caption;
    }

    @Override
    public final String getFooter() {
        this.checkNotDestroyed();
        return footer;
    }

    @Override
    public final String getSubtitle() {
        this.checkNotDestroyed();
        return subtitle;
    }

    @Override
    public final Ad.NativeAdImage getIcon() {
        this.checkNotDestroyed();
        return icon;
    }

    @Override
    public final Ad.NativeAdImage getImage() {
        this.checkNotDestroyed();
        return image;
    }

    @Override
    public final Float getRating() {
        this.checkNotDestroyed();
        return rating;
    }

    public final void bindViewGroup(final ViewGroup viewGroup, boolean shouldBindClicks) {
        // The view is bound whether or not clicks are bound.
        this.binder.bind(viewGroup);

        if (shouldBindClicks) {
            NativeAdClickTracker clickTracker = this.tracker;
            ViewGroup previous;
            // Swap the linked ViewGroup; the previous one gets unlinked below.
            synchronized (clickTracker) {
                previous = clickTracker.viewGroup;
                clickTracker.viewGroup = viewGroup;
            }
            if (previous != null) {
                Logger.log("NativeAd already linked to a ViewGroup. Automatically unlink previous one.");
                // The old ViewGroup is unlinked outside the lock, so the tracker is locked only
                // while the reference is swapped.
                clickTracker.unlink(previous);
            }
            // Walks the new ViewGroup with the tracker's TAG_KEY and a ClickListener tied to this
            // tracker.
            NativeViewFinder.traverse(viewGroup, NativeAdClickTracker.TAG_KEY, new NativeAdClickTracker.ClickListener(clickTracker));
        }
    }

    /**
     * The network that provided the ad, or null once destroyed.
     */
    @Override
    public final String getNetworkName() {
        return this.adapter == null ? null : this.adapter.getNetwork().getName();
    }

    public final void setTitle(String value) {
        // Unlike the other text setters, the title is stored as given, without normalize().
        this.title = value;
    }

    public final void setCaption(String value) {
        this.caption = StringHelper.normalize(value);
    }

    public final void setSubtitle(String value) {
        this.subtitle = StringHelper.normalize(value);
    }

    public final void setFooter(String value) {
        this.footer = StringHelper.normalize(value);
    }

    /**
     * Makes the checking getters throw and drops the loader, adapter and callback references; ad,
     * binder and trackers are kept.
     */
    public final void destroy() {
        this.destroyed = true;
        this.viewGroupHolder = null;
        this.adapter = null;
        this.destroyCallback = null;
    }

    public final void unlink() {
        this.binder.unbind();
        this.tracker.release();
    }

    public NativeAd2(MediationNativeAdapter adapter, T ad) {
        this.ad = ad;
        this.adapter = adapter;
        // Each wrapper gets its own binder and trackers, each constructed with this wrapper, so
        // binding and unlinking act on this ad alone.
        this.binder = new NativeAdViewBinder(this);
        this.tracker = new NativeAdClickTracker(this);
        this.impressionTracker = new NativeAdImpressionTracker(this);
    }

    public final void checkNotDestroyed() {
        if (this.destroyed) {
            throw new IllegalStateException("Destroyed native ad cannot be used anymore.");
        }
    }

    public final PrivacyInfo getPrivacyInfo() {
        this.checkNotDestroyed();
        return privacyInfo;
    }

    public final boolean hasClickThrough() {
        return this.clickThroughId != null;
    }

    public static final class PrivacyInfo {

        public String iconUrl = null;
        public String clickUrl = null;
    }

    public static final class NativeAdId {

        public String identifier = null;

        public final boolean isValid() {
            // Null and empty identifiers both count as invalid.
            return identifier != null && !identifier.isEmpty();
        }
    }
}
