/*
 * Holds the checked resource ids of a native ad row layout. A Builder collects the layout id and
 * the optional view ids, where 0 marks a view as absent. build() rejects a missing layout, title
 * or call to action and any conflicting pair, logs deprecated choices, and only then copies the
 * ids into this immutable renderer.
 */
package com.bribetra.sdk.adapters;

import com.bribetra.sdk.k.error.MissingResourceIdException;
import com.bribetra.sdk.k.error.ResourceErrorException;
import com.bribetra.sdk.k.error.ResourceIdRequiredException;
import com.bribetra.sdk.util.Logger;

/**
 * The layout of an ad row and the ids of its views; 0 means the layout has no such view.
 */
public final class AdNativeRenderer {

    public final int layoutId;
    public final int titleId;
    public final int callToActionId;
    public final int descriptionId;
    public final int ratingId;
    public final int iconId;
    public final int coverId;
    public final int nativeAdIconId;
    public final int mediaId;
    public final int adChoicesId;

    /**
     * Takes the builder's ids as they are; build() checks them first.
     */
    public AdNativeRenderer(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.callToActionId = builder.callToActionId;
        this.descriptionId = builder.descriptionId;
        this.ratingId = builder.ratingId;
        this.iconId = builder.iconId;
        this.coverId = builder.coverId;
        this.nativeAdIconId = builder.nativeAdIconId;
        this.mediaId = builder.mediaId;
        this.adChoicesId = builder.adChoicesId;
    }

    public static final class Builder {

        /**
         * Has no default. A Builder created with 0 fails in build() with
         * MissingResourceIdException.
         */
        public int layoutId;
        /**
         * Each optional id starts at 0, so a view never set is treated as absent by build() and by
         * the renderer.
         */
        public int titleId = 0;
        public int callToActionId = 0;
        public int descriptionId = 0;
        public int ratingId = 0;
        public int iconId = 0;
        public int coverId = 0;
        public int nativeAdIconId = 0;
        public int mediaId = 0;
        public int adChoicesId = 0;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Title and call to action are required; icon and native ad icon, and cover and media, exclude
         * each other. The cover and icon views are deprecated: using them is only logged.
         */
        public AdNativeRenderer build() {
            // The checks run in this order and stop at the first failure. A builder lacking both
            // layout and title reports only the missing layout.
            if (this.layoutId == 0) {
                throw new MissingResourceIdException();
            }
            if (this.titleId == 0) {
                throw new ResourceIdRequiredException("title");
            }
            if (this.callToActionId == 0) {
                throw new ResourceIdRequiredException("callToAction");
            }
            // Neither view of a pair is required, so either one alone or neither passes. For
            // example, nonzero iconId together with nonzero nativeAdIconId throws.
            if (this.iconId != 0 && this.nativeAdIconId != 0) {
                throw new ResourceErrorException("Only one of icon view or native ad icon view must be specified.");
            }
            if (this.coverId != 0 && this.mediaId != 0) {
                throw new ResourceErrorException("Only one of cover view or media view must be specified.");
            }
            // Warnings come only after every check has passed, so a rejected builder logs nothing.
            if (this.coverId != 0) {
                Logger.warn("Usage of withCoverViewId() has been deprecated in favor of with withMediaViewId(). By"
                        + " continuing to use this method there are some networks from which you will no longer"
                        + " receive ads.");
            }
            if (this.iconId != 0) {
                Logger.warn("Usage of withIconViewId() has been deprecated in favor of with withNativeAdIconViewId()."
                        + " By continuing to use this method there are some networks from which you will no longer"
                        + " receive ads.");
            }
            return new AdNativeRenderer(this);
        }

    }

}
