// Stand-in for the Google Mobile Ads SDK: targeting of one ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * The stand-in's ads are not targeted, so the builder keeps nothing it is given.
 */
public final class AdRequest {

    /**
     * Fills one request.
     */
    public static final class Builder {

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setAge(Integer age) {
            return this;
        }

        /**
         * Child-directed treatment.
         */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        /**
         * Designed for families.
         */
        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
