/*
 * Exercises the Tapjoy interstitial through a Recorder host. The tests cover a full load, show and
 * close, a no-fill load, and a connection that fails on an empty key and succeeds on the next
 * load. The last test checks how each consent status is written into Tapjoy's static fields. Each
 * test builds its own network and recorder, but consent is read from static fields on the Tapjoy
 * class.
 */
package com.bribetra.sdk.mediation.tapjoy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.Recorder;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TapjoyAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TapjoyNetwork network = new TapjoyNetwork();
    private final Recorder host = new Recorder();

    @Test
    public void connectsLoadsShowsAndReportsClose() throws Exception {
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-tapjoy-key'}", "{'p':'Interstitial'}");
        adapter.load();
        // The first event, attached, comes from the load, and the adapter is ready once it
        // arrives.
        host.await(1);
        assertTrue(adapter.isReady());
        adapter.show();
        host.await(2);
        // Recorder.tapAndClose(false) ends the shown ad, so a third event, closed, arrives.
        Recorder.tapAndClose(false);
        host.await(3);
        assertEquals(asList("attached", "shown", "closed"), host.events);
        adapter.destroy();
        assertFalse(adapter.isReady());
    }

    @Test
    public void noFillReachesTheListenerAsNoMoreInventory() throws Exception {
        // An empty p placement makes the load end in a single error event.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':'bilbaora-tapjoy-key'}", "{'p':''}");
        adapter.load();
        host.await(1);
        assertEquals(asList("error"), host.events);
        assertEquals(MediationError.MediationErrorType.NO_MORE_INVENTORY, host.error.type);
        assertFalse(adapter.isReady());
    }

    @Test
    public void aFailedConnectionFailsTheLoadAndTheNextLoadConnectsAgain() throws Exception {
        // An empty sdk key makes the connection fail, and that failure ends the load with an error
        // event.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{'k':''}", "{'p':'Interstitial'}");
        adapter.load();
        host.await(1);
        assertEquals(asList("error"), host.events);
        // Setting the key on the network's params and loading again must connect anew; the adapter
        // is ready after the second event.
        network.params.sdkKey = "bilbaora-tapjoy-key";
        adapter.load();
        host.await(2);
        assertTrue(adapter.isReady());
    }

    @Test
    public void unknownConsentCountsAsDeclined() {
        network.setConsentStatus(activity, ConsentStatus.NOT_APPLICABLE);
        // NOT_APPLICABLE clears subjectToGdpr.
        assertEquals(false, ReflectionHelpers.getStaticField(Tapjoy.class, "subjectToGdpr"));
        network.setConsentStatus(activity, ConsentStatus.ACCEPTED);
        assertEquals("1", ReflectionHelpers.getStaticField(Tapjoy.class, "userConsent"));
        // UNKNOWN sets subjectToGdpr and writes userConsent "0", so it is handled like a decline.
        network.setConsentStatus(activity, ConsentStatus.UNKNOWN);
        assertEquals(true, ReflectionHelpers.getStaticField(Tapjoy.class, "subjectToGdpr"));
        assertEquals("0", ReflectionHelpers.getStaticField(Tapjoy.class, "userConsent"));
    }
}
