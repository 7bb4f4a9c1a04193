/*
 * Tests the myTarget native adapter through AdapterDriver: one ad from slot 30294 is loaded,
 * checked, linked and unlinked, then the error paths are checked. Here no fill reaches the driver
 * as a load-failure throwable rather than as a MediationError.
 */
package com.bribetra.sdk.mediation.mailru;

import static com.bribetra.sdk.mediation.nativead.AdapterDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.view.ViewGroup;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.exception.mediation.MissingConfigException;
import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.nativead.AdapterDriver;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailRuNativeAdapterTest {

    /**
     * The ad arrives; link registers the row with the network, whose clicks reach the adapter
     * listener; unlink unregisters it.
     */
    @Test
    public void loadsLinksAndUnlinks() throws Exception {
        // One ad, with neither a media view nor an icon view requested.
        AdapterDriver d = load("{\"si\":30294}", request(1, false, false));
        // Expects a title like "myTarget ad n for 30294", images under the "mytarget" prefix and a
        // rating of 4.5.
        NativeAd2 ad = d.ads(1, "myTarget", "30294", "mytarget", 4.5f).get(0);
        ViewGroup row = d.row(ad);
        NativeAdManager.getInstance().link(row, ad);
        row.performClick();
        // One click counted; the driver counts both adapter clicks and onAdClicked, so exactly one
        // of them fired.
        assertEquals(1, d.clicks);
        NativeAdManager.getInstance().unlink(row, ad);
        // performClick returns false once no click listener is left on the row.
        assertFalse(row.performClick());
    }

    /**
     * No fill, and a bad or absent placement JSON end as errors.
     */
    @Test
    public void errors() throws Exception {
        AdapterDriver d = load("{\"si\":0}", request(1, false, false));
        // No fill comes through onMediationAdapterLoadFailed, which sets failure.
        assertNotNull(d.failure);
        assertFalse(d.adapter.isReady());
        // "si" must be a number; a string is a parse error.
        assertThrows(PlacementParseException.class, () -> load("{\"si\":\"x\"}", request(1, false, false)));
        assertThrows(MissingConfigException.class, () -> load(null, request(1, false, false)));
    }

    private static AdapterDriver load(String placement, AdRequest request) throws Exception {
        return new AdapterDriver().load(new MailRuProvider(), "{}", placement, request);
    }
}
