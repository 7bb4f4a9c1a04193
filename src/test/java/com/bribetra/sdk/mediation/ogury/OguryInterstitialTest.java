/*
 * Drives the Ogury interstitial adapter through a Recorder host on a Robolectric activity. One
 * test loads and shows an ad and checks the callbacks in order. One turns an empty placement into
 * a no-fill error. One walks the integration check from an empty manifest to a passing one,
 * building the manifest step by step through the shadow package manager and Recorder.declare. Each
 * step must come before the check that counts the problems still left.
 */
package com.bribetra.sdk.mediation.ogury;

import static android.content.pm.ActivityInfo.CONFIG_ORIENTATION;
import static android.content.pm.ActivityInfo.CONFIG_SCREEN_SIZE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.Recorder;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.tr.apps.torrentsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OguryInterstitialTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OguryAdapter network = new OguryAdapter();
    private final Recorder host = new Recorder();

    @Test
    public void startsLoadsAndShows() throws Exception {
        // The first JSON string is the network config with key k and the second is the placement
        // with key aui; org.json accepts the single quotes.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-ogury-key'}", "{'aui':'bilbaora-interstitial-ogury'}");
        adapter.load();
        // Waits for two recorded events, which the assertion below shows are receive and attached,
        // before readiness is checked.
        host.await(2);
        assertTrue(adapter.isReady());
        adapter.show();
        host.await(3);
        // open is the third event, so showing adds exactly one event after the two from the load.
        assertEquals(asList("receive", "attached", "open"), host.events);
        adapter.destroy();
        // After destroy the adapter must no longer report ready, although its ad was never closed.
        assertFalse(adapter.isReady());
    }

    @Test
    public void noFillReachesTheHostAsNoMoreInventory() throws Exception {
        // An empty aui value is what makes this load end without an ad.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-ogury-key'}", "{'aui':''}");
        adapter.load();
        host.await(1);
        assertEquals(asList("failed"), host.events);
        // The failure arrives as one failed event whose error type is NO_MORE_INVENTORY.
        assertEquals(MediationError.MediationErrorType.NO_MORE_INVENTORY, host.error.type);
        assertFalse(adapter.isReady());
    }

    @Test
    public void integrationCheckNamesWhatTheManifestLacks() {
        InterstitialAdapter adapter = network.createInterstitialAdapter(activity);
        IntegrationException e = assertThrows(IntegrationException.class, adapter::checkIntegration);
        // The message is a header line followed by one line per problem, so split gives 9 parts
        // for 8 problems and length minus 1 counts the problems.
        assertEquals(8, e.getMessage().split("\n").length - 1);
        String alarm = "com.android.alarm.permission.SET_ALARM";
        // Each missing permission is named in the form "permission <name>".
        assertTrue(e.getMessage().contains("permission " + alarm));

        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Replaces the package's requested permissions with the three the check asks for.
        pm.getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[]{
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", alarm};
        String ui = "io.presage.interstitial.ui.Interstitial", shortcut = "io.presage.mraid.browser.ShortcutActivity";
        // Declares the three interstitial activities and the shortcut activity with orientation
        // and screen-size config changes and a theme of 0, so only their themes stay missing.
        Recorder.declare(activity, CONFIG_ORIENTATION | CONFIG_SCREEN_SIZE, 0, 0,
                ui + "Activity", ui + "Android8TransparentActivity", ui + "Android8RotableActivity", shortcut);
        // The shortcut activity is also given a MAIN intent filter before the second check.
        pm.addIntentFilterForActivity(new ComponentName(activity, shortcut), new IntentFilter(Intent.ACTION_MAIN));
        String schedule = "io.presage.common.profig.schedule.Profig";
        // Both scheduling services are registered under the app package with the BIND_JOB_SERVICE
        // permission.
        for (String name : asList("SyncIntentService", "JobService")) {
            ServiceInfo service = new ServiceInfo();
            service.packageName = activity.getPackageName();
            service.name = schedule + name;
            service.permission = "android.permission.BIND_JOB_SERVICE";
            pm.addOrUpdateService(service);
        }
        pm.addReceiverIfNotPresent(new ComponentName(activity, schedule + "AlarmReceiver"));

        e = assertThrows(IntegrationException.class, adapter::checkIntegration);
        // Four problems remain, and the loop below checks that every one of them names the missing
        // Presage.AdScreen theme.
        assertEquals(4, e.getMessage().split("\n").length - 1);
        // subList(1, 5) skips the header at index 0 and takes the four problem lines.
        for (String detail : asList(e.getMessage().split("\n")).subList(1, 5)) {
            assertTrue(detail, detail.contains("lacks android:theme=\"@style/Presage.AdScreen"));
        }

        int screen = R.style.Presage_AdScreen, translucent = R.style.Presage_AdScreen_Translucent;
        // The two transparent-style activities get the translucent AdScreen theme, and the rotable
        // one gets the plain theme.
        Recorder.declare(activity, CONFIG_ORIENTATION | CONFIG_SCREEN_SIZE, 0, translucent, ui + "Activity", ui + "Android8TransparentActivity");
        Recorder.declare(activity, CONFIG_ORIENTATION | CONFIG_SCREEN_SIZE, 0, screen, ui + "Android8RotableActivity");
        // The shortcut is declared again with no config changes and the plain theme; after this
        // the check passes without throwing.
        Recorder.declare(activity, 0, 0, screen, shortcut);
        adapter.checkIntegration();
    }
}
