package com.bribetra.sdk.mediation.facebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.core.common.RecyclerViewClickDetector;
import com.bribetra.sdk.core.display.AdDisplayOptions;
import com.bribetra.sdk.exception.integration.IntegrationException;
import com.bribetra.sdk.exception.integration.MissingConfigException;
import com.bribetra.sdk.exception.integration.PlacementParseException;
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
import com.bribetra.sdk.util.dependency.DependencyChecker;
import com.facebook.ads.MediaView;
import com.facebook.ads.c_2;
import com.facebook.ads.q;
import com.facebook.ads.r;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Mediation adapter for Facebook native ads. Loading and view binding are handed to an
 * AbstractNativeAdManager, which is created anew on every loadAds call and dropped by destroy.
 */
public final class FacebookAdapter implements MediationNativeAdapter {

    public FacebookProvider provider;
    private Context context;
    private JSONObject rawConfig = null;
    private FacebookPlacementConfig placementConfig = null;
    private AbstractNativeAdManager nativeAdManager = null;
    FacebookNativeBridge bridge = new FacebookNativeBridge(this);

    private AdRequest callback;
    private NativeAdListener loadListener = null;
    private int adCount;

    /**
     * Forwards manager outcomes to the bridge, which reports them to the listener set through
     * setAdapterListener. Unexpected throwables are wrapped as UNKNOWN mediation errors.
     */
    private AbstractNativeAdManager.Listener managerListener = new AbstractNativeAdManager.Listener() {

        @Override
        public void onIntegrationError(MediationError mediationError) {
            FacebookAdapter.this.bridge.notifyError(mediationError);
        }

        @Override
        public void onFacebookError(c_2 facebookError) {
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
    public View createIconView(Context context) {
        return new MediaView(context);
    }

    @Override
    public View createAdChoicesView(Context context, Ad ad) {
        NativeAd2 ad2 = (NativeAd2) ad;
        // The ad must be a NativeAd2 whose wrapped ad is an r instance; the AdChoices view is
        // built from that wrapped ad.
        return new com.facebook.ads.e_2(context, (r) ad2.ad, null);
    }


    @Override
    public boolean isVideo() {
        return false;
    }


    @Override
    public void checkIntegration() throws IntegrationException {
        // Issues are collected first and check() at the end reports all of them together.
        DependencyChecker dependencyChecker = new DependencyChecker(provider.getName(), context);
        try {
            // fails when the recyclerview-v7 library is missing
            new RecyclerViewDependency();
        } catch (Throwable e) {
            DependencyChecker.DependencyIssue di = new DependencyChecker.DependencyIssue();
            di.setProblem("Missing library recyclerview-v7");
            di.setSolution("Add 'compile \"com.android.support:recyclerview-v7:+\"' in your build.gradle dependencies.");
            dependencyChecker.issues.add(di);
        }

        dependencyChecker.check();
    }

    @Override
    public AdSettings getAdSettings() {
        return this.placementConfig;
    }

    /**
     * Needs setConfig to have run, because placementConfig picks the icon-only manager or the
     * media-view manager. adCount and callback are read here, so setAdCount and setAdRequest must
     * come before this call.
     */
    @Override
    public void loadAds() {
        if (this.placementConfig.nativeBanner) {
            this.nativeAdManager = new FacebookIconAdManager(
                    this.context,
                    this,
                    this.placementConfig,
                    this.adCount,
                    this.callback
            );
        } else {
            this.nativeAdManager = new FacebookMediaViewAdManager(
                    this.context,
                    this,
                    this.placementConfig,
                    this.adCount,
                    this.callback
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
    public void setAdCount(int count) {
        this.adCount = count;
    }

    @Override
    public List<NativeAd2> getAds() {
        // With no manager, before loadAds or after destroy, an empty list is returned instead of
        // null.
        if (this.nativeAdManager == null) {
            return Collections.emptyList();
        }
        // Returns the manager's own list, which keeps growing as requests complete.
        return this.nativeAdManager.loadedAds;
    }

    @Override
    public void onImpression(Context context, Ad ad) {
    }

    @Override
    public void onClick(Context context, Ad ad) {
    }


    @Override
    public NetworkInfo getNetworkInfo() {
        return this.provider;
    }

    @Override
    public boolean shouldRetry(int errorCode) {
        return false;
    }

    @Override
    public void setAdRequest(AdRequest adRequest) {
        this.callback = adRequest;
    }

    @Override
    public void setAdapterListener(MediationAdapterListener mediationAdapterListener) {
        this.bridge.listener = mediationAdapterListener;
    }

    @Override
    public void setAdListener(MediationAdListener mediationAdListener) {
    }

    /**
     * A null config is rejected. The raw JSON is kept so that getJson returns exactly what was
     * passed in.
     */
    @Override
    public void setConfig(JSONObject jsonObject) throws PlacementParseException {
        if (jsonObject == null) {
            throw new MissingConfigException(this.provider.getName());
        }

        this.rawConfig = jsonObject;
        this.placementConfig = new FacebookPlacementConfig(jsonObject);
    }

    @Override
    public JSONObject getJson() {
        return this.rawConfig;
    }

    @Override
    public boolean hasAds() {
        if (this.nativeAdManager == null) {
            return false;
        }

        return !this.nativeAdManager.loadedAds.isEmpty();
    }

    /**
     * Destroys every loaded ad and then drops the manager, so afterwards hasAds is false and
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
    public Drawable getIconDrawable(Context context) {
        return null;
    }

    @Override
    public void link(Ad ad, ViewGroup viewGroup) {
        // Only valid after loadAds, since the manager created there does the binding.
        this.nativeAdManager.bindView(ad, viewGroup);
    }

    @Override
    public View createMediaView(Context context, Ad ad, AdDisplayOptions adDisplayOptions, ViewGroup.LayoutParams layoutParams) {
        return new MediaView(context);
    }

    @Override
    public void setClickDetector(Ad ad, RecyclerViewClickDetector recyclerViewClickDetector) {
        // nothing
    }

    /**
     * The SDK wrapper's link is released first, then the Facebook-specific g() call is made on the
     * wrapped ad.
     */
    @Override
    public void unlink(Ad ad) {
        NativeAd2 ad2 = (NativeAd2) ad;
        ad2.unlink();

        // FB specific
        ((q) ad2.ad).g();
    }

    @Override
    public void onAdDisplayed(Ad ad) {
        // nothing
    }

}
