package com.bribetra.sdk.mediation.facebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.nativead.event.EventGenerator;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;
import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.facebook.nativead.AbstractNativeAdManager;
import com.bribetra.sdk.mediation.facebook.nativead.FacebookIconAdManager;
import com.bribetra.sdk.mediation.facebook.nativead.FacebookMediaViewAdManager;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.util.manifest.DependencyChecker;
import com.facebook.ads.MediaView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Mediation adapter for Facebook native ads. Loading and view binding are handed to an
 * AbstractNativeAdManager, which is created anew on every load call and dropped by destroy.
 */
public final class FacebookAdapter implements MediationNativeAdapter {

    public FacebookProvider provider;
    private Context context;
    private JSONObject rawConfig = null;
    private FacebookPlacementConfig placementConfig = null;
    private AbstractNativeAdManager nativeAdManager = null;
    FacebookNativeBridge bridge = new FacebookNativeBridge(this);

    private AdRequest adRequest;
    private NativeAdListener loadListener = null;
    private int adCount;

    /**
     * Forwards manager outcomes to the bridge, which reports them to the listener set through
     * setListener. Unexpected throwables are wrapped as UNKNOWN mediation errors.
     */
    private AbstractNativeAdManager.Listener managerListener = new AbstractNativeAdManager.Listener() {

        @Override
        public void onIntegrationError(MediationError mediationError) {
            FacebookAdapter.this.bridge.notifyError(mediationError);
        }

        @Override
        public void onFacebookError(AdError facebookError) {
            FacebookAdapter.this.bridge.notifyFacebookError(facebookError);
        }

        @Override
        public void onAdsLoaded() {
            FacebookAdapter.this.bridge.notifyAdsLoaded();
        }

        @Override
        public void onUnexpectedError(Throwable throwable) {
            FacebookAdapter.this.bridge.notifyError(new MediationError(
                    FacebookAdapter.this.bridge.adapter,
                    MediationError.MediationErrorType.UNKNOWN,
                    throwable
            ));
        }

    };

    public FacebookAdapter(FacebookProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public View createPlaceholderView(Context context) {
        return new MediaView(context);
    }

    @Override
    public View createMediaView(Context context, Ad ad) {
        NativeAd2 ad2 = (NativeAd2) ad;
        // The ad must be a NativeAd2 whose wrapped ad is a NativeAdBase instance; the AdChoices view is
        // built from that wrapped ad.
        return new com.facebook.ads.AdOptionsView(context, (NativeAdBase) ad2.ad, null);
    }


    @Override
    public boolean hasMediaView() {
        return false;
    }


    @Override
    public void checkIntegration() throws IntegrationException {
        // Issues are collected first and validate() at the end reports all of them together.
        DependencyChecker dependencyChecker = new DependencyChecker(provider.getName(), context);
        try {
            // fails when the recyclerview-v7 library is missing
            new RecyclerViewDependency();
        } catch (Throwable e) {
            DependencyChecker.DependencyIssue issue = new DependencyChecker.DependencyIssue();
            issue.setProblem("Missing library recyclerview-v7");
            issue.setSolution("Add 'compile \"com.android.support:recyclerview-v7:+\"' in your build.gradle dependencies.");
            dependencyChecker.issues.add(issue);
        }

        dependencyChecker.validate();
    }

    @Override
    public AdSettings getAdSettings() {
        return this.placementConfig;
    }

    /**
     * Needs parseConfig to have run, because placementConfig picks the icon-only manager or the
     * media-view manager. adCount and adRequest are read here, so setCode and setAdRequest must
     * come before this call.
     */
    @Override
    public void load() {
        if (this.placementConfig.nativeBanner) {
            this.nativeAdManager = new FacebookIconAdManager(
                    this.context,
                    this,
                    this.placementConfig,
                    this.adCount,
                    this.adRequest
            );
        } else {
            this.nativeAdManager = new FacebookMediaViewAdManager(
                    this.context,
                    this,
                    this.placementConfig,
                    this.adCount,
                    this.adRequest
            );
        }
        // The listener is attached before loading because both managers' loadAds call it at once
        // when the required view is missing.
        this.nativeAdManager.listener = this.managerListener;
        this.nativeAdManager.loadAds();
    }


    @Override
    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.loadListener = nativeAdListener;
    }

    @Override
    public void setCode(int count) {
        this.adCount = count;
    }

    @Override
    public List<NativeAd2> getAds() {
        // With no manager, before load or after destroy, an empty list is returned instead of
        // null.
        if (this.nativeAdManager == null) {
            return Collections.emptyList();
        }
        // Returns the manager's own list, which keeps growing as requests complete.
        return this.nativeAdManager.loadedAds;
    }

    @Override
    public void openPrivacyInfo(Context context, Ad ad) {
    }

    @Override
    public void handleClick(Context context, Ad ad) {
    }


    @Override
    public NetworkInfo getNetwork() {
        return this.provider;
    }

    @Override
    public boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void setListener(MediationAdapterListener mediationAdapterListener) {
        this.bridge.listener = mediationAdapterListener;
    }

    @Override
    public void setAdListener(MediationAdListener mediationAdListener) {
    }

    /**
     * A null config is rejected. The raw JSON is kept so that getConfigJson returns exactly what was
     * passed in.
     */
    @Override
    public void parseConfig(JSONObject jsonObject) throws PlacementParseException {
        if (jsonObject == null) {
            throw new MissingConfigException(this.provider.getName());
        }

        this.rawConfig = jsonObject;
        this.placementConfig = new FacebookPlacementConfig(jsonObject);
    }

    @Override
    public JSONObject getConfigJson() {
        return this.rawConfig;
    }

    @Override
    public boolean isReady() {
        if (this.nativeAdManager == null) {
            return false;
        }

        return !this.nativeAdManager.loadedAds.isEmpty();
    }

    /**
     * Destroys every loaded ad and then drops the manager, so afterwards isReady is false and
     * getAds is empty.
     */
    @Override
    public void destroy() {
        // clean ads
        if (this.nativeAdManager != null) {
            AbstractNativeAdManager manager = this.nativeAdManager;
            for (Iterator iterator = manager.loadedAds.iterator(); iterator.hasNext();) {
                NativeAd2 loadedAd = (NativeAd2) iterator.next();
                loadedAd.destroy();
            }
            manager.loadedAds.clear();
        }
        this.nativeAdManager = null;
    }

    @Override
    public Drawable getPrivacyIcon(Context context) {
        return null;
    }

    @Override
    public void registerView(Ad ad, ViewGroup viewGroup) {
        // Only valid after load, since the manager created there does the binding.
        this.nativeAdManager.bindView(ad, viewGroup);
    }

    @Override
    public View createAdView(Context context, Ad ad, AdDisplayOptions adDisplayOptions, ViewGroup.LayoutParams layoutParams) {
        return new MediaView(context);
    }

    @Override
    public void setEventGenerator(Ad ad, EventGenerator eventGenerator) {
        // nothing
    }

    /**
     * The SDK wrapper's link is released first, then the Facebook-specific unregisterView() call is made on the
     * wrapped ad.
     */
    @Override
    public void unregisterView(Ad ad) {
        NativeAd2 ad2 = (NativeAd2) ad;
        ad2.unlink();

        // FB specific
        ((NativeAdBase) ad2.ad).unregisterView();
    }

    @Override
    public void onAdShown(Ad ad) {
        // nothing
    }

}
