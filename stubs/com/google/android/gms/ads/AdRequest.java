// Stand-in for the Google Mobile Ads SDK: targeting of one ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Gender, age, the two audience flags and the extras bundles per network.
 */
public final class AdRequest {

    int gender;
    Integer age;
    boolean childDirected;
    boolean designedForFamilies;
    final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    /**
     * Fills one request.
     */
    public static final class Builder {

        private final AdRequest request = new AdRequest();

        public Builder setGender(int gender) {
            this.request.gender = gender;
            return this;
        }

        public Builder a(Integer age) {
            this.request.age = age;
            return this;
        }

        /**
         * Child-directed treatment.
         */
        public Builder a(boolean childDirected) {
            this.request.childDirected = childDirected;
            return this;
        }

        /**
         * Designed for families.
         */
        public Builder b(boolean designedForFamilies) {
            this.request.designedForFamilies = designedForFamilies;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            this.request.networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return this.request;
        }
    }
}
