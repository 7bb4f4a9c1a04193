/*
 * Wraps a myTarget NativeAd as a mediation native ad built from asset data; the adapter builds no
 * views of its own. parseConfig keeps the raw JSON and the slot id. load creates the network ad
 * with image auto-loading off and starts it. The inner listener sets loaded and notifies the
 * native listener, or reports an empty fill or no ad as a failure. getAds then converts the banner
 * once into a cached NativeAd2 with text, rating and image assets. registerView and unregisterView
 * bind the caller's view group to both that wrapper and the network ad.
 */
package com.bribetra.sdk.mediation.mailru;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;
import com.bribetra.sdk.nativead.event.EventGenerator;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAdListener;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.models.ImageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MailRuNativeAdapter implements MediationNativeAdapter {

    private MailRuProvider provider = null;
    private Context context = null;
    /**
     * Null before load and after destroy.
     */
    private NativeAd nativeAd = null;
    /**
     * Filled by the first getAds call and cleared by destroy.
     */
    List<NativeAd2> banners = new ArrayList<>();

    /**
     * Set only by an onLoad that has a banner and never cleared here, so isReady also checks that
     * nativeAd is not null.
     */
    boolean loaded = false;

    private MailRuAdConfig config = null;
    private JSONObject json = null;
    private int adCount;

    /**
     * Clicks go to the adapter listener in listenerHolder, while load results go to the native
     * listener below.
     */
    ListenerHolder listenerHolder = new ListenerHolder(this);
    NativeAdListener listener = null;

    public MailRuNativeAdapter(MailRuProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    /**
     * MediationNativeAdapter
     */

    @Override
    public boolean hasMediaView() {
        // The network provides no separate media view.
        return false;
    }

    @Override
    public NetworkInfo getNetwork() {
        return this.provider;
    }

    @Override
    public void checkIntegration() {

    }

    @Override
    public Drawable getPrivacyIcon(Context context) {
        // No privacy icon is supplied.
        return null;
    }

    @Override
    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.listener = nativeAdListener;
    }

    @Override
    public void setListener(MediationAdapterListener listener) {
        this.listenerHolder.listener = listener;
    }

    @Override
    public void setAdListener(MediationAdListener listener) {

    }

    @Override
    public void setAdRequest(AdRequest adRequest) {

    }

    @Override
    public void setCode(int count) {
        this.adCount = count;
    }

    @Override
    public void parseConfig(JSONObject jsonObject) throws PlacementParseException {
        if (jsonObject == null) {
            throw new MissingConfigException(this.provider.getName());
        }

        // The raw JSON is kept for getConfigJson, alongside the parsed settings.
        this.json = jsonObject;
        this.config = new MailRuAdConfig(jsonObject);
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
    public void openPrivacyInfo(Context context, Ad ad) {

    }

    @Override
    public void handleClick(Context context, Ad ad) {

    }

    @Override
    public boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public void setEventGenerator(Ad ad, EventGenerator eventGenerator) {

    }

    /**
     * Builds no placeholder, media or ad view; all three factories return null.
     */
    @Override
    public View createPlaceholderView(Context context) {
        return null;
    }

    @Override
    public View createMediaView(Context context, Ad ad) {
        return null;
    }

    @Override
    public View createAdView(Context context, Ad ad, AdDisplayOptions adDisplayOptions, ViewGroup.LayoutParams layoutParams) {
        return null;
    }

    @Override
    public void onAdShown(Ad ad) {

    }

    @Override
    public void registerView(Ad ad, ViewGroup viewGroup) {
        // The cast assumes the ad came from getAds; any other Ad type throws ClassCastException.
        NativeAd2 mediationAd = (NativeAd2) ad;
        // Binds the wrapper first, then lets the network ad track the same view group.
        mediationAd.bindViewGroup(viewGroup, false);

        ((com.my.target.nativeads.NativeAd) mediationAd.ad).registerView(viewGroup);
    }

    @Override
    public void unregisterView(Ad ad) {
        NativeAd2 mediationAd = (NativeAd2) ad;

        // The wrapper is unlinked before the network's view is unregistered, the reverse of
        // registerView.
        mediationAd.unlink();

        ((com.my.target.nativeads.NativeAd) mediationAd.ad).unregisterView();
    }

    @Override
    public void load() {
        // Requires parseConfig to have run, because config supplies the slot id. The slot id is
        // narrowed to int.
        this.nativeAd = new NativeAd((int) this.config.slotId, this.context, null);
        // Images are not fetched by the network SDK; getAds passes on only their URLs and sizes.
        this.nativeAd.setAutoLoadImages(false);
        this.nativeAd.setListener(this.nativeAdListener);
        this.nativeAd.load();
    }

    @Override
    public List<NativeAd2> getAds() {
        // Builds the wrapper only when the cache is empty, so repeated calls return the same
        // single-item list until destroy clears it. This must follow a successful load; without an
        // ad or a banner, reading the banner fails.
        if (this.banners.size() == 0) {
            NativeAd ad = this.nativeAd;

            NativeAd2 mediationAd = new NativeAd2<>(this, ad);
            // The cast assumes the network returned a promo banner.
            NativePromoBanner banner = (NativePromoBanner) ad.getBanner();

            mediationAd.setTitle(banner.getTitle());
            mediationAd.setSubtitle(banner.getDescription());
            mediationAd.setCaption(banner.getCtaText());

            // A rating is copied onto the wrapper only for ads whose navigation type is "store".
            if (banner.getNavigationType().equals("store")) {
                mediationAd.rating = banner.getRating();
            }

            mediationAd.icon = createImageData(Ad.NativeAdImage.Type.ICON, banner.getIcon());
            mediationAd.image = createImageData(Ad.NativeAdImage.Type.IMAGE, banner.getImage());

            this.banners.add(mediationAd);
        }

        return this.banners;
    }

    @Override
    public boolean isReady() {
        // Requires a live ad, a successful onLoad and a banner that is still present.
        return this.nativeAd != null && this.loaded && nativeAd.getBanner() != null;
    }

    @Override
    public void destroy() {
        if (this.nativeAd != null) {
            // No late load or click of the network ad reaches this adapter.
            this.nativeAd.setListener(null);
            // Also releases any view group that registerView bound to the network ad.
            this.nativeAd.unregisterView();
        }
        // Emptying the cache makes the next getAds build a new wrapper.
        this.banners.clear();
        this.nativeAd = null;
    }

    /**
     * com.my.target.nativeads.NativeAd.NativeAdListener
     */
    private NativeAd.NativeAdListener nativeAdListener = new NativeAd.NativeAdListener() {

        @Override
        public void onLoad(com.my.target.nativeads.NativeAd ad) {
            // A load with no ad or no banner counts as no fill: it is reported as a failure and
            // loaded is left unchanged.
            if (ad != null && ad.getBanner() != null) {

                MailRuNativeAdapter.this.loaded = true;

                NativeAdListener listener = MailRuNativeAdapter.this.listener;
                if (listener != null) {
                    listener.onMediationAdapterReceiveAd(MailRuNativeAdapter.this);
                }
            } else {
                NativeAdListener listener = MailRuNativeAdapter.this.listener;
                if (listener != null) {
                    listener.onMediationAdapterLoadFailed(MailRuNativeAdapter.this, new Throwable("Ad is empty (no fill)"));
                }
            }
        }

        // The network's reason string becomes the failure's message.
        @Override
        public void onNoAd(String reason, com.my.target.nativeads.NativeAd ad) {
            NativeAdListener listener = MailRuNativeAdapter.this.listener;
            if (listener != null) {
                listener.onMediationAdapterLoadFailed(MailRuNativeAdapter.this, new Throwable(reason));
            }
        }

        // One click is reported as both a click and leaving the application.
        @Override
        public void onClick(com.my.target.nativeads.NativeAd ad) {
            MediationAdapterListener listener = MailRuNativeAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterClick(MailRuNativeAdapter.this);
                listener.onMediationAdapterLeaveApplication(MailRuNativeAdapter.this);
            }
        }

    };

    /**
     * A missing image yields null, so that icon or image is left unset on the wrapper.
     */
    private static NativeAd2.NativeAdAsset createImageData(Ad.NativeAdImage.Type type, ImageData imageData) {
        if (imageData == null) {
            return null;
        }

        NativeAd2.NativeAdAsset asset = new NativeAd2.NativeAdAsset(type);

        // Only the URL and size are copied; no image data is loaded here.
        asset.url = imageData.getUrl();
        asset.width = imageData.getWidth();
        asset.height = imageData.getHeight();

        return asset;
    }
}
