/*
 * Loads native ads through NativeAdManager after TestSupport starts a server for each test. The
 * tests check the loaded fields, overlapping loads, binding image views, link, unlink and dismiss,
 * degraded images, request errors and the network waterfall. The load helpers block until the
 * listener answers and require that it answered on the main looper. The waterfall test edits the
 * config through emptyIds and clears ConfigStore and AdManager afterwards, so the edited config
 * does not reach later tests.
 */
package com.bribetra.sdk.nativead;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdLoadListener;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.util.config.ConfigChangeDetector;
import com.bribetra.sdk.util.config.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private final NativeAdManager manager = NativeAdManager.getInstance();
    private Context context;

    /**
     * Records the listener's answer; load polls ads and error, and onMain tells whether the
     * callback ran on the main looper.
     */
    static final class Result implements AdLoadListener {
        List<Ad> ads;
        String error;
        boolean onMain;

        public void onAdLoaded(List<Ad> ads) {
            this.ads = ads;
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onLoadError(String code) {
            this.error = code;
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        this.context = RuntimeEnvironment.getApplication();
        // The server is started before each test so loads have a server to reach.
        TestSupport.startServer(this.context);
    }

    private Result load(int count) {
        return load(new AdRequest.AdRequestBuilder().setCount(count).build());
    }

    private Result load(AdRequest request) {
        Result result = new Result();
        this.manager.load2(this.context, request, false, result);
        // Waits until either callback has stored its result.
        TestSupport.waitFor(() -> result.ads != null || result.error != null);
        assertTrue(result.onMain);
        return result;
    }

    private Bitmap bitmapOf(Ad.NativeAdImage image) {
        ImageView view = viewOf(image);
        // setImage fills the view later, so the view is polled until it holds a BitmapDrawable.
        TestSupport.waitFor(() -> bitmap(view) != null);
        return bitmap(view);
    }

    /** Empties the ad ids in the placement settings of the first n networks of the shipped waterfall. */
    private void emptyIds(int n) throws Exception {
        // Resets change detection and clears the stored config and AdManager, so the config is
        // read afresh before it is edited.
        ConfigChangeDetector.init(this.context);
        ConfigChangeDetector.reset();
        ConfigStore.getInstance().clear();
        AdManager.getInstance().clear();
        JSONArray networks = ConfigStore.getInstance().get(this.context).getJSONArray("networks");
        for (int i = 0; i < n; i++) {
            JSONObject placement = networks.getJSONObject(i).getJSONObject("placement");
            for (int k = 0; k < placement.names().length(); k++) {
                String key = placement.names().getString(k);
                Object value = placement.get(key);
                // Strings become "", numbers become 0 and other values stay, so {"id":"x","n":3}
                // turns into {"id":"","n":0}.
                placement.put(key, value instanceof String ? "" : value instanceof Number ? 0 : value);
            }
        }
        // Re-initialises AdManager after the edit so the loads that follow see the blanked
        // placements.
        AdManager.init(this.context, false);
    }

    @Test
    public void loadsTheFirstNetworkThatFills() {
        // Two ads from MoPub, each with a 128 by 128 icon and a 1200 by 628 image.
        Result result = load(2);
        assertNull(result.error);
        for (Ad ad : result.ads) {
            assertEquals("MoPub", ad.getNetworkName());
            assertTrue(ad.getTitle().startsWith("MoPub ad"));
            assertNotNull(ad.getSubtitle());
            assertTrue(ad.getIcon().getUrl().contains("/img/mopub-icon-"));
            assertEquals(Integer.valueOf(128), ad.getIcon().getWidth());
            assertEquals(Integer.valueOf(128), ad.getIcon().getHeight());
            assertTrue(ad.getImage().getUrl().contains("/img/mopub-image-"));
            assertEquals(Integer.valueOf(1200), ad.getImage().getWidth());
            assertEquals(Integer.valueOf(628), ad.getImage().getHeight());
        }
    }

    @Test
    public void overlappingLoadsBothAnswer() {
        Result first = new Result();
        Result second = new Result();
        // Both loads are issued before either answers, and the wait below ends only when each
        // listener has received ads.
        this.manager.load2(this.context, new AdRequest.AdRequestBuilder().setCount(1).build(), false, first);
        this.manager.load2(this.context, new AdRequest.AdRequestBuilder().setCount(1).build(), false, second);
        TestSupport.waitFor(() -> first.ads != null && second.ads != null);
    }

    @Test
    public void setImageLinkUnlinkDismiss() {
        NativeAd2 ad = (NativeAd2) load(1).ads.get(0);
        // The adapter's batch, kept to check that dismissing its only ad empties it.
        List<NativeAd2> batch = ad.adapter.getAds();
        Bitmap icon = bitmapOf(ad.getIcon());
        assertEquals(128, icon.getWidth());
        FrameLayout group = new FrameLayout(this.context);
        this.manager.link(group, ad);
        // link stores the group in the ad's binder and sets a click listener on it, and unlink
        // undoes both.
        assertSame(group, ad.binder.view);
        assertTrue(group.hasOnClickListeners());
        this.manager.unlink(group, ad);
        assertNull(ad.binder.view);
        assertFalse(group.hasOnClickListeners());
        this.manager.dismiss(ad);
        assertTrue(ad.destroyed);
        assertTrue(batch.isEmpty());
    }

    /**
     * A view bound to an image gets it although a view before it was collected, and although
     * another view of that image moved on to another image.
     */
    @Test
    public void everyLiveViewOfAnImageGetsIt() throws Exception {
        Ad ad = load(1).ads.get(0);
        // Held only weakly, so the first bound view can be collected before its image arrives.
        WeakReference<ImageView> collected = new WeakReference<>(viewOf(ad.getIcon()));
        ImageView moved = viewOf(ad.getIcon());
        ImageView stays = viewOf(ad.getIcon());
        // Rebinding moves this view to the large image, which it must show instead of the icon it
        // was first bound to.
        this.manager.setImage(moved, ad.getImage());
        // Up to 50 rounds of gc and a 10 ms sleep, about half a second, until the weak reference
        // clears.
        for (int i = 0; i < 50 && collected.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(collected.get());
        TestSupport.waitFor(() -> bitmap(stays) != null && bitmap(moved) != null);
        // stays keeps the 128-wide icon and moved gets the 1200-wide image.
        assertEquals(128, bitmap(stays).getWidth());
        assertEquals(1200, bitmap(moved).getWidth());
    }

    private ImageView viewOf(Ad.NativeAdImage image) {
        ImageView view = new ImageView(this.context);
        this.manager.setImage(view, image);
        return view;
    }

    private static Bitmap bitmap(ImageView view) {
        // Returns null for any drawable that is not a BitmapDrawable, and for no drawable at all.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void failedImagesDegradeWithoutFailingTheLoad() {
        String base = System.getProperty("standin.server");
        // Appends gone/ to the standin.server property for this load only, and the finally block
        // restores it even if load throws.
        System.setProperty("standin.server", base + "gone/");
        Result result;
        try {
            result = load(1);
        } finally {
            System.setProperty("standin.server", base);
        }
        Ad ad = result.ads.get(0);
        // The failed image comes back as null, while the icon becomes a 1 by 1 bitmap whose single
        // pixel is 0, fully transparent.
        assertNull(ad.getImage());
        Bitmap pixel = bitmapOf(ad.getIcon());
        assertEquals(1, pixel.getWidth());
        assertEquals(0, pixel.getPixel(0, 0));
    }

    @Test
    public void errorsAndTheWaterfall() throws Exception {
        // A count of 11 is rejected with INVALID_REQUEST.
        assertEquals("INVALID_REQUEST", load(11).error);
        try {
            // With the first network's ids blanked, AdMob is the network that fills.
            emptyIds(1);
            AdRequest withMediaView = new AdRequest.Builder().withMediaView().build();
            // The count is set directly on the built request's field.
            withMediaView.count = 2;
            List<Ad> ads = load(withMediaView).ads;
            assertEquals(2, ads.size());
            assertEquals("AdMob", ads.get(0).getNetworkName());
            List<NativeAd2> batch = ((NativeAd2) ads.get(0)).adapter.getAds();
            this.manager.dismiss(ads.get(0));
            // Dismissing one of two ads leaves the batch whole, and it empties only once the
            // second ad is dismissed too.
            assertEquals(2, batch.size());
            this.manager.dismiss(ads.get(1));
            assertTrue(batch.isEmpty());
            // Blanking the first nine networks leaves none that fills, so the load ends in
            // NO_FILL.
            emptyIds(9);
            assertEquals("NO_FILL", load(withMediaView).error);
        } finally {
            // Clears the edited config and AdManager state even when an assertion fails.
            ConfigStore.getInstance().clear();
            AdManager.getInstance().clear();
        }
    }
}
