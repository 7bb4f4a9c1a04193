/*
 * Wraps a myTarget MyTargetView as a mediation banner. parseConfig supplies the slot id. Each load
 * discards any earlier view, then builds, initialises and loads a new one. The view's listener
 * either marks the banner loaded and notifies the adapter listener and host, or reports no fill to
 * the host. getView starts the view before handing it out, and ad info comes from the placement
 * given at construction.
 */
package com.bribetra.sdk.mediation.mailru;

import android.content.Context;
import android.view.View;

import com.bribetra.sdk.core.AdInfo;
import com.bribetra.sdk.core.placement.AdPlacement;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationAdListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;
import com.bribetra.sdk.mediation.banner.BannerHost;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.my.target.ads.MyTargetView;

import org.json.JSONObject;

public final class MailRuBannerAdapter implements MediationBannerAdapter {

    private MailRuProvider provider = null;
    private Context context = null;
    private AdPlacement placement = null;
    boolean enabled;

    private MailRuAdConfig config = null;
    private MyTargetView bannerView = null;

    /**
     * True only between a successful onLoad and the next load.
     */
    boolean loaded = false;

    /**
     * Callbacks read the adapter listener from here at each event.
     */
    ListenerHolder listenerHolder = new ListenerHolder(this);
    BannerHost host = null;

    public MailRuBannerAdapter(MailRuProvider provider, Context context, AdPlacement placement, boolean enabled) {
        this.provider = provider;
        this.context = context;
        this.placement = placement;
        this.enabled = enabled;
    }

    /**
     * MediationBannerAdapter
     */

    @Override
    public NetworkInfo getNetwork() {
        return this.provider;
    }

    /**
     * Banners register no manifest requirements.
     */
    @Override
    public void checkIntegration() {

    }

    @Override
    public void setListener(MediationAdapterListener listener) {
        this.listenerHolder.listener = listener;
    }

    @Override
    public void setAdListener(MediationAdListener listener) {

    }

    @Override
    public void setBannerCallback(BannerHost bannerHost) {
        this.host = bannerHost;
    }

    @Override
    public void parseConfig(JSONObject jsonObject) throws PlacementParseException {
        if (jsonObject == null) {
            throw new MissingConfigException(this.provider.getName());
        }

        this.config = new MailRuAdConfig(jsonObject);
    }

    @Override
    public boolean supportsFormat(int format) {
        return false;
    }

    @Override
    public AdSettings getAdSettings() {
        return this.config;
    }

    @Override
    public void load() {
        // Requires parseConfig to have run first, because config supplies the slot id. An earlier
        // view is stopped, and the new one is not ready until it loads.
        this.destroy();
        this.loaded = false;
        this.bannerView = new MyTargetView(this.context);
        this.bannerView.setListener(this.viewListener);
        // Narrowing to int means slot ids outside int range wrap.
        this.bannerView.init((int) this.config.slotId, null, false);
        this.bannerView.load();
    }

    @Override
    public AdInfo getAdInfo() {
        // Delegates to the placement given at construction, using the stored context.
        return this.placement.getAdInfo(this.context);
    }

    @Override
    public View getView() {
        // The view is started on every call, so repeated calls start it again. Calling this before
        // load throws NullPointerException.
        this.bannerView.start();

        return this.bannerView;
    }

    @Override
    public boolean isReady() {
        // loaded is set in onLoad and cleared by each load. After destroy, it is the null view that
        // makes this return false.
        return this.bannerView != null && this.loaded;
    }

    @Override
    public void destroy() {
        if (this.bannerView != null) {
            // Stops the view before the reference is dropped, so a replaced view is no longer
            // running.
            this.bannerView.stop();
        }

        this.bannerView = null;
    }

    /**
     * MyTargetView.MyTargetViewListener
     */
    private MyTargetView.MyTargetViewListener viewListener = new MyTargetView.MyTargetViewListener() {

        @Override
        public void onLoad(MyTargetView myTargetView) {
            // The flag is set before notifying, so isReady is already true when the listener and
            // host react.
            MailRuBannerAdapter.this.loaded = true;
            MediationAdapterListener listener = MailRuBannerAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterReceiveAd(
                        MailRuBannerAdapter.this, null);
            }

            BannerHost callback = MailRuBannerAdapter.this.host;
            if (callback != null) {
                callback.attachAdapter(MailRuBannerAdapter.this);
            }
        }

        @Override
        public void onNoAd(String reason, MyTargetView myTargetView) {
            // Errors are tagged with MailRuProvider's class, and only the host is told; the
            // adapter listener hears nothing about no fill.
            BannerHost callback = MailRuBannerAdapter.this.host;

            // On charge en erreur
            if (callback != null) {
                MediationError error = new MediationError(
                        MailRuProvider.class,
                        reason);

                callback.attachAdapterWithData(MailRuBannerAdapter.this, error);
            }
        }

        // One click is reported as both a click and leaving the application.
        @Override
        public void onClick(MyTargetView myTargetView) {
            MediationAdapterListener listener = MailRuBannerAdapter.this.listenerHolder.listener;
            if (listener != null) {
                listener.onMediationAdapterClick(MailRuBannerAdapter.this);
                listener.onMediationAdapterLeaveApplication(MailRuBannerAdapter.this);
            }
        }

    };
}
