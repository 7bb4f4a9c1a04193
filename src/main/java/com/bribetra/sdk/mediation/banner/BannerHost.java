package com.bribetra.sdk.mediation.banner;

import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationHost;

/**
 * Receives load outcomes from banner adapters: success through attachAdapter, failure through
 * attachAdapterWithData.
 */
public interface BannerHost extends MediationHost {

    void attachAdapterWithData(MediationBannerAdapter bannerAdapter, MediationError mediationError);

    void attachAdapter(MediationBannerAdapter bannerAdapter);
}
