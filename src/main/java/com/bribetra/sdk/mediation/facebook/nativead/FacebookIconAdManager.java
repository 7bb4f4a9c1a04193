/*
 * Loads and binds Facebook NativeBannerAd ads for placements that set the native-banner flag.
 * Before any request it checks that the ad request declares an icon view. When binding, it
 * registers the container with the MediaView found inside the NativeAdIconView, together with the
 * collected sub views.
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
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Manager for NativeBannerAd ads, used when the placement's "nb" flag is true. It needs a NativeAdIconView that
 * holds a MediaView.
 */
public final class FacebookIconAdManager extends AbstractNativeAdManager {

    public FacebookIconAdManager(Context context, FacebookAdapter adapter, FacebookPlacementConfig config, int adCount, AdRequest adRequest) {
        super(context, adapter, config, adCount, adRequest);
    }

    /**
     * Marks the wrapper for view validation and on-demand AdChoices; unlike the media-view
     * manager, it does not set mediaViewSupported.
     */
    @Override
    protected NativeAd2 toMediationAd(NativeAdBase iad) {
        NativeAd2<NativeBannerAd> ad = super.toMediationAd((NativeBannerAd) iad);

        ad.viewValidationEnabled = true;
        ad.adChoicesOnDemand = true;

        return ad;
    }

    @Override
    protected NativeBannerAd createNativeAd(Context context, FacebookPlacementConfig config) {
        // Created unloaded for the placement id; the base loadAds attaches the shared listener and
        // starts the load.
        return new NativeBannerAd(context, config.placementId);
    }

    @Override
    @SneakyThrows
    protected void bindNativeAd(NativeAdBase ad, View container, NativeAdIconView iconAdView, NativeAdMediaView adView, List subViews) {
        // Only the MediaView inside the icon view is required here. NativeViewNotFoundException is
        // rethrown unchecked through @SneakyThrows, so it reaches the caller of
        // FacebookAdapter.registerView.
        NativeBannerAd facebookAd = (NativeBannerAd) ad;

        MediaView facebookIconView = NativeViewFinder.findView(iconAdView, MediaView.class);

        if (facebookIconView == null) {
            throw new NativeViewNotFoundException(
                    "Unable to find a AdIconView inside the native ad view group. To solve this issue:",
                    Arrays.asList(
                            "- Make sure you include the NativeAdIconView in you native ad layout.",
                            "- Make sure you call setNativeAd() on the NativeAdIconView before calling BribeTra.Native.link() on low-level implementation."
                    )
            );
        }

        facebookAd.registerViewForInteraction(container, facebookIconView, subViews);
    }

    @Override
    public void loadAds() {
        // Checked before any request: without an icon view, the batch ends at once with an
        // INTEGRATION error and no ad is requested. The listener is used without a null test, so
        // it must be set first, as FacebookAdapter.load does.
        if (!this.adRequest.hasIconView) {
            MediationError integrationError = new MediationError(
                    this.adapter,
                    MediationError.MediationErrorType.INTEGRATION,
                    "Facebook requires a NativeAdIconView to display the cover."
            );
            this.listener.onIntegrationError(integrationError);

            return;
        }

        super.loadAds();
    }

}
