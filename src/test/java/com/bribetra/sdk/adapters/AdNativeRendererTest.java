/*
 * Checks the order in which AdNativeRenderer.Builder.build rejects ids. A zero layout id fails
 * first, then a missing title id, then a missing call-to-action id. Once icon and cover ids are
 * also set the build passes, and adding nativeAdIconId or mediaId to that set makes it fail with
 * ResourceErrorException. An AdSlots.Builder with nothing set fails with IllegalStateException.
 */
package com.bribetra.sdk.adapters;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.adapters.positions.AdSlots;
import com.bribetra.sdk.k.error.MissingResourceIdException;
import com.bribetra.sdk.k.error.ResourceErrorException;
import com.bribetra.sdk.k.error.ResourceIdRequiredException;
import com.tr.apps.torrentsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNativeRendererTest {

    @Test
    public void buildersRejectWhatTheFragmentRejects() {
        assertThrows(MissingResourceIdException.class, () -> new AdNativeRenderer.Builder(0).build());
        AdNativeRenderer.Builder builder = new AdNativeRenderer.Builder(R.layout.adview_bribetra);
        assertEquals("A resource id must be provided for 'title'",
                assertThrows(ResourceIdRequiredException.class, builder::build).getMessage());
        builder.titleId = R.id.nativeAdTitle;
        assertEquals("A resource id must be provided for 'callToAction'",
                assertThrows(ResourceIdRequiredException.class, builder::build).getMessage());
        builder.callToActionId = R.id.native_ad_action;
        builder.iconId = R.id.nativeAdImage;
        builder.coverId = R.id.nativeAdImage;
        // This passing build is the baseline that the next two failures start from.
        builder.build();
        builder.nativeAdIconId = R.id.nativeAdImage;
        assertThrows(ResourceErrorException.class, builder::build);
        // Clearing the icon id first means the next failure comes from mediaId alone.
        builder.nativeAdIconId = 0;
        builder.mediaId = R.id.nativeAdImage;
        assertThrows(ResourceErrorException.class, builder::build);
        assertThrows(IllegalStateException.class, () -> new AdSlots.Builder().build());
    }
}
