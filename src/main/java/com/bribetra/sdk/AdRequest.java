package com.bribetra.sdk;

/**
 * A request for native ads.
 */
public final class AdRequest {

    /**
     * Number of ads wanted, at most 10.
     */
    public int count;
    public boolean optedIn;
    public boolean allowRestricted;
    public boolean hasMediaView;
    public boolean hasIconView;

    /**
     * Builds a request, or a copy of an existing one.
     */
    public static final class AdRequestBuilder {

        public final AdRequest request = new AdRequest();

        public AdRequestBuilder() {
        }

        public AdRequestBuilder(AdRequest source) {
            this.request.count = source.count;
            this.request.optedIn = source.optedIn;
            this.request.allowRestricted = source.allowRestricted;
            this.request.hasMediaView = source.hasMediaView;
            this.request.hasIconView = source.hasIconView;
        }

        /**
         * An unset count becomes 1.
         */
        public AdRequestBuilder applyDefaults() {
            if (this.request.count <= 0) {
                this.request.count = 1;
            }
            return this;
        }

        public AdRequestBuilder setCount(int count) {
            this.request.count = count;
            return this;
        }

        public AdRequest build() {
            return this.request;
        }
    }

    /**
     * Builds the request of a layout.
     */
    public static final class Builder {

        private final AdRequest request = new AdRequest();

        public Builder withMediaView() {
            this.request.hasMediaView = true;
            return this;
        }

        public AdRequest build() {
            return this.request;
        }
    }
}
