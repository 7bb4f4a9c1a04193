/*
 * Loads native ads from one network in the library loader's order, records what the adapter
 * reports, and builds the app's ad row for link tests. load starts a server through TestSupport,
 * configures the network and adapter, registers itself as both listeners, and blocks until
 * received, error or failure is set. After that, ads, row and click read the result. The fields
 * are public and written by callbacks, so tests read them directly once load returns.
 */
package com.bribetra.sdk.mediation.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.NativeAdIconView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.MediationAdapterListener;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.NetworkInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the library's native loader for one network alone, and lays out the app's ad row.
 */
public final class AdapterDriver implements MediationAdapterListener, NativeAdListener {

    /**
     * The context used for the network, every view and the started-activity lookup.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by load; tests read it to check isReady.
     */
    public MediationNativeAdapter adapter;
    public boolean received;
    public MediationError error;
    /**
     * Set only by onMediationAdapterLoadFailed.
     */
    public Throwable failure;
    /**
     * Incremented by both the adapter click callback and onAdClicked, so a single tap reported
     * through both counts as two.
     */
    public int clicks;
    /**
     * Base address from TestSupport.startServer; expected click pages and image URLs begin with
     * it.
     */
    public String base;

    public static AdRequest request(int count, boolean mediaView, boolean iconView) {
        // The count goes through the builder, while the view flags are set directly on the built
        // request.
        AdRequest request = new AdRequest.AdRequestBuilder().setCount(count).build();
        request.hasMediaView = mediaView;
        request.hasIconView = iconView;
        return request;
    }

    /**
     * NativeAdLoader's steps in its order; waits until the adapter answers.
     */
    public AdapterDriver load(NetworkInfo network, String networkJson, String placementJson, AdRequest request)
            throws Exception {
        // A new server is started for each load, so each driver keeps its own base.
        this.base = TestSupport.startServer(this.app);
        network.parseNetworkConfig(this.app, new JSONObject(networkJson));
        this.adapter = network.createNativeAdapter(this.app);
        // A null placement string becomes a null config, which is how tests bring about
        // MissingConfigException.
        this.adapter.parseConfig(placementJson == null ? null : new JSONObject(placementJson));
        this.adapter.setAdRequest(request);
        // The requested count is also passed to setCode.
        this.adapter.setCode(request.count);
        this.adapter.setListener(this);
        this.adapter.setNativeAdListener(this);
        this.adapter.load();
        // Any of the three outcomes ends the wait, so the caller must check which one was set.
        TestSupport.waitFor(() -> this.received || this.error != null || this.failure != null);
        return this;
    }

    /**
     * The ads, each checked against the stand-in's answer: "<label> ad n for <id>", its text, "Install",
     * the images of <prefix> n (when prefix is given) and the rating.
     */
    public List<NativeAd2> ads(int count, String label, String id, String prefix, Float rating) {
        // Fails unless the load succeeded and the adapter reports ready.
        assertTrue(this.received && this.adapter.isReady());
        List<NativeAd2> ads = this.adapter.getAds();
        assertEquals(count, ads.size());
        for (NativeAd2 ad : ads) {
            // id is quoted so it matches literally, but label is not; for example, label "AdMob"
            // and id "unit" match "AdMob ad 2 for unit", with group 1 equal to "2".
            Matcher m = Pattern.compile(label + " ad (\\d+) for " + Pattern.quote(id)).matcher(ad.getTitle());
            assertTrue(ad.getTitle(), m.matches());
            assertEquals("Text of " + label + " ad " + m.group(1), ad.getSubtitle());
            assertEquals("Install", ad.getCaption());
            // Passing null as rating expects the ad to have no rating.
            assertEquals(rating, ad.getRating());
            assertEquals(this.adapter.getNetwork().getName(), ad.getNetworkName());
            if (prefix != null) {
                // For prefix "mopub" and ad 1, the icon is expected at base +
                // "img/mopub-icon-1.png?w=128&h=128" and the image at base +
                // "img/mopub-image-1.png?w=1200&h=628".
                String img = this.base + "img/" + prefix + "-%s-" + m.group(1) + ".png?w=%d&h=%d";
                assertEquals(String.format(img, "icon", 128, 128), ad.getIcon().getUrl());
                assertEquals(String.format(img, "image", 1200, 628), ad.getImage().getUrl());
            }
        }
        return ads;
    }

    /**
     * The row of the app's ad layout (icon, title, text, call to action), with the SDK's icon and
     * media views, its texts set from the ad as the recycler adapter sets them.
     */
    public ViewGroup row(Ad ad) {
        // Child order: 0 icon image, 1 title, 2 text, 3 call to action, 4 SDK icon view, 5 SDK
        // media view; the tests rely on these indexes.
        RelativeLayout row = new RelativeLayout(this.app);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new ImageView(this.app));
        TextView title = new TextView(this.app);
        title.setText(ad.getTitle());
        row.addView(title);
        TextView text = new TextView(this.app);
        text.setText(ad.getSubtitle());
        row.addView(text);
        Button action = new Button(this.app);
        action.setText(ad.getCaption());
        row.addView(action);
        NativeAdIconView icon = new NativeAdIconView(this.app);
        row.addView(icon);
        // Each SDK view is added to the row before the ad is set on it.
        icon.setNativeAd(ad);
        NativeAdMediaView media = new NativeAdMediaView(this.app);
        row.addView(media);
        media.setNativeAd(ad);
        return row;
    }

    /**
     * Clicks the view; the address of the page that opened, or null.
     */
    public String click(View view) {
        view.performClick();
        // Takes the oldest started activity not yet read, so an earlier start left unread would be
        // returned here instead.
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Override
    public void onMediationAdapterReceiveAd(MediationAdapter mediationAdapter, Object data) {
        this.received = true;
    }

    @Override
    public void onError(MediationError mediationError) {
        this.error = mediationError;
    }

    /**
     * Show, open, close and leave are not tracked; the native tests never check them.
     */
    @Override
    public void onMediationAdapterShowError(MediationAdapter mediationAdapter, MediationError mediationError) {
    }

    @Override
    public void onMediationAdapterOpen(MediationAdapter mediationAdapter) {
    }

    @Override
    public void onMediationAdapterClose(MediationAdapter mediationAdapter) {
    }

    @Override
    public void onMediationAdapterClick(MediationAdapter mediationAdapter) {
        this.clicks++;
    }

    @Override
    public void onMediationAdapterLeaveApplication(MediationAdapter mediationAdapter) {
    }

    @Override
    public void onAdClicked(Ad nativeAd) {
        this.clicks++;
    }

    @Override
    public void onMediationAdapterReceiveAd(MediationNativeAdapter mediationAdapter) {
        // The native listener's receive callback sets the same flag as the mediation one, so
        // either of them ends the wait in load.
        this.received = true;
    }

    @Override
    public void onMediationAdapterLoadFailed(MediationNativeAdapter mediationAdapter, Throwable throwable) {
        this.failure = throwable;
    }
}
