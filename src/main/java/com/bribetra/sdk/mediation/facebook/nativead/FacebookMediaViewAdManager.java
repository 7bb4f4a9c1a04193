/*
 * Loads and binds Facebook NativeAd ads for placements without the native-banner flag. loadAds
 * requests nothing unless the ad request declares a media view. Binding registers the container
 * with the MediaView found inside NativeAdMediaView, plus the icon MediaView, which is not
 * required.
 */
package com.bribetra.sdk.mediation.facebook.nativead;

import android.content.Context;
import android.view.View;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.NativeAdIconView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.exception.integration.NativeViewNotFoundException;
import com.bribetra.sdk.util.view.NativeViewFinder;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.facebook.FacebookAdapter;
import com.bribetra.sdk.mediation.facebook.FacebookPlacementConfig;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Manager for NativeAd ads, used when the placement's "nb" flag is false. It needs a NativeAdMediaView in
 * the layout.
 */
public final class FacebookMediaViewAdManager extends AbstractNativeAdManager {

    public FacebookMediaViewAdManager(
            Context context,
            FacebookAdapter adapter,
            FacebookPlacementConfig config,
            int adCount,
            AdRequest adRequest
    ) {
        super(context, adapter, config, adCount, adRequest);
    }

    /**
     * Turns on view validation and media-view support and sets callToActionDisabled, which the
     * icon manager does not set.
     */
    @Override
    protected NativeAd2 toMediationAd(NativeAdBase iad) {
        NativeAd2<NativeAd> ad = super.toMediationAd((NativeAd) iad);

        ad.viewValidationEnabled = true;
        ad.mediaViewSupported = true;
        ad.callToActionDisabled = true;

        return ad;
    }

    @Override
    protected NativeAd createNativeAd(Context context, FacebookPlacementConfig config) {
        // Built unloaded for the placement's id; the base loadAds attaches the shared listener and
        // starts the load.
        return new NativeAd(context, config.placementId);
    }

    @Override
    @SneakyThrows
    protected void bindNativeAd(NativeAdBase ad, View container, NativeAdIconView iconAdView, NativeAdMediaView adView, List subViews) {
        NativeAd facebookAd = (NativeAd) ad;

        // The icon MediaView is optional and is passed to registerViewForInteraction whatever the
        // lookup returns. A missing media MediaView throws NativeViewNotFoundException, which
        // @SneakyThrows rethrows unchecked to the caller of registerView.
        MediaView facebookIconView = NativeViewFinder.findView(iconAdView, MediaView.class);
        MediaView facebookMediaView = NativeViewFinder.findView(adView, MediaView.class);

        if (facebookMediaView == null) {
            throw new NativeViewNotFoundException(
                    "Unable to find a MediaView inside the native ad view group. To solve this issue:",
                    Arrays.asList(
                            "- Make sure you include the NativeAdMediaView in you native ad layout.",
                            "- Make sure you call setNativeAd() on the NativeAdMediaView before calling BribeTra.Native.link() on low-level implementation."
                    )
            );
        }

        facebookAd.registerViewForInteraction(container, facebookMediaView, facebookIconView, subViews);
    }

    @Override
    public void loadAds() {
        // Without a declared media view, the INTEGRATION error is sent at once and no request
        // starts, so pendingAds stays empty. The listener must already be set, since it is called
        // without a null test.
        if (!this.adRequest.hasMediaView) {
            MediationError integrationError = new MediationError(
                    this.adapter,
                    MediationError.MediationErrorType.INTEGRATION,
                    "Facebook requires a NativeAdMediaView to display the cover."
            );
            this.listener.onIntegrationError(integrationError);

            return;
        }

        super.loadAds();
    }

}
