package com.bribetra.sdk.mediation.pubnative;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.core.config.AdTrackingInfo;
import com.bribetra.sdk.core.display.AdDisplayOptions;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdContentInfo;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.bribetra.sdk.util.view.NativeViewFinder;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

import org.json.JSONObject;

/**
 * Native adapter for PubNative. Loaded ads are kept in adModels until reset clears them.
 */
public final class PubNativeAdProvider implements MediationNativeAdapter {

    private PubNativeAdapter adapter = null;
    private Context context = null;
    private PubNativeAdConfig config = null;
    private JSONObject json = null;
    private int adCount;

    List<NativeAd2> adModels = new ArrayList<>();
    MediationAdapterListener adListener = null;
    NativeAdListener adCallback = null;

    public PubNativeAdProvider(
            PubNativeAdapter adapter,
            Context context
    ) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean supportsType(int nativeAdViewId) {
        return false;
    }

    @Override
    public void checkIntegration() {

    }

    @Override
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public void setNativeListener(NativeAdListener callback) {
        this.adCallback = callback;
    }

    @Override
    public boolean isLoaded() {
        // True from the first stored ad until reset().
        return this.adModels.size() > 0;
    }

    @Override
    public boolean isAutoRendered() {
        return false;
    }

    @Override
    public NetworkInfo getNetwork() {
        return this.adapter;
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
    public void configure(JSONObject json) throws PlacementParseException {
        this.config = new PubNativeAdConfig(json);
        this.json = json;
    }

    @Override
    public List<NativeAd2> getAds() {
        return this.adModels;
    }

    @Override
    public void reset() {
        this.adModels.clear();
    }

    @Override
    public void setTrackingInfo(Ad ad, AdTrackingInfo info) {

    }

    @Override
    public void setAdRequest(AdRequest req) {

    }

    @Override
    public void setAdapterListener(MediationAdapterListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setContentInfo(AdContentInfo contentInfo) {

    }

    private final PubnativeRequest.Listener requestListener = new PubnativeRequest.Listener() {};

    private final PubnativeAdModel.Listener adModelListener = new PubnativeAdModel.Listener() {};

    @Override
    public Drawable getAttributionIcon(Context context) {
        return null;
    }

    @Override
    public View createIconView(Context context, Ad ad) {
        return null;
    }

    @Override
    public void handleClick(Context ctx, Ad ad) {

    }

    @Override
    public void handleImpression(Context ctx, Ad ad) {

    }

    /**
     * Démarre le Tracking de l'impression
     */
    @Override
    public void registerView(Ad ad, ViewGroup adView) {
        final ClickTrackingView outerView = new ClickTrackingView(this.context);

        NativeAd2 nAd = (NativeAd2)ad;

        nAd.bind(adView, false);

        ((PubnativeAdModel)nAd.ad).startTracking(adView, outerView, this.adModelListener);

        // The listener is read only after startTracking. The view is brand new, so before that
        // point clickListener is still null.
        final View.OnClickListener clickListener = outerView.clickListener;

        // The captured listener is copied onto every view under adView, so a click anywhere in the
        // ad goes through it. If it was null, the views become clickable with no listener.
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
        NativeAd2 acAd = (NativeAd2)ad;

        NativeViewFinder.visit(acAd.display.rootView, new NativeViewFinder.ViewCallback() {

            @Override
            public void onView(View view) {
                view.setOnClickListener(null);
            }
        });

        ((PubnativeAdModel)acAd.ad).stopTracking();
        acAd.unlink();
    }

    @Override
    public void onAdShown(Ad ad) {

    }

    @Override
    public View createMediaView(
            Context context,
            Ad ad,
            AdDisplayOptions displayOptions,
            ViewGroup.LayoutParams displayedAdContainerLayoutParams
    ) {
        return null;
    }

    @Override
    public void load() {
        final PubNativeInitConfig _conf = this.adapter.config;
        final PubnativeRequest request = new PubnativeRequest();

        request.setParameter("apptoken", _conf.appToken);
        request.setParameter("zoneid", this.config.zoneId);
        request.setParameter("adcount", Integer.toString(adCount));
        request.setCoppaMode(this.config.coppaMode);

        request.start(context, requestListener);
    }

    @Override
    public View createAttributionView(Context ctx) {
        return null;
    }

}
