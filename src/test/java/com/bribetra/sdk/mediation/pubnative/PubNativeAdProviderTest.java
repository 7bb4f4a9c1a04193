/*
 * Loads PubNative native ads through AdapterDriver with a token network config and checks linking,
 * click handling, unlinking, dismissal and the error paths. The private load helper builds a new
 * PubNativeAdapter on every call, so each load starts from an unused adapter. Only the placement
 * JSON and the request vary between loads.
 */
package com.bribetra.sdk.mediation.pubnative;

import static com.bribetra.sdk.mediation.MediationError.MediationErrorType.UNKNOWN;
import static com.bribetra.sdk.mediation.nativead.AdapterDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.nativead.AdapterDriver;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PubNativeAdProviderTest {

    /**
     * Network config shared by every load in this class.
     */
    private static final String NETWORK = "{\"k\":\"token\"}";

    /**
     * The batch arrives; link starts tracking, and a click anywhere in the row opens the ad; unlink
     * stops it.
     */
    @Test
    public void loadsLinksAndUnlinks() throws Exception {
        // Placement with z set to 1 and c set to false.
        AdapterDriver d = load("{\"z\":\"1\",\"c\":false}", request(2, false, false));
        List<NativeAd2> batch = new ArrayList<>(d.ads(2, "PubNative", "1", "pubnative", 4.5f));
        // The second ad of the batch is the one linked, which leaves the first ad never linked.
        NativeAd2 ad = batch.get(1);
        ViewGroup row = d.row(ad);
        NativeAdManager.getInstance().link(row, ad);
        // The expected click page is d.base plus click/pubnative- plus the third space-separated
        // word of the ad title.
        String page = d.base + "click/pubnative-" + ad.getTitle().split(" ")[2];
        // The row itself and two of its children, so a click anywhere in the row is covered.
        View[] views = {row, row.getChildAt(1), row.getChildAt(3)};
        for (View view : views) {
            assertEquals(page, d.click(view));
        }
        NativeAdManager.getInstance().unlink(row, ad);
        for (View view : views) {
            // After unlink, no click on the row or its children reaches a page.
            assertNull(d.click(view));
        }
        // dismiss destroys every ad of the batch, the one never linked too
        for (NativeAd2 each : batch) {
            NativeAdManager.getInstance().dismiss(each);
            assertTrue(each.destroyed);
        }
    }

    /**
     * No fill, and a missing placement JSON end as errors.
     */
    @Test
    public void errors() throws Exception {
        // An empty z yields the UNKNOWN error type and leaves the adapter not ready.
        AdapterDriver d = load("{\"z\":\"\",\"c\":false}", request(1, false, false));
        assertEquals(UNKNOWN, d.error.type);
        assertFalse(d.adapter.isReady());
        // A placement without c fails to parse and throws out of load.
        assertThrows(PlacementParseException.class, () -> load("{\"z\":\"1\"}", request(1, false, false)));
    }

    private static AdapterDriver load(String placement, AdRequest request) throws Exception {
        return new AdapterDriver().load(new PubNativeAdapter(), NETWORK, placement, request);
    }
}
