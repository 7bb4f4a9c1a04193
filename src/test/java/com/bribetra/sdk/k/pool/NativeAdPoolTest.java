/*
 * Tests NativeAdPool against the in-process search server. Requested ads arrive on the main looper
 * in request order, and the pool then refills to its configured size and serves later requests
 * from ready ads. A load with no ad networks fails every pending ad, PriorityAssigner ranks
 * earlier batches above later ones, and flagged ads go only to requests that allow them. The pool
 * is a singleton, so dropPool clears its static instance field by reflection before and after
 * tests, and the private fields readyAds, loading and loadListener are read the same way.
 */
package com.bribetra.sdk.k.pool;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.AdLoadListener;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.model.config.AdConfig2;
import com.bribetra.sdk.util.config.ConfigChangeDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdPoolTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Drops the pool singleton, so no test's ready ads or unfinished load reach another test. */
    public static void dropPool() throws Exception {
        Field instance = NativeAdPool.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field, so the target object passed is null.
        instance.set(null, null);
    }

    public static NativeAdPool freshPool(Context context) throws Exception {
        // The server setting is written before the old pool is dropped and a new one is created.
        TestSupport.startServer(context);
        dropPool();
        return NativeAdPool.getInstance(context);
    }

    private static Object field(Object pool, String name) throws Exception {
        Field f = NativeAdPool.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(pool);
    }

    private static int ready(NativeAdPool pool) {
        try {
            return ((Collection<?>) field(pool, "readyAds")).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static AdRequest request(int count) {
        return new AdRequest.AdRequestBuilder().setCount(count).build();
    }

    @After
    public void tearDown() throws Exception {
        dropPool();
    }

    @Before
    public void setUp() throws Exception {
        ConfigChangeDetector.init(this.context);
        ConfigChangeDetector.reset();
    }

    @Test
    public void adsFillInPriorityOrderThenPoolRefillsAndServesAtOnce() throws Exception {
        NativeAdPool pool = freshPool(this.context);
        List<PooledNativeAd> ads = pool.getAds(request(3));
        // All three ads are handed out at once; none has loaded yet, as the loop below asserts.
        assertEquals(3, ads.size());
        FrameLayout container = new FrameLayout(this.context);
        // Rendered before the ad arrives; the check further down shows the ad is bound to this
        // same container once it loads.
        ads.get(2).renderInto(container);
        List<PooledNativeAd> arrived = new ArrayList<>();
        for (PooledNativeAd ad : ads) {
            assertFalse(ad.hasAd());
            ad.addListener(new PooledNativeAd.Listener() {
                public void onAdLoaded(PooledNativeAd instance) {
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    assertNotNull(instance.ad.getTitle());
                    arrived.add(instance);
                }

                public void onAdLoadError(PooledNativeAd instance, String errorMessage) {
                    fail(errorMessage);
                }
            });
        }
        TestSupport.waitFor(() -> arrived.size() == 3);
        // List equality also checks that the ads arrived in the order they were requested.
        assertEquals(ads, arrived);
        assertSame(container, ((NativeAd2) ads.get(2).ad).binder.view);

        int poolSize = AdManager.getInstance().getConfig(false, false).nativePoolSize;
        // After the requested ads arrive, the pool keeps loading until readyAds reaches the
        // configured nativePoolSize.
        TestSupport.waitFor(() -> ready(pool) == poolSize);
        assertFalse((Boolean) field(pool, "loading"));
        for (PooledNativeAd ad : pool.getAds(request(2))) {
            // Served from ready ads, so these already hold an ad without any waiting.
            assertTrue(ad.hasAd());
        }
        // Taking two ready ads starts another refill back to the full pool size.
        TestSupport.waitFor(() -> ready(pool) == poolSize);
    }

    @Test
    public void loadErrorFailsEveryPendingAd() throws Exception {
        AdManager.init(this.context, false);
        List<AdConfig2.NetworkSettings> networks = AdManager.getInstance().getConfig(false, false).networks;
        List<AdConfig2.NetworkSettings> saved = new ArrayList<>(networks);
        // Empties the shared config's list in place so the load has no network; the finally block
        // puts the entries back for later tests.
        networks.clear();
        try {
            List<String> errors = new ArrayList<>();
            for (PooledNativeAd ad : freshPool(this.context).getAds(request(2))) {
                ad.addListener(new PooledNativeAd.Listener() {
                    public void onAdLoaded(PooledNativeAd instance) {
                        fail();
                    }

                    public void onAdLoadError(PooledNativeAd instance, String errorMessage) {
                        errors.add(errorMessage);
                    }
                });
            }
            // Both pending ads must get an error, not only the first.
            TestSupport.waitFor(() -> errors.size() == 2);
            assertNotNull(errors.get(0));
        } finally {
            networks.addAll(saved);
        }
    }

    @Test
    public void laterRequestsRankBelowTheFirstOnes() {
        PriorityAssigner assigner = new PriorityAssigner();
        List<PooledNativeAd> pending = new ArrayList<>();
        int[] batches = {2, 2, 2, 1};
        for (int size : batches) {
            List<PooledNativeAd> batch = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                batch.add(new PooledNativeAd(request(1)));
            }
            assigner.assignPriorities(0, pending, batch);
            pending.addAll(batch);
        }
        int max = Integer.MAX_VALUE;
        // The first four ads get descending priorities from Integer.MAX_VALUE, while the last
        // three, from the third and fourth batches, get 1, 2 and 3.
        int[] expected = {max, max - 1, max - 2, max - 3, 1, 2, 3};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pending.get(i).priority);
        }
    }

    @Test
    public void flaggedAdsGoOnlyToRequestsThatAllowThem() throws Exception {
        AdRequest plain = request(1);
        AdRequest allowing = request(1);
        allowing.optedIn = true;
        // This request sets both flags, so the checks below show that it accepts either kind of
        // flagged ad and a plain request accepts neither.
        allowing.allowRestricted = true;
        NativeAd2<Object> ad = new NativeAd2<>(null, null);
        assertTrue(NativeAdPool.isCompatible(ad, new PooledNativeAd(plain)));
        ad.restricted = true;
        assertFalse(NativeAdPool.isCompatible(ad, new PooledNativeAd(plain)));
        assertTrue(NativeAdPool.isCompatible(ad, new PooledNativeAd(allowing)));
        ad.restricted = false;
        ad.requiresOptIn = true;
        assertFalse(NativeAdPool.isCompatible(ad, new PooledNativeAd(plain)));
        assertTrue(NativeAdPool.isCompatible(ad, new PooledNativeAd(allowing)));

        // a flagged ad that the waiting ad may not take waits in the pool
        NativeAdPool pool = freshPool(this.context);
        PooledNativeAd waiting = pool.getAds(plain).get(0);
        ((AdLoadListener) field(pool, "loadListener")).onAdLoaded(Collections.<Ad>singletonList(ad));
        assertFalse(waiting.hasAd());
        // The plain request may not take the flagged ad, so the ad stays in readyAds and the
        // waiting ad stays empty.
        assertTrue(((Collection<?>) field(pool, "readyAds")).contains(ad));
    }
}
