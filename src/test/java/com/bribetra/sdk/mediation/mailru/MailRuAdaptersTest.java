/*
 * Tests the myTarget interstitial and banner adapters through a Recorder. It covers an
 * interstitial cycle followed by a reload after destroy, a load with no fill, and a banner whose
 * view clicks reach the listener until it is destroyed.
 */
package com.bribetra.sdk.mediation.mailru;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bribetra.sdk.mediation.Recorder;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.my.target.ads.MyTargetView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailRuAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MailRuProvider network = new MailRuProvider();
    private final Recorder host = new Recorder();

    @Test
    public void interstitialLoadsShowsAndReportsClickAndClose() throws Exception {
        // Slot 30294 fills; slot 0 in the next test does not.
        InterstitialAdapter adapter = host.interstitial(network, activity, "{}", "{'si':30294}");
        adapter.load();
        host.await(2);
        assertTrue(adapter.isReady());
        adapter.show();
        host.await(3);
        Recorder.tapAndClose(true);
        host.await(6);
        assertEquals(asList("receive", "attached", "open", "click", "leave", "close"), host.events);
        adapter.destroy();
        // Destroy clears readiness.
        assertFalse(adapter.isReady());
        // loading again: not ready until the new load ends
        adapter.load();
        assertFalse(adapter.isReady());
    }

    @Test
    public void interstitialNoFillReachesTheHostOnly() throws Exception {
        InterstitialAdapter adapter = host.interstitial(network, activity, "{}", "{'si':0}");
        adapter.load();
        host.await(1);
        assertEquals(asList("failed"), host.events);
        assertFalse(adapter.isReady());
    }

    @Test
    public void bannerHandsOnItsStartedView() throws Exception {
        // The banner adapter is set up by hand, because Recorder.interstitial only builds
        // interstitials.
        MediationBannerAdapter adapter = network.createBannerAdapter(activity, null, true);
        adapter.parseConfig(new JSONObject("{'si':30294}"));
        adapter.setListener(host);
        // The recorder is both the listener and the banner callback, so all events land in one
        // list.
        adapter.setBannerCallback(host);
        adapter.load();
        host.await(2);
        assertTrue(adapter.isReady());
        MyTargetView view = (MyTargetView) adapter.getView();
        // A click on the banner view itself yields "click" and "leave", with no open or close.
        view.performClick();
        assertEquals(asList("receive", "attached", "click", "leave"), host.events);

        adapter.destroy();
        // After destroy, a click on the same view must record nothing, so the count stays at four.
        view.performClick();
        assertEquals(4, host.events.size());
        assertFalse(adapter.isReady());
        // Loading again after destroy does not make the adapter ready at once.
        adapter.load();
        assertFalse(adapter.isReady());
    }
}
