/*
 * Connects MoPub static native ads to the SDK's native mediation interface. parseConfig() stores
 * the placement settings, and load() asks the shared manager on the MoPubNetwork for an ad under
 * settings.adUnitId. networkListener then either wraps the returned StaticNativeAd in a NativeAd2
 * appended to ads, or reports an error to the MediationAdapterListener. Views are attached through
 * registerView() and detached through unregisterView(), while destroy() destroys every wrapped
 * MoPub ad and releases the ad unit from the manager. Media, ad and placeholder view factories
 * return null here, and hasMediaView() and supportsFormat() return false.
 */
package com.bribetra.sdk.mediation.mopub;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;
import com.bribetra.sdk.nativead.event.EventGenerator;
import com.bribetra.sdk.util.manifest.DependencyChecker;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads MoPub static native ads through the network's shared native ad manager and wraps each one
 * in a NativeAd2. parseConfig() must run before load() or destroy(), because both read
 * settings.adUnitId.
 */
public final class MoPubNativeAdapter implements MediationNativeAdapter {

    /**
     * Supplies the shared nativeAdManager used by load() and destroy(), and is what getNetwork()
     * returns as the NetworkInfo.
     */
    private MoPubNetwork network = null;
    private Context context = null;
    private MoPubNativeAdSettings settings = null;
    /**
     * The placement JSON kept as given, so getConfigJson() returns the same object parseConfig()
     * received.
     */
    private JSONObject json = null;

    /**
     * Wrappers for loaded ads in arrival order; isReady() turns true once this holds one, and
     * destroy() empties it.
     */
    List<NativeAd2> ads = new ArrayList<>();
    /**
     * Receives load results from networkListener, which calls it without a null check, so it has
     * to be set before a load completes.
     */
    MediationAdapterListener listener;
    /**
     * Only handleClick() reads this; while it is null, clicks are not forwarded anywhere.
     */
    private NativeAdListener adListener = null;

    int adCount;

    public MoPubNativeAdapter(MoPubNetwork network, Context context) {
        this.network = network;
        this.context = context;
    }

    @Override
    public final void setListener(MediationAdapterListener l) {
        this.listener = l;
    }

    @Override
    public final void setAdRequest(AdRequest adRequest) {

    }

    @Override
    public final void setAdListener(MediationAdListener adListener) {

    }

    @Override
    public final void parseConfig(JSONObject jsonObject) throws PlacementParseException {
        this.settings = new MoPubNativeAdSettings(jsonObject);
        this.json = jsonObject;
    }

    @Override
    public final void load() {
        // Nothing is returned here; the outcome comes back through networkListener's onNativeLoad
        // or onNativeFail.
        network.nativeAdManager.load(context, settings.adUnitId, networkListener);
    }

    @Override
    public final boolean isReady() {
        return ads.size() > 0;
    }

    @Override
    public final void destroy() {
        // The cast holds because onNativeLoad only adds wrappers around a StaticNativeAd, which is
        // a BaseNativeAd.
        for (NativeAd2 wrapper : ads) {
            ((BaseNativeAd) wrapper.ad).destroy();
        }
        // Clearing the list makes isReady() false from here on.
        ads.clear();
        // The ad unit id is handed to the shared manager's release() after its wrapped ads are
        // destroyed.
        this.network.nativeAdManager.release(this.settings.adUnitId);
    }

    @Override
    public final List<NativeAd2> getAds() {
        return ads;
    }

    @Override
    public final Drawable getPrivacyIcon(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts 20dp to pixels for the current screen, e.g. 60px at a density of 3.0; the float
        // is truncated to int for the square bounds.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        // The cast assumes MoPub's icon drawable is a BitmapDrawable, which setTargetDensity below
        // requires.
        BitmapDrawable drawable = (BitmapDrawable) Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context);
        Rect realBounds = new Rect(0, 0, (int) px, (int) px);
        drawable.setBounds(realBounds);
        // Target density comes from the passed context, so the bitmap scales for the screen it
        // will be shown on.
        drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        return drawable;
    }

    @Override
    public final void setCode(int count) {
        this.adCount = count;
    }

    @Override
    public final boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public final NetworkInfo getNetwork() {
        return this.network;
    }

    @Override
    public final AdSettings getAdSettings() {
        return this.settings;
    }

    @Override
    public final void checkIntegration() throws IntegrationException {
        // Requires MoPub's browser activity in the manifest with this configChanges value;
        // validate() is called only after the requirement has been added.
        DependencyChecker checker = new DependencyChecker("MoPub", context);
        Map<String, String> actRequiredParams = new HashMap<>();
        actRequiredParams.put(
            "android:configChanges",
            "keyboardHidden|orientation|screenSize"
        );
        checker.checkActivity("com.mopub.common.MoPubBrowser", actRequiredParams);
        checker.validate();
    }

    @Override
    public final JSONObject getConfigJson() {
        return this.json;
    }

    @Override
    public final boolean hasMediaView() {
        return false;
    }

    @Override
    public final void onAdShown(Ad ad) {

    }

    @Override
    public final void registerView(Ad ad, ViewGroup viewGroup) {
        NativeAd2 nativeAd = (NativeAd2) ad;
        // Binding with clicks enabled also unlinks any ViewGroup this ad was linked to before, and
        // then the same view is passed to MoPub's prepare().
        nativeAd.bindViewGroup(viewGroup, true);
        ((BaseNativeAd) nativeAd.ad).prepare(viewGroup);
    }

    @Override
    public final void setEventGenerator(Ad ad, EventGenerator eventGenerator) {

    }

    @Override
    public final void handleClick(Context context, Ad ad) {
        if (this.adListener != null) this.adListener.onAdClicked(ad);
    }

    @Override
    public final void openPrivacyInfo(Context context, Ad ad) {
        NativeAd2 nativeAd = (NativeAd2) ad;
        // Opens MoPub's privacy click-through URL through the wrapper's click tracker; the cast
        // holds for every wrapper this adapter creates.
        nativeAd.tracker.openUrl(context, ((StaticNativeAd) nativeAd.ad).getPrivacyInformationIconClickThroughUrl());
    }

    @Override
    public final View createMediaView(Context context, Ad ad) {
        return null;
    }

    @Override
    public final void unregisterView(Ad ad) {
        NativeAd2 nativeAd = (NativeAd2) ad;
        ((BaseNativeAd) nativeAd.ad).clear(nativeAd.binder.view);
        nativeAd.unlink();
    }

    @Override
    public final View createPlaceholderView(Context context) {
        return null;
    }

    @Override
    public final View createAdView(Context context, Ad ad, AdDisplayOptions adOpts, ViewGroup.LayoutParams layoutParams) {
        return null;
    }

    @Override
    public final void setNativeAdListener(NativeAdListener l) {
        this.adListener = l;
    }

    /**
     * Shared by every load() of this adapter; each success appends one wrapper, so repeated loads
     * accumulate ads until destroy().
     */
    private final MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {

        @Override
        public final void onNativeLoad(final NativeAd nativeAd) {
            // The cast assumes MoPub delivered a static native ad; the wrapper keeps that
            // StaticNativeAd, which the later casts in this class rely on.
            final StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
            final NativeAd2<StaticNativeAd> wrapper = new NativeAd2<>(MoPubNativeAdapter.this, staticNativeAd);

            wrapper.loaded = true;
            wrapper.title = staticNativeAd.getTitle();
            // The call-to-action becomes the caption and the body text becomes the subtitle, both
            // through normalizing setters, while the title above is assigned raw.
            wrapper.setCaption(staticNativeAd.getCallToAction());
            wrapper.setSubtitle(staticNativeAd.getText());
            // The rating stays null when MoPub supplies none, rather than defaulting to zero.
            final Double starRating = staticNativeAd.getStarRating();
            if (starRating != null) {
                wrapper.rating = starRating.floatValue();
            }

            // The privacy icon and click-through URLs are copied into the wrapper, where
            // getPrivacyInfo() exposes them.
            final NativeAd2.PrivacyInfo privacyInfo = new NativeAd2.PrivacyInfo();
            privacyInfo.iconUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
            privacyInfo.clickUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
            wrapper.privacyInfo = privacyInfo;

            // Only URLs are filled in, so width, height and cached keep their defaults of null,
            // null and false for both images.
            final NativeAd2.NativeAdAsset iconImage = new NativeAd2.NativeAdAsset(Ad.NativeAdImage.Type.ICON);
            iconImage.url = staticNativeAd.getIconImageUrl();
            wrapper.icon = iconImage;

            final NativeAd2.NativeAdAsset mainImage = new NativeAd2.NativeAdAsset(Ad.NativeAdImage.Type.IMAGE);
            mainImage.url = staticNativeAd.getMainImageUrl();
            wrapper.image = mainImage;

            // The ad is added before it is reported so that isReady() and getAds() already see it inside
            // the callback.
            ads.add(wrapper);
            listener.onMediationAdapterReceiveAd(MoPubNativeAdapter.this, null);
        }

        @Override
        public final void onNativeFail(NativeErrorCode e) {
            // Every MoPub error code maps to UNKNOWN, with the code's String.valueOf text as the
            // exception message; ads already in the list do not change this outcome.
            MediationError error = new MediationError(MoPubNativeAdapter.this, MediationError.MediationErrorType.UNKNOWN, new Exception(String.valueOf(e)));
            listener.onError(error);
        }
    };
}
