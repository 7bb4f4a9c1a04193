/*
 * Serves PubNative native ads to the mediation layer. After parseConfig stores the placement
 * settings, load sends one PubnativeRequest with the network's app token, the zone id, the ad
 * count from setCode and the coppaMode flag. requestListener turns each returned model into a
 * NativeAd2 in the shared ads list and reports either a receive or an error. registerView then
 * starts the model's impression tracking and applies the tracked click listener to all of the ad's
 * views, and unregisterView undoes both.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.nativead.event.EventGenerator;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.view.NativeViewFinder;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

import org.json.JSONObject;

/**
 * Native adapter for PubNative. Loaded ads are kept in the ads list until destroy clears them.
 */
public final class PubNativeAdProvider implements MediationNativeAdapter {

    private PubNativeAdapter network = null;
    private Context context = null;
    private PubNativeAdConfig config = null;
    private JSONObject json = null;
    /**
     * Set by setCode and sent as the request's adcount; it is 0 until setCode is called.
     */
    private int adCount;

    /**
     * Ads from successive loads accumulate here, and only destroy empties the list.
     */
    List<NativeAd2> ads = new ArrayList<>();
    MediationAdapterListener adListener = null;
    NativeAdListener adCallback = null;

    public PubNativeAdProvider(
            PubNativeAdapter adapter,
            Context context
    ) {
        this.network = adapter;
        this.context = context;
    }

    @Override
    public boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public void checkIntegration() {

    }

    @Override
    public void setCode(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public void setNativeAdListener(NativeAdListener callback) {
        this.adCallback = callback;
    }

    @Override
    public boolean isReady() {
        // True from the first stored ad until destroy().
        return this.ads.size() > 0;
    }

    @Override
    public boolean hasMediaView() {
        return false;
    }

    @Override
    public NetworkInfo getNetwork() {
        return this.network;
    }

    @Override
    public AdSettings getAdSettings() {
        return this.config;
    }

    @Override
    public JSONObject getConfigJson() {
        return this.json;
    }

    @Override
    public void parseConfig(JSONObject json) throws PlacementParseException {
        this.config = new PubNativeAdConfig(json);
        this.json = json;
    }

    @Override
    public List<NativeAd2> getAds() {
        // Returns the list itself, so callers see later additions and the clearing done by
        // destroy.
        return this.ads;
    }

    @Override
    public void destroy() {
        this.ads.clear();
    }

    @Override
    public void setEventGenerator(Ad ad, EventGenerator eventGenerator) {

    }

    @Override
    public void setAdRequest(AdRequest req) {

    }

    @Override
    public void setListener(MediationAdapterListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setAdListener(MediationAdListener listener) {

    }

    private final PubnativeRequest.Listener requestListener = new PubnativeRequest.Listener() {

        /**
         * Each model becomes one ad; an empty answer is a no fill.
         */
        @Override
        public void onLoaded(PubnativeRequest request, List<PubnativeAdModel> models) {
            try {
                // A null models list throws inside this loop and is reported through the catch
                // below as an UNKNOWN error.
                for (PubnativeAdModel model : models) {
                    NativeAd2<PubnativeAdModel> ad = new NativeAd2<>(PubNativeAdProvider.this, model);
                    // The description maps to the subtitle, and the CTA text maps to the caption.
                    ad.setTitle(model.getTitle());
                    ad.setSubtitle(model.getDescription());
                    ad.setCaption(model.getCtaText());
                    ad.rating = model.getRating();
                    ad.icon = createAsset(Ad.NativeAdImage.Type.ICON, model.getIconUrl());
                    // Example: two models, one without a banner url, add two ads, and the second
                    // ad has a null image.
                    ad.image = createAsset(Ad.NativeAdImage.Type.IMAGE, model.getBannerUrl());
                    PubNativeAdProvider.this.ads.add(ad);
                }
                // The test covers the whole list, so an empty answer after an earlier successful
                // load still counts as filled. With one or more stored ads, the listener gets a
                // single receive call with null data.
                if (PubNativeAdProvider.this.ads.isEmpty()) {
                    notifyError(new MediationError(PubNativeAdProvider.this, MediationError.MediationErrorType.NO_MORE_INVENTORY, "No fill"));
                } else if (PubNativeAdProvider.this.adListener != null) {
                    PubNativeAdProvider.this.adListener.onMediationAdapterReceiveAd(PubNativeAdProvider.this, null);
                }
            } catch (Throwable e) {
                // A failure partway through leaves the ads added before it in the list, yet the
                // listener gets an error, not a receive.
                Logger.error("PubNativeAdProvider#requestListener.onLoaded", e);
                ErrorReporter.report("PubNativeAdProvider#requestListener.onLoaded", AdFormat.NATIVE, e);
                notifyError(new MediationError(PubNativeAdProvider.this, MediationError.MediationErrorType.UNKNOWN, e));
            }
        }

        @Override
        public void onFailed(PubnativeRequest request, Exception error) {
            // Every request failure is reported as UNKNOWN and carries the exception.
            notifyError(new MediationError(PubNativeAdProvider.this, MediationError.MediationErrorType.UNKNOWN, error));
        }
    };

    /**
     * Errors are dropped when no listener has been set.
     */
    private void notifyError(MediationError error) {
        if (this.adListener != null) {
            this.adListener.onError(error);
        }
    }

    /**
     * Passed to startTracking in registerView; its body overrides nothing.
     */
    private final PubnativeAdModel.Listener adModelListener = new PubnativeAdModel.Listener() {};

    @Override
    public Drawable getPrivacyIcon(Context context) {
        return null;
    }

    @Override
    public View createMediaView(Context context, Ad ad) {
        return null;
    }

    @Override
    public void handleClick(Context ctx, Ad ad) {

    }

    @Override
    public void openPrivacyInfo(Context ctx, Ad ad) {

    }

    /**
     * Démarre le Tracking de l'impression
     */
    @Override
    public void registerView(Ad ad, ViewGroup adView) {
        // A new view, not added to any layout, is handed to startTracking, and whatever click
        // listener that call sets on it is read back below.
        final ClickTrackingView outerView = new ClickTrackingView(this.context);

        // The ad must be a NativeAd2 whose wrapped object is a PubnativeAdModel, as built by
        // requestListener; anything else fails the casts.
        NativeAd2 nativeAd = (NativeAd2)ad;

        nativeAd.bindViewGroup(adView, false);

        ((PubnativeAdModel)nativeAd.ad).startTracking(adView, outerView, this.adModelListener);

        // Null when startTracking set no listener; in that case every visited view still gets made
        // clickable, with a null listener.
        final View.OnClickListener clickListener = outerView.clickListener;

        NativeViewFinder.visit(adView, new NativeViewFinder.ViewCallback() {

            @Override
            public void onView(View view) {
                view.setClickable(true);
                view.setOnClickListener(clickListener);
            }
        });
    }

    @Override
    public void unregisterView(Ad ad) {
        // Clears the click listeners under the binder's view before stopping tracking and
        // unlinking the ad, which reverses registerView.
        NativeAd2 nativeAd = (NativeAd2)ad;

        NativeViewFinder.visit(nativeAd.binder.view, new NativeViewFinder.ViewCallback() {

            @Override
            public void onView(View view) {
                view.setOnClickListener(null);
            }
        });

        ((PubnativeAdModel)nativeAd.ad).stopTracking();
        nativeAd.unlink();
    }

    @Override
    public void onAdShown(Ad ad) {

    }

    @Override
    public View createAdView(
            Context context,
            Ad ad,
            AdDisplayOptions displayOptions,
            ViewGroup.LayoutParams displayedAdContainerLayoutParams
    ) {
        return null;
    }

    @Override
    public void load() {
        // Requires both the network's parseNetworkConfig and this provider's parseConfig to have
        // run, because both configs are dereferenced.
        final PubNativeInitConfig networkConfig = this.network.config;
        final PubnativeRequest request = new PubnativeRequest();

        request.setParameter("apptoken", networkConfig.appToken);
        request.setParameter("zoneid", this.config.zoneId);
        // The count goes out as a decimal string; for example, setCode(3) sends "3".
        request.setParameter("adcount", Integer.toString(adCount));
        request.setCoppaMode(this.config.coppaMode);

        // Results arrive through requestListener, which appends to ads and notifies adListener.
        request.start(context, requestListener);
    }

    @Override
    public View createPlaceholderView(Context ctx) {
        return null;
    }

    /**
     * A missing url yields null, so that the icon or image stays unset.
     */
    private static NativeAd2.NativeAdAsset createAsset(Ad.NativeAdImage.Type type, String url) {
        if (url == null) {
            return null;
        }
        NativeAd2.NativeAdAsset asset = new NativeAd2.NativeAdAsset(type);
        asset.url = url;
        return asset;
    }

}
