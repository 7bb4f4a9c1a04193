/*
 * Base for native adapters that keep loaded ads as NativeAd2 wrappers in one list. A subclass
 * implements loadAds(), which load() calls, and destroyAd(), which destroy() calls for each
 * wrapper's ad after releasing its click tracker. isReady() and getAds() read the same list.
 * notifyError() turns a failure into a received-ad callback or an error callback, depending on
 * whether that list holds anything.
 */
package com.bribetra.sdk.mediation.nativead;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.nativead.event.EventGenerator;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdMediationAdapter<T> implements MediationNativeAdapter {

    public List<NativeAd2> ads;
    public MediationAdapterListener listener;
    public int code;

    /**
     * Receives wrapper.ad through an unchecked cast to T, so the list must only hold ads of this
     * adapter's type.
     */
    public abstract void destroyAd(T nativeAd);

    @Override
    public void setEventGenerator(Ad ad, EventGenerator eventGenerator) {

    }

    /**
     * With at least one ad loaded, an error is reported as a received ad, so a partial batch still
     * counts as success. With no listener set, nothing is reported.
     */
    public final void notifyError(Throwable throwable) {
        if (this.listener != null) {
            if (this.ads.size() > 0) {
                this.listener.onMediationAdapterReceiveAd(this, null);
            } else {
                MediationError.MediationErrorType type = MediationError.MediationErrorType.UNKNOWN;
                MediationError error = new MediationError(this, type, throwable);
                this.listener.onError(error);
            }
        }
    }

    public NativeAdMediationAdapter() {
        this.ads = new ArrayList<>();
        this.listener = null;
    }

    @Override
    public final void setAdRequest(AdRequest adRequest) {

    }

    @Override
    public void setListener(MediationAdapterListener l) {
        this.listener = l;
    }

    public abstract void loadAds();

    @Override
    public final void setCode(int i) {
        this.code = i;
    }

    @Override
    public void load() {
        loadAds();
    }

    @Override
    public final boolean isReady() {
        return ads.size() > 0;
    }

    @Override
    public void destroy() {
        // Each click tracker is released before its network ad is destroyed, and the list is
        // cleared last so isReady() turns false.
        for (NativeAd2 wrapper : ads) {
            wrapper.tracker.release();
            destroyAd((T) wrapper.ad);
        }

        ads.clear();
    }

    @Override
    public final List<NativeAd2> getAds() {
        return ads;
    }
}
