/*
 * Declares the native-ad operations a mediation adapter adds on top of MediationAdapter. These
 * cover listing loaded ads as NativeAd2 wrappers, attaching and detaching views, handling clicks
 * and privacy info, and building optional media, ad or placeholder views. MoPubNativeAdapter and
 * NativeAdMediationAdapter implement it.
 */
package com.bribetra.sdk.mediation.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.nativead.display.AdDisplayOptions;
import com.bribetra.sdk.nativead.event.EventGenerator;

import java.util.List;

import org.json.JSONObject;

public interface MediationNativeAdapter extends MediationAdapter {

    void setNativeAdListener(NativeAdListener eventNativeAdLoadListener);

    List<NativeAd2> getAds();

    void onAdShown(Ad nativeAd);

    void handleClick(Context context, Ad nativeAd);

    void openPrivacyInfo(Context context, Ad nativeAd);

    void setEventGenerator(Ad nativeAd, EventGenerator eventGenerator);

    void setAdRequest(AdRequest adRequest);

    View createMediaView(Context context, Ad nativeAd);

    View createAdView(Context context, Ad nativeAd, AdDisplayOptions displayOptions, ViewGroup.LayoutParams layoutParams);

    Drawable getPrivacyIcon(Context context);

    /**
     * Both MoPubNativeAdapter and NativeAdMediationAdapter only store the value passed here.
     */
    void setCode(int code);

    void registerView(Ad nativeAd, ViewGroup container);

    void unregisterView(Ad nativeAd);

    View createPlaceholderView(Context context);

    boolean hasMediaView();

    JSONObject getConfigJson();
}
