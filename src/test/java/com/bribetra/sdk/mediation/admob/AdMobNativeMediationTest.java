/*
 * Tests the AdMob native adapter through AdapterDriver, with a fresh load for each case. It checks
 * the delivered ads, linking and unlinking a row, and the errors reported for no fill, a request
 * without a media view, and a bad or missing placement. Every load uses the same network config
 * and, unless a case changes it, the unit id "unit", so titles end in "for unit".
 */
package com.bribetra.sdk.mediation.admob;

import static com.bribetra.sdk.mediation.MediationError.MediationErrorType.INTEGRATION;
import static com.bribetra.sdk.mediation.MediationError.MediationErrorType.NO_MORE_INVENTORY;
import static com.bribetra.sdk.mediation.nativead.AdapterDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.nativead.AdapterDriver;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;
import com.bribetra.sdk.util.view.NativeViewFinder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobNativeMediationTest {

    /**
     * Network config handed to parseNetworkConfig before each adapter is created.
     */
    private static final String NETWORK = "{\"dff\":false,\"cdt\":false,\"tfuac\":false,\"m\":false}";
    private static final String UNIT = "{\"aui\":\"unit\"}";

    /**
     * The batch of ads arrives once; link wraps the row in a UnifiedNativeAdView whose asset views
     * (icon, title, text, call to action, media) open the ad; unlink puts the row back.
     */
    @Test
    public void loadsLinksAndUnlinks() throws Exception {
        // Two ads, with a media view and no icon view.
        AdapterDriver d = load(UNIT, request(2, true, false));
        // The second of the two ads is the one linked.
        NativeAd2 ad = d.ads(2, "AdMob", "unit", null, null).get(1);
        ViewGroup row = d.row(ad);
        // The four app views and the media view are captured before linking, because link moves
        // them inside a wrapper where getChildAt on the row no longer reaches them.
        View[] views = {row.getChildAt(0), row.getChildAt(1), row.getChildAt(2), row.getChildAt(3),
                NativeViewFinder.findView(row, MediaView.class)};
        NativeAdManager.getInstance().link(row, ad);
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof UnifiedNativeAdView);
        // The third word of a title such as "AdMob ad 2 for unit" is the ad number, so the
        // expected page is base + "click/admob-2".
        String page = d.base + "click/admob-" + ad.getTitle().split(" ")[2];
        for (View view : views) {
            assertEquals(page, d.click(view));
        }
        NativeAdManager.getInstance().unlink(row, ad);
        // Six children again: the four app views plus the SDK icon and media views that row adds.
        assertEquals(6, row.getChildCount());
        // The title view is back at index 1, so unlink restores the order, not just the count.
        assertEquals(views[1], row.getChildAt(1));
        assertNull(NativeViewFinder.findView(row, NativeAdView.class));
    }

    /**
     * No fill, a request without a media view, and a missing or absent placement JSON end as errors.
     */
    @Test
    public void errors() throws Exception {
        // Asking for zero ads ends as no more inventory.
        assertEquals(NO_MORE_INVENTORY, load(UNIT, request(0, true, false)).error.type);
        // A request without a media view ends as an integration error and leaves the adapter not
        // ready.
        AdapterDriver d = load(UNIT, request(2, false, false));
        assertEquals(INTEGRATION, d.error.type);
        assertFalse(d.adapter.isReady());
        // A placement without the unit id fails inside parseConfig and is thrown from load, not
        // reported to the listener.
        assertThrows(PlacementParseException.class, () -> load("{\"x\":1}", request(1, true, false)));
        assertThrows(MissingConfigException.class, () -> load(null, request(1, true, false)));
    }

    private static AdapterDriver load(String placement, AdRequest request) throws Exception {
        // Each call builds a new driver, adapter and server, so one case's state cannot reach
        // another.
        return new AdapterDriver().load(new Placement(), NETWORK, placement, request);
    }
}
