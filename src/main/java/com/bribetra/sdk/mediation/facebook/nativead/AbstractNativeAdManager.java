/*
 * Runs one batch of Facebook native ad requests and binds the loaded ads to views. loadAds starts
 * adCount requests of the subclass's ad type and records each one in pendingAds. One shared
 * Facebook listener takes each answer out of pendingAds and wraps each success with toMediationAd
 * into loadedAds. It reports to the manager's Listener once pendingAds is empty, or at once when a
 * callback throws. bindView gathers the icon view, the media view and the sub views from the
 * container and hands them to the subclass's bindNativeAd.
 */
package com.bribetra.sdk.mediation.facebook.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.NativeAdIconView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.TextJoiner;
import com.bribetra.sdk.util.view.NativeViewFinder;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.facebook.FacebookAdapter;
import com.bribetra.sdk.mediation.facebook.FacebookMediationConfig;
import com.bribetra.sdk.mediation.facebook.FacebookPlacementConfig;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractNativeAdManager<T extends NativeAdBase> {

    /**
     * Receives batch outcomes: onAdsLoaded when the batch ends with at least one ad,
     * onFacebookError when the last request fails and no ad loaded, onUnexpectedError when a
     * callback throws and nothing loaded, and onIntegrationError from the subclasses' checks in
     * loadAds.
     */
    public interface Listener {

        void onIntegrationError(MediationError mediationError);

        void onFacebookError(AdError facebookError);

        void onAdsLoaded();

        void onUnexpectedError(Throwable throwable);

    }

    /**
     * A single instance serves every ad of the batch. Each callback locks the manager, so
     * pendingAds and loadedAds change one answer at a time and the emptiness checks see consistent
     * counts.
     */
    private final NativeAdListener nativeAdListener =
            new NativeAdListener() {

                // Fallback after a callback threw: whatever has loaded is still delivered through
                // onAdsLoaded, otherwise the throwable is reported as unexpected. It does not wait
                // for pendingAds to empty. Its own failures are only logged and reported, so
                // nothing escapes back into the Facebook callback.
                private void notifyAdLoadingFailed(Throwable unexpectedError) {
                    try {
                        if (AbstractNativeAdManager.this.listener == null) {
                            return;
                        }

                        if (AbstractNativeAdManager.this.loadedAds.isEmpty()) {
                            AbstractNativeAdManager.this.listener.onUnexpectedError(unexpectedError);
                        } else {
                            AbstractNativeAdManager.this.listener.onAdsLoaded();
                        }
                    } catch (Throwable e) {
                        Logger.error("AbstractFacebookNativeAdManager#nativeAdListener.notifyAdLoadingFailed", e);
                        ErrorReporter.report("AbstractFacebookNativeAdManager#nativeAdListener.notifyAdLoadingFailed", AdFormat.NATIVE, e);
                    }
                }

                @Override
                public void onAdClicked() {

                }

                // With adCount 3, the first two answers leave 2 and then 1 request pending and
                // report nothing; the third empties pendingAds and sends onAdsLoaded once, with
                // three wrappers in loadedAds.
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    try {
                        NativeAdBase nativeAd = (NativeAdBase) ad;
                        synchronized (AbstractNativeAdManager.this) {
                            AbstractNativeAdManager.this.pendingAds.remove(nativeAd);
                            // The unchecked cast to T relies on every ad in this batch coming from
                            // createNativeAd. If toMediationAd throws, the ad is already out of
                            // pendingAds but never reaches loadedAds.
                            NativeAd2<T> nativeAd2 = AbstractNativeAdManager.this.toMediationAd((T) nativeAd);
                            AbstractNativeAdManager.this.loadedAds.add(nativeAd2);

                            if (AbstractNativeAdManager.this.listener != null) {
                                if (AbstractNativeAdManager.this.pendingAds.isEmpty()) {
                                    AbstractNativeAdManager.this.listener.onAdsLoaded();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error("AbstractFacebookNativeAdManager#nativeAdListener.onAdLoaded", e);
                        ErrorReporter.report("AbstractFacebookNativeAdManager#nativeAdListener.onAdLoaded", AdFormat.NATIVE, e);
                        notifyAdLoadingFailed(e);
                    }
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError error) {
                    try {
                        NativeAdBase nativeAd = (NativeAdBase) ad;
                        synchronized (AbstractNativeAdManager.this) {
                            // The failed request leaves pendingAds without a wrapper, so it counts
                            // toward finishing the batch but never shows up in loadedAds.
                            AbstractNativeAdManager.this.pendingAds.remove(nativeAd);

                            if (AbstractNativeAdManager.this.listener != null) {
                                // When the last request fails, the ads loaded before it are still
                                // delivered; the error goes out only when none loaded.
                                if (AbstractNativeAdManager.this.pendingAds.isEmpty()) {
                                    if (AbstractNativeAdManager.this.loadedAds.isEmpty()) {
                                        AbstractNativeAdManager.this.listener.onFacebookError(error);
                                    } else {
                                        AbstractNativeAdManager.this.listener.onAdsLoaded();
                                    }
                                }
                            }

                        }
                    } catch (Throwable e) {
                        Logger.error("AbstractFacebookNativeAdManager#nativeAdListener.onError", e);
                        ErrorReporter.report("AbstractFacebookNativeAdManager#nativeAdListener.onError", AdFormat.NATIVE, e);
                        notifyAdLoadingFailed(e);
                    }

                }

                @Override
                public void onLoggingImpression() {

                }
            };

    /**
     * Requests started by loadAds that have not answered yet; loadAds and the callbacks change it
     * only while holding the manager's lock.
     */
    List<T> pendingAds;
    /**
     * Wrappers of the loaded ads in arrival order. FacebookAdapter reads this list for getAds and
     * isReady and clears it in destroy.
     */
    public List<NativeAd2<T>> loadedAds;
    FacebookAdapter adapter;
    private FacebookPlacementConfig config;
    private Context context;
    private int adCount;
    AdRequest adRequest;

    /**
     * Null until the owner sets it. The Facebook callbacks skip reporting while it is null, but
     * the subclasses' loadAds checks call it without a null test, so it must be set before
     * loadAds.
     */
    public Listener listener;

    /**
     * Starts with empty pending and loaded lists and no listener; nothing is requested until
     * loadAds runs.
     */
    public AbstractNativeAdManager(Context context, FacebookAdapter adapter, FacebookPlacementConfig config, int adCount, AdRequest adRequest) {
        this.pendingAds = new ArrayList<T>();
        this.loadedAds = new ArrayList<NativeAd2<T>>();
        this.listener = null;

        this.context = context;
        this.adapter = adapter;
        this.config = config;
        this.adCount = adCount;
        this.adRequest = adRequest;
    }

    /**
     * Builds the SDK-side wrapper. Title and body depend on the network-wide title mode. For
     * example, ADVERTISER_NAME_AND_HEADLINE sets the title to getAdvertiserName() and getAdHeadline() joined by " - " and the
     * body to getAdBodyText(). Every mode sets both.
     */
    protected NativeAd2<T> toMediationAd(T ad) {
        // The provider's network config must be a FacebookMediationConfig. The title mode comes
        // from the provider, not from the placement.
        FacebookMediationConfig facebookMediationConfig = (FacebookMediationConfig) this.adapter.provider.getConfig();
        NativeAd2<T> myAd = new NativeAd2<T>(
                this.adapter,
                ad
        );

        // The call-to-action text becomes the caption in every title mode.
        myAd.setCaption(ad.getAdCallToAction());

        if (facebookMediationConfig.titleMode == FacebookMediationConfig.TitleMode.ADVERTISER_NAME) {
            myAd.setTitle(ad.getAdvertiserName());
            myAd.setSubtitle(ad.getAdBodyText());
        }

        if (facebookMediationConfig.titleMode == FacebookMediationConfig.TitleMode.HEADLINE) {
            myAd.setTitle(ad.getAdHeadline());
            myAd.setSubtitle(ad.getAdBodyText());
        }

        if (facebookMediationConfig.titleMode == FacebookMediationConfig.TitleMode.ADVERTISER_NAME_AND_HEADLINE) {
            myAd.setTitle(TextJoiner.join(" - ",
                    ad.getAdvertiserName(),
                    ad.getAdHeadline()));
            myAd.setSubtitle(ad.getAdBodyText());
        }

        // In this mode the headline moves out of the title into the subtitle, joined with the
        // body, and the title keeps only the advertiser name.
        if (facebookMediationConfig.titleMode == FacebookMediationConfig.TitleMode.ADVERTISER_NAME_AND_HEADLINE_IN_BODY) {
            myAd.setTitle(ad.getAdvertiserName());
            myAd.setSubtitle(TextJoiner.join(" - ",
                    ad.getAdHeadline(),
                    ad.getAdBodyText()));
        }

        // Each wrapper gets its own new NativeAdId.
        myAd.clickThroughId = new NativeAd2.NativeAdId();
        return myAd;
    }

    /**
     * Subclasses return a new, unloaded ad of their own Facebook type for the placement id. It is
     * called once for each requested ad.
     */
    protected abstract T createNativeAd(Context context, FacebookPlacementConfig config);

    /**
     * The lock is held for the whole loop, so a callback on another thread cannot empty pendingAds
     * and report the batch as finished before every request is recorded. With adCount 0 no request
     * starts and no Listener method is ever called.
     */
    public void loadAds() {
        synchronized (this) {
            for (int i = 0; i < this.adCount; i++) {
                T nativeAd = this.createNativeAd(this.context, this.config);
                nativeAd.setAdListener(this.nativeAdListener);
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

                // The callbacks later find each answering ad here by its instance and remove it.
                this.pendingAds.add(nativeAd);
            }
        }
    }

    /**
     * The ad must be a wrapper built by this manager's toMediationAd, because its inner ad is cast
     * to T.
     */
    public final void bindView(Ad ad, ViewGroup adContainer) {
        NativeAd2<T> myAd = (NativeAd2<T>) ad;

        myAd.bindViewGroup(adContainer, false);

        NativeAdIconView iconAdView = NativeViewFinder.findView(adContainer, NativeAdIconView.class);
        NativeAdMediaView adView = NativeViewFinder.findView(adContainer, NativeAdMediaView.class);

        // Views of these types are collected from the container, and both subclasses pass the
        // resulting list to Facebook's registerViewForInteraction.
        final List<Class<? extends View>> trackForClickTypes = Arrays.asList(
                NativeAdMediaView.class,
                NativeAdIconView.class,
                AdChoicesView.class
        );
        final List<Class> stopSearchInParentTypes = Arrays.asList(
                ViewGroup.class,
                NativeAdIconView.class,
                NativeAdMediaView.class,
                AdChoicesView.class
        );

        List<View> subViews = NativeViewFinder.findViews(
                adContainer,
                trackForClickTypes,
                stopSearchInParentTypes
        );

        // The icon and media views are passed on exactly as NativeViewFinder returned them. Each
        // subclass checks only the view it requires.
        this.bindNativeAd((T) myAd.ad, adContainer, iconAdView, adView, subViews);
    }

    /**
     * Implementations register the Facebook ad for interaction, using the container and the views
     * found by bindView.
     */
    protected abstract void bindNativeAd(T ad, View container, NativeAdIconView iconAdView, NativeAdMediaView adView, List<View> subViews);

}
