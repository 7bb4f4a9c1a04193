/*
 * Tests the Facebook native adapter: loading, linking and unlinking for both placement shapes, the
 * error outcomes, and the batch manager on its own. The first two tests go through AdapterDriver.
 * The third subclasses AbstractNativeAdManager directly and feeds it two ids, the second empty, so
 * the second ad request fails. It then checks that the ad loaded first still reaches the listener
 * as a single "loaded" event.
 */
package com.bribetra.sdk.mediation.facebook;

import static com.bribetra.sdk.mediation.MediationError.MediationErrorType.INTEGRATION;
import static com.bribetra.sdk.mediation.MediationError.MediationErrorType.UNKNOWN;
import static com.bribetra.sdk.mediation.nativead.AdapterDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.NativeAdIconView;
import com.bribetra.sdk.NativeAdMediaView;
import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.facebook.nativead.AbstractNativeAdManager;
import com.bribetra.sdk.mediation.nativead.AdapterDriver;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.util.view.NativeViewFinder;
import com.facebook.ads.MediaView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {

    /**
     * Network config given to FacebookProvider before each adapter is created.
     */
    private static final String NETWORK = "{\"cd\":true,\"a\":false,\"ntm\":\"H\"}";

    /**
     * Both managers (media view, and icon view with "nb") load the batch; link hands the row's views
     * to the Facebook ad, which makes them clickable; unlink takes them back.
     */
    @Test
    public void loadsLinksAndUnlinks() throws Exception {
        // Runs the same checks twice, once with the placement id alone and once with "nb" added.
        for (String placement : new String[] {"{\"p\":\"pl\"}", "{\"p\":\"pl\",\"nb\":true}"}) {
            // Two ads, with both media and icon views requested.
            AdapterDriver d = load(placement, request(2, true, true));
            NativeAd2 ad = d.ads(2, "Facebook", "pl", null, null).get(0);
            ViewGroup row = d.row(ad);
            // The SDK views at indexes 4 and 5 must both hold a Facebook MediaView after loading,
            // whichever placement is used.
            assertNotNull(NativeViewFinder.findView(row.getChildAt(4), MediaView.class));
            assertNotNull(NativeViewFinder.findView(row.getChildAt(5), MediaView.class));
            NativeAdManager.getInstance().link(row, ad);
            // The row itself, the title, the call to action and the SDK media view; read after
            // link, since that is when their click listeners appear.
            View[] views = {row, row.getChildAt(1), row.getChildAt(3), row.getChildAt(5)};
            for (View view : views) {
                assertTrue(view.hasOnClickListeners());
            }
            NativeAdManager.getInstance().unlink(row, ad);
            // Unlink must remove the listeners from the very same views.
            for (View view : views) {
                assertFalse(view.hasOnClickListeners());
            }
        }
    }

    /**
     * No fill, a request without the media view or (for "nb") the icon view, and a missing or absent
     * placement JSON end as errors.
     */
    @Test
    public void errors() throws Exception {
        // An empty placement id ends as an unknown error, not an integration error.
        assertEquals(UNKNOWN, load("{\"p\":\"\"}", request(1, true, true)).error.type);
        // No media view requested: integration error, and the adapter is not ready.
        AdapterDriver d = load("{\"p\":\"pl\"}", request(1, false, true));
        assertEquals(INTEGRATION, d.error.type);
        assertFalse(d.adapter.isReady());
        // With "nb", a request without an icon view is also an integration error.
        assertEquals(INTEGRATION, load("{\"p\":\"pl\",\"nb\":true}", request(1, true, false)).error.type);
        // "nb" without "p" fails during parsing and is thrown.
        assertThrows(PlacementParseException.class, () -> load("{\"nb\":true}", request(1, true, true)));
        assertThrows(MissingConfigException.class, () -> load(null, request(1, true, true)));
    }

    /**
     * When the last request of a batch fails, the ads that loaded before it are delivered.
     */
    @Test
    public void aLastFailedRequestStillDeliversTheLoadedAds() {
        // The first ad request uses "pl"; the second uses an empty id, which fails as it does in
        // errors().
        String[] ids = {"pl", ""};
        List<String> events = new ArrayList<>();
        // The 2 matches the length of ids: createNativeAd indexes ids by made, so a third call
        // would run past the array.
        AbstractNativeAdManager<NativeAd> manager = new AbstractNativeAdManager<NativeAd>(RuntimeEnvironment.getApplication(), null, null, 2, null) {
            // Counts createNativeAd calls and selects the next id.
            int made;

            protected NativeAd createNativeAd(Context context, FacebookPlacementConfig config) {
                return new NativeAd(context, ids[this.made++]);
            }

            protected NativeAd2<NativeAd> toMediationAd(NativeAd ad) {
                return new NativeAd2<>(null, ad);
            }

            // Left empty because this test never links a view.
            protected void bindNativeAd(NativeAd ad, View container, NativeAdIconView icon, NativeAdMediaView media, List<View> views) {
            }
        };
        manager.listener = new AbstractNativeAdManager.Listener() {
            public void onIntegrationError(MediationError error) {
                events.add("integration error");
            }

            public void onFacebookError(AdError error) {
                events.add("error");
            }

            public void onAdsLoaded() {
                events.add("loaded");
            }

            public void onUnexpectedError(Throwable throwable) {
                events.add("unexpected error");
            }
        };
        manager.loadAds();
        // Waits for the first callback only; the assertion that follows shows that it was "loaded"
        // and that no error came before it.
        TestSupport.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
        // Only one ad is kept, because the failed second request adds nothing.
        assertEquals(1, manager.loadedAds.size());
    }

    private static AdapterDriver load(String placement, AdRequest request) throws Exception {
        return new AdapterDriver().load(new FacebookProvider(), NETWORK, placement, request);
    }
}
