/*
 * Builds an AdMob AdRequest from an AdMobConfig and optional user info. Config flags and the
 * rating go to builder methods and to an AdMobAdapter extras bundle, while the non-personalized
 * setting decides whether user data is sent.
 */
package com.bribetra.sdk.mediation.admob;

import android.os.Bundle;

import com.bribetra.sdk.model.UserInfo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdMobRequestBuilder {

    private AdMobConfig config;

    public AdMobRequestBuilder(AdMobConfig adMobConfig) {
        this.config = adMobConfig;
        this.nonPersonalizedAds = false;
    }

    /**
     * Package-visible; when null, no gender or age is added.
     */
    UserInfo userInfo;
    private boolean nonPersonalizedAds;

    public AdMobRequestBuilder setNonPersonalizedAds(Boolean bool) {
        // A null argument fails when it is unboxed.
        this.nonPersonalizedAds = bool.booleanValue();
        return this;
    }

    public AdRequest build() {
        int genderCode;
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle bundle = new Bundle();
        if (this.nonPersonalizedAds) {
            bundle.putString("npa", "1");
        }
        // User data is added only for personalized requests that have userInfo. Gender maps MALE
        // to 1, FEMALE to 2 and any other value to 0.
        if (!(this.nonPersonalizedAds || this.userInfo == null)) {
            if (this.userInfo.gender != null) {
                switch (this.userInfo.gender) {
                    case MALE:
                        genderCode = 1;
                        break;
                    case FEMALE:
                        genderCode = 2;
                        break;
                    default:
                        genderCode = 0;
                        break;
                }
                builder.setGender(genderCode);
            }

            if (this.userInfo.age != null)
                builder.setAge(this.userInfo.getAge());
        }

        // These Boolean fields are unboxed here; AdMobConfig's constructor fills them from
        // required keys, so a successfully parsed config has them all set.
        if (config.designedForFamilies) {
            bundle.putBoolean("is_designed_for_families", true);
            builder.setIsDesignedForFamilies(true);
        }
        if (config.childDirected) {
            builder.tagForChildDirectedTreatment(true);
        }
        if (config.underAgeOfConsent) {
            bundle.putBoolean("tag_for_under_age_of_consent", true);
        }

        if (this.config.maxAdContentRating != null) {
            bundle.putString("max_ad_content_rating", this.config.maxAdContentRating);
        }

        // The bundle is attached only when something was put in it; for example, a personalized
        // request with no flags and no rating sends none.
        if (!bundle.isEmpty()) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        return builder.build();
    }
}
