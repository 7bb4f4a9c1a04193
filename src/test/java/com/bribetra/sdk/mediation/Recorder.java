/*
 * Records each listener and host callback an adapter makes as a short string, in call order, so a
 * test can compare the whole sequence with one list. interstitial makes the host's set-up calls in
 * a fixed order: network config, context, adapter creation, placement config, listener, then host.
 * After that, await, idle, tapAndClose and declare let a test wait for callbacks, run queued
 * main-looper work, act on the shown dialog and register manifest activities. All callbacks share
 * events and error, and error holds only what the latest callback carried.
 */
package com.bribetra.sdk.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.mediation.banner.BannerHost;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialHost;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the mediation host: records, in order, what an adapter tells its listener and host.
 */
public final class Recorder implements MediationAdapterListener, InterstitialHost, BannerHost {

    /**
     * Public so tests compare it directly with an expected list; every callback appends exactly
     * one entry.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Overwritten on every callback, so a "receive" recorded after a "failed" sets it back to
     * null.
     */
    public MediationError error;

    /**
     * Both fields change in one step, so error always belongs to the last entry in events.
     */
    private void add(String event, MediationError e) {
        events.add(event);
        error = e;
    }

    public void onMediationAdapterReceiveAd(MediationAdapter a, Object data) { add("receive", null); }
    public void onError(MediationError e) { add("error", e); }
    public void onMediationAdapterShowError(MediationAdapter a, MediationError e) { add("showError", e); }
    public void onMediationAdapterOpen(MediationAdapter a) { add("open", null); }
    public void onMediationAdapterClose(MediationAdapter a) { add("close", null); }
    public void onMediationAdapterClick(MediationAdapter a) { add("click", null); }
    public void onMediationAdapterLeaveApplication(MediationAdapter a) { add("leave", null); }
    /**
     * The interstitial and banner overloads record the same labels ("failed", "attached"), so the
     * list alone does not show which kind of adapter reported.
     */
    public void attachAdapterWithData(InterstitialAdapter a, MediationError e) { add("failed", e); }
    public void attachAdapter(InterstitialAdapter a) { add("attached", null); }
    public void reload() { add("reload", null); }
    public void attachAdapterWithData(MediationBannerAdapter a, MediationError e) { add("failed", e); }
    public void attachAdapter(MediationBannerAdapter a) { add("attached", null); }
    public void onShown() { add("shown", null); }
    public void onClosed() { add("closed", null); }
    public void onVideoStarted() { add("video", null); }
    public void onClicked() { add("clicked", null); }

    /**
     * Drives a network as the mediation host does, up to an interstitial adapter reporting here.
     */
    public InterstitialAdapter interstitial(NetworkInfo network, Activity activity, String networkJson, String placementJson) throws Exception {
        // Network config is parsed before the context is set and the adapter is created, in the
        // host's order.
        network.parseNetworkConfig(activity, new JSONObject(networkJson));
        network.updateContext(activity);
        InterstitialAdapter adapter = network.createInterstitialAdapter(activity);
        adapter.parseConfig(new JSONObject(placementJson));
        // Listener and host are both this recorder, so load results and show callbacks land in one
        // list.
        adapter.setListener(this);
        adapter.setInterstitialHost(this);
        return adapter;
    }

    /**
     * Waits until the adapter has told n events in all.
     */
    public void await(int n) {
        // Counts every event since the recorder was made, not since the last wait; for example,
        // await(6) after await(3) waits for three more.
        TestSupport.waitFor(() -> events.size() >= n);
    }

    /**
     * Runs what is due on the main looper.
     */
    public static void idle() {
        // Used after destroy to run posted work, so a test can see that no late callback arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the shown ad (when tap is set), then closes it as its viewer would.
     */
    public static void tapAndClose(boolean tap) {
        // Takes the latest dialog Robolectric saw, so the ad must have been shown in a dialog or
        // the next steps fail on null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click goes to the first child of the dialog's content frame, so the ad's root view
        // must be what handles taps.
        if (tap) {
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        // Dismissing the dialog is what leads the adapter to report its close.
        dialog.dismiss();
    }

    /**
     * Declares activities in the app's manifest, as the installing app would.
     */
    public static void declare(Context context, int configChanges, int flags, int theme, String... names) {
        // Each name gets its own ActivityInfo with the same config changes, flags and theme;
        // calling again with other flags updates the entries rather than adding more.
        for (String name : names) {
            ActivityInfo info = new ActivityInfo();
            info.name = name;
            info.packageName = context.getPackageName();
            info.configChanges = configChanges;
            info.flags = flags;
            info.theme = theme;
            shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
        }
    }
}
