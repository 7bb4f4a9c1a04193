/*
 * Covers the Unity Ads interstitial through a Recorder host along with its config and manifest
 * checks. The tests cover a load, show, tap and close with events counted until destroy, and a
 * no-fill placement. They also cover parse errors for network and placement JSON, the integration
 * check for the two ad unit activities, and consent written to MetaData. The first test also
 * checks that destroy stops later callbacks, by keeping the event count at six after another tap
 * and close.
 */
package com.bribetra.sdk.mediation.unityads;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.Recorder;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.unity3d.ads.metadata.MetaData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UnityAdsNetwork network = new UnityAdsNetwork();
    private final Recorder host = new Recorder();

    @Test
    public void loadsShowsAndReportsClickAndFinishUntilDestroyed() throws Exception {
        // Placement key ii names the ad to load.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-unity-game'}", "{'ii':'video'}");
        adapter.load();
        // The load gives two events, receive and attached.
        host.await(2);
        assertTrue(adapter.isReady());
        adapter.show();
        host.await(3);
        // Tapping and closing add clicked and shown, taking the count from three to five; video
        // came with the show.
        Recorder.tapAndClose(true);
        host.await(5);
        assertEquals(asList("receive", "attached", "video", "clicked", "shown"), host.events);

        // A second show on the same load, with no new load, adds a sixth event.
        adapter.show();
        host.await(6);
        adapter.destroy();
        // After destroy, a tap and close, and Recorder.idle running pending work, the count must
        // still be six.
        Recorder.tapAndClose(true);
        Recorder.idle();
        assertEquals(6, host.events.size());
    }

    @Test
    public void noFillReachesTheListenerAsNoMoreInventory() throws Exception {
        // An empty ii gives one error event typed NO_MORE_INVENTORY.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-unity-game'}", "{'ii':''}");
        adapter.load();
        host.await(1);
        assertEquals(asList("error"), host.events);
        assertEquals(MediationError.MediationErrorType.NO_MORE_INVENTORY, host.error.type);
        assertFalse(adapter.isReady());
    }

    @Test
    public void requiredKeysAndMissingPlacement() {
        // A network config without the required keys fails to parse and leaves the network
        // unconfigured.
        assertThrows(ConfigParseException.class, () -> network.parseNetworkConfig(activity, new JSONObject()));
        assertFalse(network.isConfigured());
        InterstitialAdapter adapter = network.createInterstitialAdapter(activity);
        // A null placement is reported as missing rather than invalid.
        assertThrows(MissingConfigException.class, () -> adapter.parseConfig(null));
        // A placement with p but no ii is invalid, and the message names UnityAds.
        PlacementParseException e = assertThrows(PlacementParseException.class, () -> adapter.parseConfig(new JSONObject("{'p':'video'}")));
        assertEquals("Invalid placement config for UnityAds", e.getMessage());
    }

    @Test
    public void integrationCheckNamesWhatTheManifestLacks() {
        InterstitialAdapter adapter = network.createInterstitialAdapter(activity);
        IntegrationException e = assertThrows(IntegrationException.class, adapter::checkIntegration);
        // The message is a header plus two problem lines, and one of them names the software
        // activity.
        assertEquals(2, e.getMessage().split("\n").length - 1);
        assertTrue(e.getMessage().contains("com.unity3d.ads.adunit.AdUnitSoftwareActivity"));

        int theme = android.R.style.Theme_NoTitleBar_Fullscreen;
        // AdUnitActivity is declared hardware-accelerated with the fullscreen no-title theme; the
        // -1 has every bit of that int set.
        Recorder.declare(activity, -1, ActivityInfo.FLAG_HARDWARE_ACCELERATED, theme, "com.unity3d.ads.adunit.AdUnitActivity");
        // The software activity gets the same theme without the acceleration flag, and then the
        // check passes.
        Recorder.declare(activity, -1, 0, theme, "com.unity3d.ads.adunit.AdUnitSoftwareActivity");
        adapter.checkIntegration();
    }

    @Test
    public void onlyAcceptedAndDeclinedWriteConsent() {
        // MetaData's static committed map is read to observe what each consent call stored.
        Map<String, Object> committed = ReflectionHelpers.getStaticField(MetaData.class, "committed");
        network.setConsentStatus(activity, ConsentStatus.ACCEPTED);
        // UNKNOWN writes nothing, so true from ACCEPTED survives.
        network.setConsentStatus(activity, ConsentStatus.UNKNOWN);
        assertEquals(true, committed.get("gdpr.consent"));
        network.setConsentStatus(activity, ConsentStatus.DECLINED);
        // NOT_APPLICABLE writes nothing either, leaving false from DECLINED.
        network.setConsentStatus(activity, ConsentStatus.NOT_APPLICABLE);
        assertEquals(false, committed.get("gdpr.consent"));
    }
}
