/*
 * Tests the IronSource interstitial adapter with a Recorder as host. It covers a full load, show,
 * tap and close cycle, a load failure, the manifest check, and how consent states set IronSource's
 * static consent field. Each test gets a new activity, provider and recorder from the field
 * initialisers.
 */
package com.bribetra.sdk.mediation.ironsource;

import static android.content.pm.ActivityInfo.CONFIG_ORIENTATION;
import static android.content.pm.ActivityInfo.CONFIG_SCREEN_SIZE;
import static android.content.pm.ActivityInfo.FLAG_HARDWARE_ACCELERATED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bribetra.sdk.exception.mediation.IntegrationException;
import com.bribetra.sdk.mediation.Recorder;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IronSourceInterstitialAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final IronSourceProvider network = new IronSourceProvider();
    private final Recorder host = new Recorder();

    @Test
    public void loadsShowsAndReportsClickAndCloseUntilDestroyed() throws Exception {
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-ironsource-key'}", "{'p':'0'}");
        adapter.load();
        // Two events: "receive" then "attached".
        host.await(2);
        assertTrue(adapter.isReady());
        adapter.show();
        // The third event, "open", comes once the ad is showing.
        host.await(3);
        Recorder.tapAndClose(true);
        // Tap and dismiss add "click", "leave" and "close", for six in total.
        host.await(6);
        assertEquals(asList("receive", "attached", "open", "click", "leave", "close"), host.events);

        // A load started just before destroy; idle then runs posted work, so any late callback
        // would show up in the count.
        adapter.load();
        adapter.destroy();
        Recorder.idle();
        // Still six events: nothing was reported after destroy.
        assertEquals(6, host.events.size());
    }

    @Test
    public void loadFailureReachesTheHostOnly() throws Exception {
        // Empty key and empty placement make the load fail.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':''}", "{}");
        adapter.load();
        host.await(1);
        // Exactly one entry, so the failure reached only the host and the listener's onError was
        // not called.
        assertEquals(asList("failed"), host.events);
        assertFalse(adapter.isReady());
    }

    @Test
    public void integrationCheckNamesWhatTheManifestLacks() {
        // Built without any manifest entries declared yet.
        InterstitialAdapter adapter = network.createInterstitialAdapter(activity);
        IntegrationException e = assertThrows(IntegrationException.class, adapter::checkIntegration);
        // Three line breaks in the message, and the first missing activity is named in it.
        assertEquals(3, e.getMessage().split("\n").length - 1);
        String pkg = "com.ironsource.sdk.controller.";
        String[] names = {pkg + "ControllerActivity", pkg + "InterstitialActivity", pkg + "OpenUrlActivity"};
        assertTrue(e.getMessage().contains(names[0]));

        // Orientation and screen size changes are declared, but not hardware acceleration.
        int config = CONFIG_ORIENTATION | CONFIG_SCREEN_SIZE;
        Recorder.declare(activity, config, 0, android.R.style.Theme_Translucent, names);
        e = assertThrows(IntegrationException.class, adapter::checkIntegration);
        // Still three line breaks, now reporting the missing hardware acceleration, e.g. for
        // OpenUrlActivity.
        assertEquals(3, e.getMessage().split("\n").length - 1);
        assertTrue(e.getMessage().contains("OpenUrlActivity lacks android:hardwareAccelerated=\"true\""));

        Recorder.declare(activity, config, FLAG_HARDWARE_ACCELERATED, android.R.style.Theme_Translucent, names);
        // With the flag set on all three activities the check passes; it would throw otherwise.
        adapter.checkIntegration();
    }

    @Test
    public void onlyAcceptedAndDeclinedChangeConsent() {
        // UNKNOWN after ACCEPTED leaves consent true, and NOT_APPLICABLE after DECLINED leaves it
        // false, so only the two definite states write the field.
        network.setConsentStatus(activity, ConsentStatus.ACCEPTED);
        network.setConsentStatus(activity, ConsentStatus.UNKNOWN);
        // Reads IronSource's static field "consent" by reflection to see the value the provider
        // set.
        assertEquals(true, ReflectionHelpers.getStaticField(IronSource.class, "consent"));
        network.setConsentStatus(activity, ConsentStatus.DECLINED);
        network.setConsentStatus(activity, ConsentStatus.NOT_APPLICABLE);
        assertEquals(false, ReflectionHelpers.getStaticField(IronSource.class, "consent"));
    }
}
