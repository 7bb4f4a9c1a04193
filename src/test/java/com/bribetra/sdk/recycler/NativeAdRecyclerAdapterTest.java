/*
 * Wraps a plain app adapter in NativeAdRecyclerAdapter with the renderer and slot rules of the
 * results screen. The tests check where ad rows land, how they are bound, and how app
 * notifications are shifted past them. Each test gets a fresh ad pool in setUp and drops it in
 * tearDown. A recording observer captures the wrapper's notifications, so the tests can assert the
 * exact range inserts and full changes the wrapper sends up.
 */
package com.bribetra.sdk.recycler;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.adapters.AdNativeRenderer;
import com.bribetra.sdk.adapters.positions.AdSlots;
import com.bribetra.sdk.k.pool.NativeAdPoolTest;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.tr.apps.torrentsearch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRecyclerAdapterTest {

    /** The app's rows: a TextView "item i" each. */
    static final class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        Items(int count) {
            while (this.items.size() < count) {
                this.items.add("item " + this.items.size());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(this.items.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Each app row's view type is its position, so the wrapper's view type for a row
            // reveals which app position it maps to.
            return position;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Built as the app's results screen builds it. */
    private NativeAdRecyclerAdapter<RecyclerView.ViewHolder> wrap(Context context, Items app, int first, int repeat) {
        // Binds the ad layout's title, subtitle, call-to-action, icon and ad-choices views by id.
        AdNativeRenderer.Builder renderer = new AdNativeRenderer.Builder(R.layout.adview_bribetra);
        renderer.titleId = R.id.nativeAdTitle;
        renderer.descriptionId = R.id.nativeAdSubtitle;
        renderer.callToActionId = R.id.native_ad_action;
        renderer.iconId = R.id.nativeAdImage;
        renderer.adChoicesId = R.id.native_ad_daa_icon_image;
        // The first slot is at position first and the next one repeat app rows later; with 5 and
        // 15 the ads land at rows 5 and 21.
        AdSlots.Builder slots = new AdSlots.Builder().addFixedPosition(first);
        slots.repeatInterval = repeat;
        return new NativeAdRecyclerAdapter<>(context, app, renderer.build(), slots.build());
    }

    private static List<String> record(RecyclerView.Adapter<?> adapter) {
        List<String> events = new ArrayList<>();
        // Only full changes and range inserts are recorded, and any other notification adds
        // nothing to the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("changed");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start + "," + count);
            }
        });
        return events;
    }

    @After
    public void tearDown() throws Exception {
        // Drops the pool so no ads carry over to the next test.
        NativeAdPoolTest.dropPool();
    }

    @Before
    public void setUp() throws Exception {
        NativeAdPoolTest.freshPool(this.context);
    }

    @Test
    public void adRowsShowPoolAdsBetweenTheAppRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        // A 100000-pixel-tall list lays out every row, so each position has a view holder.
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100000));
        activity.setContentView(root);
        Items app = new Items(30);
        NativeAdRecyclerAdapter<RecyclerView.ViewHolder> adapter = wrap(activity, app, 5, 15);
        list.setAdapter(adapter);
        // Before any ad arrives, the wrapper shows only the 30 app rows.
        assertEquals(30, adapter.getItemCount());

        // Two ads arrive, at row 5 and at 5 + 15 + 1 = 21 after fifteen app rows, so 30 + 2 gives
        // 32 rows.
        TestSupport.waitFor(() -> adapter.getItemCount() == 32 && list.findViewHolderForAdapterPosition(31) != null);
        List<NativeAd2> ads = new ArrayList<>();
        // row walks wrapper positions while item counts app rows: rows 0-4 show items 0-4, rows
        // 6-20 items 5-19 and rows 22-31 items 20-29.
        for (int row = 0, item = 0; row < 32; row++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            if (row != 5 && row != 21) {
                assertEquals(item, adapter.getItemViewType(row));
                assertEquals("item " + item++, ((TextView) holder.itemView).getText().toString());
                continue;
            }
            // Ad rows report the fixed view type -42000042 instead of an app position.
            assertEquals(-42000042, adapter.getItemViewType(row));
            // positions maps a wrapper row to the ad placed there.
            NativeAd2 ad = (NativeAd2) adapter.positions.getAd(row).ad;
            ads.add(ad);
            View view = holder.itemView;
            assertEquals(ad.getTitle(), text(view, R.id.nativeAdTitle));
            assertEquals(ad.getCaption(), text(view, R.id.native_ad_action));
            assertEquals(ad.getSubtitle(), text(view, R.id.nativeAdSubtitle));
            assertTrue(view.findViewById(R.id.native_ad_daa_icon_image).hasOnClickListeners());
            ImageView icon = view.findViewById(R.id.nativeAdImage);
            // The icon is set later than the text, so it is polled.
            TestSupport.waitFor(() -> icon.getDrawable() != null);
        }

        List<String> events = record(adapter);
        app.items.addAll(Arrays.asList("a", "b"));
        // The two rows appended at app position 30 are reported at 32, shifted by the two ad rows
        // before them.
        app.notifyItemRangeInserted(30, 2);
        app.items.remove(0);
        // A removal reaches this observer as a full change.
        app.notifyItemRemoved(0);
        assertEquals(Arrays.asList("+32,2", "changed"), events);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(32) != null);
        // After the removal the app holds item 1 to item 29, a and b, which is 31 rows plus 2 ads,
        // so b sits at the last row, 32.
        assertEquals("b", ((TextView) list.findViewHolderForAdapterPosition(32).itemView).getText().toString());

        // dismiss on the wrapper destroys every ad it placed.
        adapter.dismiss();
        for (NativeAd2 ad : ads) {
            assertTrue(ad.destroyed);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adArrivalsAndAppChangesAreShiftedByTheAdRows() {
        Items app = new Items(10);
        // Ten app rows, first slot 3 and a repeat of 4, so the slots are 3, 8 and 13.
        NativeAdRecyclerAdapter<RecyclerView.ViewHolder> adapter = wrap(this.context, app, 3, 4);
        List<String> events = record(adapter);
        for (int slot : new int[] {3, 8, 13}) {
            // Each slot is prefetched and waited on one at a time.
            adapter.positions.prefetch(slot, slot + 1);
            TestSupport.waitFor(() -> adapter.positions.hasAd(slot));
        }
        // Only slots 3 and 8 fit among 10 app rows (items 0-2, ad, items 3-6, ad, items 7-9), so
        // the ad for slot 13 has loaded but is not shown, which gives 12 rows.
        assertEquals(12, adapter.getItemCount());
        for (int i = 0; i < 5; i++) {
            app.items.add("new " + i);
        }
        // The five rows appended at app position 10 start at row 12 and bring the ad for slot 13
        // with them, hence +12,6.
        app.notifyItemRangeInserted(10, 5);
        app.items.add(5, "middle");
        // This insert, the removal, the change and the move all reach the observer as full
        // changes, giving four changed events.
        app.notifyItemInserted(5);
        app.items.remove(0);
        app.notifyItemRemoved(0);
        app.notifyItemChanged(2);
        app.notifyItemMoved(1, 2);
        assertEquals(Arrays.asList("+3,1", "+8,1", "+12,6", "changed", "changed", "changed", "changed"), events);
    }
}
