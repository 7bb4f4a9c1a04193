/*
 * Tests AdSlots position arithmetic and how AdPositions maps positions once slots hold ads, using
 * slot sets built from fixed positions plus an optional repeat interval. Each test gets a fresh
 * NativeAdPool backed by the in-process search server, and tearDown drops that singleton so ads
 * loaded in one test do not reach the next. fill prefetches and waits for real ads, so the tests
 * can tell filled slots from unfilled ones. The last test checks which slots a LoadingWindow asks
 * ads for, depending on the last bound position.
 */
package com.bribetra.sdk.adapters.positions;

import static org.junit.Assert.*;

import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.k.pool.NativeAdPool;
import com.bribetra.sdk.k.pool.NativeAdPoolTest;
import com.bribetra.sdk.recycler.loading.LoadingWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

/** The position rules, on the worked examples of the slots A (5, every 15), B (1 and 5) and C (3, every 4). */
@RunWith(RobolectricTestRunner.class)
public class AdPositionsTest {

    private NativeAdPool pool;

    static AdSlots slots(int repeat, int... fixed) {
        AdSlots.Builder builder = new AdSlots.Builder();
        for (int position : fixed) {
            builder.addFixedPosition(position);
        }
        // The interval counts items between ads, so after the last fixed slot one falls every
        // interval + 1 positions: fixed 5 with 15 gives 5, 21, 37, and interval 4 alone gives 4,
        // 9, 14, 19.
        builder.repeatInterval = repeat;
        return builder.build();
    }

    private static List<Integer> slotsBelow(AdSlots slots, int end) {
        List<Integer> found = new ArrayList<>();
        // Scans positions 0 to end - 1.
        for (int n = 0; n < end; n++) {
            if (slots.isAdPosition(n)) {
                found.add(n);
            }
        }
        return found;
    }

    /** Asserts f(in) == out for each pair in, out. */
    private static void check(IntUnaryOperator f, int... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // The message names the input, so a failure shows which pair broke.
            assertEquals("f(" + pairs[i] + ")", pairs[i + 1], f.applyAsInt(pairs[i]));
        }
    }

    /** Takes a pool ad for each slot and waits until it has arrived. */
    private AdPositions fill(AdPositions positions, int... slots) {
        for (int slot : slots) {
            // A one-slot range, so each call asks for exactly that slot's ad.
            positions.prefetch(slot, slot + 1);
            TestSupport.waitFor(() -> positions.hasAd(slot));
        }
        return positions;
    }

    private AdPositions positions(AdSlots slots) {
        AdPositions positions = new AdPositions(this.pool, slots);
        positions.request = new AdRequest.Builder().build();
        // A default request and a listener that ignores updates.
        positions.listener = netPosition -> { };
        return positions;
    }

    @After
    public void tearDown() throws Exception {
        NativeAdPoolTest.dropPool();
    }

    @Before
    public void setUp() throws Exception {
        this.pool = NativeAdPoolTest.freshPool(RuntimeEnvironment.getApplication());
    }

    @Test
    public void slotGeometry() {
        AdSlots a = slots(15, 5);
        assertEquals(Arrays.asList(5, 21, 37, 53, 69), slotsBelow(a, 70));
        // Item positions subtract the slots below them: 22 gives 20 because slots 5 and 21 lie
        // below, and 6 gives 5.
        check(a::getItemPosition, 4, 4, 6, 5, 20, 19, 22, 20, 36, 34, 38, 35, 52, 49, 54, 50);
        AdSlots c = slots(4, 3);
        assertEquals(Arrays.asList(3, 8, 13, 18, 23), slotsBelow(c, 25));
        check(c::getItemPosition, 4, 3, 7, 6, 9, 7, 12, 10, 14, 11, 17, 14, 19, 15);
        assertEquals(Arrays.asList(4, 9, 14, 19), slotsBelow(slots(4), 20));
    }

    @Test
    public void onlyFilledSlotsTakeRows() {
        AdPositions a = fill(positions(slots(15, 5)), 5, 37);
        // With 5 and 37 filled, inputs up to 20 come back unchanged and from 21 on come back one
        // higher, so the unfilled slot 21 is never returned while 36 gives the filled slot 37.
        check(a::getNetPosition, 0, 0, 5, 5, 20, 20, 21, 22, 22, 23, 34, 35, 35, 36, 36, 37, 37, 38);
        check(row -> a.slots.getItemPosition(a.getNetPosition(row)), 21, 20, 37, 35);
        // Counts the two filled slots, 5 and 37; the unfilled 21 is not counted.
        assertEquals(2, a.getAdCount(40));
        fill(a, 21);
        // Once 21 is filled as well, the pairs trace where each of the three filled slots starts
        // to count.
        check(a::getAdCount, 5, 0, 6, 1, 20, 1, 21, 2, 35, 2, 36, 3, 40, 3);

        AdPositions b = fill(positions(slots(0, 1, 5)), 5);
        // As with slot 21 above, unfilled slot 1 shifts every input from 1 on up by one, while
        // filled slot 5 adds no further shift.
        check(b::getNetPosition, 0, 0, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7);
        check(b::getAdCount, 4, 0, 5, 1, 10, 1);
        // Slots 1 and 5 both lie below 7, so 7 - 2 = 5.
        assertEquals(5, b.slots.getItemPosition(7));

        check(fill(positions(slots(4, 3)), 3, 8, 13, 18)::getAdCount, 10, 2, 15, 3);
    }

    @Test
    public void loadingWindowTakesThreeNetPositionsAheadOrBehind() {
        AdPositions positions = positions(slots(0, 0, 7, 8, 12, 13));
        LoadingWindow<?> window = new LoadingWindow<>(positions);
        List<Integer> taken = new ArrayList<>();
        window.lastBoundPosition = 20;
        // With lastBoundPosition above both updates, these two calls give ads only to slots 0 and
        // 8, not to 7, 12 or 13.
        window.update(0);
        window.update(7);
        for (int n : slotsBelow(positions.slots, 20)) {
            // Checked without waiting, so a non-null getAd here means the slot was given an ad,
            // whether or not it has loaded.
            if (positions.getAd(n) != null) {
                taken.add(n);
            }
        }
        assertEquals(Arrays.asList(0, 8), taken);
        window.lastBoundPosition = 0;
        // With lastBoundPosition at 0, the same update at 7 adds slot 12 but still not 13.
        window.update(7);
        assertNotNull(positions.getAd(12));
        assertNull(positions.getAd(13));
    }
}
