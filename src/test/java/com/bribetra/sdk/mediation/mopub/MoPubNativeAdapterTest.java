/*
 * Tests the MoPub native adapter through AdapterDriver: one ad is loaded, then linked to a row in
 * which one view carries the click-tracker tag, then unlinked. The error test covers an empty ad
 * unit id and a placement without one. The network config sets only "vtd" to false.
 */
package com.bribetra.sdk.mediation.mopub;

import static com.bribetra.sdk.mediation.MediationError.MediationErrorType.UNKNOWN;
import static com.bribetra.sdk.mediation.nativead.AdapterDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.manager.nativead.tracking.NativeAdClickTracker;
import com.bribetra.sdk.mediation.nativead.AdapterDriver;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoPubNativeAdapterTest {

    /**
     * The ad arrives; link prepares the row (a click opens the ad) and tracks a click on a tagged
     * view through the adapter; unlink clears both.
     */
    @Test
    public void loadsLinksAndUnlinks() throws Exception {
        // One ad, with neither a media view nor an icon view requested.
        AdapterDriver d = load("{\"ai\":\"unit\"}", request(1, false, false));
        NativeAd2 ad = d.ads(1, "MoPub", "unit", "mopub", 4.5f).get(0);
        ViewGroup row = d.row(ad);
        // The call to action at index 3 gets the NativeAdClickTracker tag before link, so link
        // handles it apart from the rest of the row.
        View action = row.getChildAt(3);
        action.setTag(NativeAdClickTracker.TAG_KEY, true);
        NativeAdManager.getInstance().link(row, ad);
        // A click on the row opens the page for this ad's number, e.g. base + "click/mopub-1".
        assertEquals(d.base + "click/mopub-" + ad.getTitle().split(" ")[2], d.click(row));
        // The tagged view opens no page; its click goes to the adapter instead and is counted
        // once.
        assertNull(d.click(action));
        assertEquals(1, d.clicks);
        NativeAdManager.getInstance().unlink(row, ad);
        // After unlink, neither the row nor the tagged view keeps a listener.
        assertFalse(row.hasOnClickListeners() || action.hasOnClickListeners());
    }

    /**
     * No fill and a missing placement JSON end as errors.
     */
    @Test
    public void errors() throws Exception {
        // An empty ad unit id ends as an unknown error, and the adapter is not ready.
        AdapterDriver d = load("{\"ai\":\"\"}", request(1, false, false));
        assertEquals(UNKNOWN, d.error.type);
        assertFalse(d.adapter.isReady());
        // A placement without "ai" fails during parsing.
        assertThrows(PlacementParseException.class, () -> load("{\"bw\":1}", request(1, false, false)));
    }

    private static AdapterDriver load(String placement, AdRequest request) throws Exception {
        return new AdapterDriver().load(new MoPubNetwork(), "{\"vtd\":false}", placement, request);
    }
}
