package com.bribetra.sdk.mediation.banner;

import android.view.View;

import com.bribetra.sdk.core.AdInfo;
import com.bribetra.sdk.mediation.MediationAdapter;

/**
 * Adapter for a banner view that the host places in its layout.
 */
public interface MediationBannerAdapter extends MediationAdapter {

    void setBannerCallback(BannerHost bannerHost);

    AdInfo getAdInfo();

    /**
     * Hands the loaded view to the host.
     */
    View getView();
}
