/*
 * Adapts AdMob unified native ads to the SDK's native mediation interface. parseConfig supplies
 * the ad unit id, setCode the ad count and setAdRequest the request. load then builds an AdLoader
 * whose callbacks collect wrapped ads in nativeAds and report, through adLoadHelper, to the
 * listener given by setListener. createAdView builds the media container, and registerView wraps
 * the app's view group inside a UnifiedNativeAdView and maps the views it finds to the ad's
 * assets; unregisterView removes that wrapper again. isReady, getAds and destroy all work on the
 * shared nativeAds list.
 */
package com.bribetra.sdk.mediation.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.runtime.nativead.InvalidLayoutParamsException;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.nativead.event.EventGenerator;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;
import com.bribetra.sdk.util.display.DisplayUtils;
import com.bribetra.sdk.util.view.LayoutHelper;
import com.bribetra.sdk.util.view.LayoutParamsFactory;
import com.bribetra.sdk.util.view.NativeViewFinder;
import com.bribetra.sdk.widget.AspectRatioLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class AdMobNativeMediation implements MediationNativeAdapter {

    private Placement placement;
    private Context context;

    /**
     * Set in load and dereferenced by the loaded callback, so ads can only be handled after load
     * has built it; destroy resets it to null.
     */
    AdLoader nativeAdLoader = null;
    /**
     * Grows by one for each successfully wrapped ad and is emptied by destroy.
     */
    List<NativeAd2> nativeAds = new ArrayList<NativeAd2>();
    private JSONObject rawConfig = null;
    private AdMobAdUnit config = null;
    /**
     * Receives load outcomes from both AdMob listeners and forwards them to the listener set
     * through setListener.
     */
    AdLoadHelper adLoadHelper = new AdLoadHelper(this);
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

        // Wraps each delivered ad with its headline, body, call to action and icon. Cover and call
        // to action are marked present without checking the ad.
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            try {
                NativeAd2<UnifiedNativeAd> adapterResult = new NativeAd2<UnifiedNativeAd>(
                        AdMobNativeMediation.this,
                        nativeAd
                );
                adapterResult.coverSet = true;
                adapterResult.callToActionSet = true;
                adapterResult.setTitle(nativeAd.getHeadline());
                adapterResult.setSubtitle(nativeAd.getBody());
                adapterResult.setCaption(nativeAd.getCallToAction());
                NativeAd.Image iconImage = nativeAd.getIcon();
                NativeAd2.NativeAdAsset icon;
                // An ad without an icon leaves icon null rather than holding an empty asset.
                if (iconImage == null) {
                    icon = null;
                } else {
                    icon = new NativeAd2.NativeAdAsset(Ad.NativeAdImage.Type.ICON);
                    icon.url = iconImage.getUri().toString();
                    // The icon size comes from the drawable's intrinsic size, so a 96 by 96
                    // drawable gives a width and height of 96.
                    icon.width = iconImage.getDrawable().getIntrinsicWidth();
                    icon.height = iconImage.getDrawable().getIntrinsicHeight();
                }
                adapterResult.icon = icon;

                AdMobNativeMediation.this.nativeAds.add(adapterResult);
                // With several ads requested, this callback runs once per ad. The helper is told
                // of the load only once the loader reports it has stopped loading, so it sees the
                // whole batch.
                if (!AdMobNativeMediation.this.nativeAdLoader.isLoading()) {
                    AdMobNativeMediation.this.adLoadHelper.notifyLoaded();
                }

            } catch (Throwable e) {
                // A failure while wrapping one ad still counts as a successful load when earlier
                // ads were collected. Only when nothing was collected does it become an UNKNOWN
                // error carrying the thrown cause.
                if (!AdMobNativeMediation.this.nativeAds.isEmpty()) {
                    AdMobNativeMediation.this.adLoadHelper.notifyLoaded();
                } else {
                    AdMobNativeMediation.this.adLoadHelper.onError(
                            new MediationError(
                                    AdMobNativeMediation.this.adLoadHelper.adapter,
                                    MediationError.MediationErrorType.UNKNOWN,
                                    e
                            )
                    );
                }
            }
        }

    };
    private final AdListener adFailedListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int i) {
            // The AdMob error code is handed to the helper unchanged.
            AdMobNativeMediation.this.adLoadHelper.onAdFailed(i);
        }

    };
    private AdRequest request;
    /**
     * Number of ads to ask AdMob for; it stays 0 until setCode is called.
     */
    private int adCount;

    public AdMobNativeMediation(Placement placement, Context context) {
        this.placement = placement;
        this.context = context;
    }

    @Override
    public View createPlaceholderView(Context context) {
        return null;
    }

    @Override
    public View createMediaView(Context context, Ad ad) {
        return null;
    }

    @Override
    public View createAdView(Context context, Ad ad, AdDisplayOptions displayOptions, ViewGroup.LayoutParams layoutParams) {
        // The ad must be a NativeAd2 wrapping a UnifiedNativeAd, as the loaded callback creates;
        // any other Ad fails this cast.
        UnifiedNativeAd nativeAd = ((NativeAd2<UnifiedNativeAd>) ad).ad;

        AspectRatioLayout view = new AspectRatioLayout(context);

        view.setLayoutParams(layoutParams);
        view.widthMode = displayOptions.widthMode;
        view.heightMode = displayOptions.heightMode;

        VideoController videoController = nativeAd.getVideoController();
        // Video content sets a minimum width (mediaMinWidth converted from dp to pixels) and the
        // video's own aspect ratio. Otherwise the first image decides the ratio, and with neither
        // the layout keeps its default ratio.
        if (videoController.hasVideoContent()) {
            view.setMinimumWidth(
                    DisplayUtils.dpToPx(context, displayOptions.mediaMinWidth.intValue())
            );
            view.aspectRatio = videoController.getAspectRatio();
        } else if (!nativeAd.getImages().isEmpty()) {
            NativeAd.Image imageInfo = nativeAd.getImages().get(0);

            // Width over height of the first image's drawable; for example, a 1200 by 600 drawable
            // gives 2.0.
            view.aspectRatio =
                    ((double) imageInfo.getDrawable().getIntrinsicWidth()) / ((double) imageInfo.getDrawable().getIntrinsicHeight());
        }

        // The MediaView is added empty. registerView later registers a MediaView found in the group
        // with the UnifiedNativeAdView.
        MediaView mediaView = new MediaView(context);
        view.addView(mediaView);

        return view;
    }

    @Override
    public void checkIntegration() {
    }

    @Override
    public void onAdShown(Ad ad) {
    }

    @Override
    public void registerView(Ad ad, ViewGroup viewGroup) {
        try {
            // Binding happens first so that the catch below can unlink the ad when linking fails.
            NativeAd2 nativeAd = (NativeAd2) ad;
            nativeAd.bindViewGroup(viewGroup, false);
            try {
                AdMobViewHelper adMobViewHelper = new AdMobViewHelper(this.context);
                // A NativeAdView left in the group by an earlier link is removed, so the group is
                // not wrapped twice.
                if (NativeViewFinder.findView(viewGroup, NativeAdView.class) != null) {
                    AdMobViewHelper.removeNativeAdView(viewGroup);
                }
                // This check runs before the group is restructured, so this failure only has to
                // undo the binding.
                if (AdMobViewHelper.findMediaView(viewGroup) == null) {
                    throw new IntegrationException(
                            "Unable to find a MediaView inside the native ad view group. To solve this " +
                                    "issue:",
                            Arrays.asList(
                                    "- Make sure you include the NativeAdMediaView in you native ad layout.",
                                    "- Make sure you call setNativeAd() on the NativeAdMediaView before calling " +
                                            "BribeTra.Native.link() on low-level implementation."
                            )
                    );
                }
                UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(adMobViewHelper.context);
                LayoutHelper layoutHelper = adMobViewHelper.layout;
                if (viewGroup.getLayoutParams() == null) {
                    throw new InvalidLayoutParamsException(
                            "AdMob native ad cannot be linked to view group without layout params."
                    );
                }
                // Holds the group's width and height, which are used below to place the moved
                // content inside the AdMob view.
                FrameLayout.LayoutParams originalLayoutParams = new FrameLayout.LayoutParams(
                        NativeViewFinder.getWidth(viewGroup.getLayoutParams()),
                        NativeViewFinder.getHeight(viewGroup.getLayoutParams())
                );
                if (viewGroup.getLayoutParams() == null) {
                    throw new InvalidLayoutParamsException(
                            "View group must have valid layout params."
                    );
                }

                // The group's children move into a new container, which takes over the group's
                // layout params. That container is placed inside a UnifiedNativeAdView, which is
                // then added back as the group's child, so AdMob's view sits between the group and
                // the original content.
                ViewGroup updatedGroup = layoutHelper.createContainer(viewGroup);
                LayoutParamsFactory newViewLayoutParamFactory = layoutHelper.getLayoutParamsFactory(viewGroup);
                newViewLayoutParamFactory.transferLayoutParams(viewGroup, updatedGroup);
                NativeViewFinder.moveChildren(viewGroup, updatedGroup);

                LayoutParamsFactory oldViewLayoutParamFactory = layoutHelper.getLayoutParamsFactory(viewGroup);
                unifiedNativeAdView.addView(updatedGroup, originalLayoutParams);
                viewGroup.addView(
                        unifiedNativeAdView,
                        oldViewLayoutParamFactory.createLayoutParams(viewGroup.getLayoutParams())
                );

                TextView textView;
                List<ImageView> imageViewList;
                MediaView mediaView;
                // Each flag starts true and turns false only when the ad has that asset but no
                // matching view is found.
                boolean headlineSet = true;
                boolean bodySet = true;
                boolean callToActionSet = true;
                boolean iconSet = true;
                boolean coverSet = true;
                if (nativeAd.getTitle() != null) {
                    // The headline view is found by passing the title string to findTextView over
                    // the wrapped hierarchy. Body and call to action follow the same pattern with
                    // the subtitle and caption.
                    textView = AdMobViewHelper.findTextView(
                            unifiedNativeAdView,
                            nativeAd.getTitle()
                    );
                    if (textView == null) {
                        headlineSet = false;
                    } else {
                        unifiedNativeAdView.setHeadlineView(textView);
                    }
                }
                if (nativeAd.getSubtitle() != null) {
                    textView = AdMobViewHelper.findTextView(
                            unifiedNativeAdView,
                            nativeAd.getSubtitle()
                    );
                    if (textView == null) {
                        bodySet = false;
                    } else {
                        unifiedNativeAdView.setBodyView(textView);
                    }
                }
                if (nativeAd.getCaption() != null) {
                    textView = AdMobViewHelper.findTextView(
                            unifiedNativeAdView,
                            nativeAd.getCaption()
                    );
                    if (textView == null) {
                        callToActionSet = false;
                    } else {
                        unifiedNativeAdView.setCallToActionView(textView);
                    }
                }
                if (nativeAd.getIcon() != null) {
                    // The first ImageView returned by findImageViews serves as the icon view.
                    imageViewList = AdMobViewHelper.findImageViews(
                            unifiedNativeAdView
                    );
                    if (imageViewList.isEmpty()) {
                        iconSet = false;
                    } else {
                        unifiedNativeAdView.setIconView(imageViewList.get(0));
                    }
                }
                // Searched in the wrapper, which now holds the group's moved children.
                mediaView = AdMobViewHelper.findMediaView(
                        unifiedNativeAdView
                );
                if (mediaView == null) {
                    coverSet = false;
                } else {
                    unifiedNativeAdView.setMediaView(mediaView);
                }
                Object[] linkedViews = {headlineSet, bodySet, callToActionSet, iconSet, coverSet};
                // setNativeAd comes after every asset view is registered, because AdMob expects
                // asset views to be set before the ad is attached.
                unifiedNativeAdView.setNativeAd((UnifiedNativeAd) nativeAd.ad);
            } catch (IntegrationException | InvalidLayoutParamsException e) {
                // Both exceptions arise before the hierarchy is restructured, so undoing the
                // binding made above is enough before rethrowing.
                nativeAd.unlink();
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrows checked exceptions that this method does not declare
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void setEventGenerator(Ad ad, EventGenerator eventGenerator) {

    }

    @Override
    public void setAdRequest(AdRequest adRequest) {
        this.request = adRequest;
    }

    @Override
    public void setListener(MediationAdapterListener mediationListener) {
        this.adLoadHelper.listener = mediationListener;
    }

    @Override
    public void setAdListener(MediationAdListener adEventListener) {
    }

    @Override
    public void setNativeAdListener(NativeAdListener nativeAdListener) {

    }

    /**
     * parseConfig and setAdRequest must have been called first, because config and
     * request are dereferenced without null checks.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void load() {
        AdLoader.Builder builder = new AdLoader.Builder(this.context, this.config.adUnitId);
        builder.forUnifiedNativeAd(this.nativeAdLoadedListener);
        builder.withAdListener(this.adFailedListener);

        // The placement's network config must be an AdMobConfig, or this cast fails.
        AdMobConfig adMobConfig = (AdMobConfig) this.placement.networkConfig;
        VideoOptions requestConfiguration = null;
        // Without useRequestConfiguration, null video options are passed and startMuted has no
        // effect.
        if (adMobConfig.useRequestConfiguration) {
            requestConfiguration = new VideoOptions.Builder()
                    .setStartMuted(adMobConfig.startMuted)
                    .build();
        }

        this.nativeAdLoader = builder.withNativeAdOptions(
                new NativeAdOptions.Builder()
                        .setVideoOptions(requestConfiguration)
                        .build()
        ).build();

        // The AdMob request is built before the media-view check. When the check fails, the
        // request is never used, no load starts and the error goes to the listener instead.
        com.google.android.gms.ads.AdRequest adRequest = this.placement.getRequestBuilder().build();
        if (!this.request.hasMediaView) {
            MediationError mediationError = new MediationError(
                    this,
                    MediationError.MediationErrorType.INTEGRATION,
                    "AdMob requires a NativeAdMediaView to display the cover."
            );
            this.adLoadHelper.onError(mediationError);
            return;
        }

        // The second argument is the number of ads AdMob is asked to return, and it comes from
        // setCode.
        this.nativeAdLoader.loadAds(adRequest, this.adCount);
    }

    /**
     * A null config throws MissingConfigException, and a config without "aui" fails in
     * AdMobAdUnit. The raw JSON is kept for getConfigJson.
     */
    @Override
    public void parseConfig(JSONObject json) throws PlacementParseException {
        if (json == null) {
            throw new MissingConfigException(this.placement.getName());
        }

        this.rawConfig = json;
        this.config = new AdMobAdUnit(json);
    }

    @Override
    public boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public Drawable getPrivacyIcon(Context context) {
        return null;
    }

    @Override
    public NetworkInfo getNetwork() {
        return this.placement;
    }

    @Override
    public AdSettings getAdSettings() {
        return this.config;
    }

    /**
     * Stored for the next load, which passes it to loadAds.
     */
    @Override
    public void setCode(int count) {
        this.adCount = count;
    }

    @Override
    public void openPrivacyInfo(Context context, Ad ad) {
    }

    @Override
    public void unregisterView(Ad ad) {
        NativeAd2 nativeAd = (NativeAd2) ad;

        // A null linked group skips the wrapper removal, and the ad is only unlinked.
        ViewGroup linkedGroup = nativeAd.binder.view;
        if (linkedGroup != null) {
            AdMobViewHelper.removeNativeAdView(linkedGroup);
        }

        nativeAd.unlink();
    }

    @Override
    public void handleClick(Context context, Ad ad) {
    }

    @Override
    public JSONObject getConfigJson() {
        return this.rawConfig;
    }

    @Override
    public boolean isReady() {
        // True once at least one ad has been wrapped, even while the loader may still be
        // delivering more.
        return !this.nativeAds.isEmpty();
    }

    @Override
    public boolean hasMediaView() {
        return false;
    }

    @Override
    public void destroy() {
        // A held ad is destroyed only when it is a NativeAppInstallAd or NativeContentAd instance.
        // Afterwards the list is cleared and the loader dropped, so isReady turns false.
        for (NativeAd2 nativeAd : this.nativeAds) {
            if (nativeAd.ad instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
                ((com.google.android.gms.ads.formats.NativeAppInstallAd) nativeAd.ad).destroy();
            }
            if (nativeAd.ad instanceof com.google.android.gms.ads.formats.NativeContentAd) {
                ((com.google.android.gms.ads.formats.NativeContentAd) nativeAd.ad).destroy();
            }
        }

        this.nativeAds.clear();
        this.nativeAdLoader = null;
    }

    /**
     * Returns the live list, so callers see later additions and the clear in destroy.
     */
    @Override
    public List<NativeAd2> getAds() {
        return this.nativeAds;
    }

    /**
     * Throws the given throwable as is. Because T is inferred as RuntimeException at the call
     * site, the compiler accepts checked exceptions too. The RuntimeException return type only
     * lets callers write throw, since this method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
