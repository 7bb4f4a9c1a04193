/*
 * Tests how a single tab pages and reloads its list against the test server. Covered are swipe
 * refresh, appending the next page at the end of the list, the load-more rule, offline behaviour,
 * retrying a failed page, ad rows, and reading stored results after recreation. open starts the
 * server, switches ads off and waits until the tab shows ten rows. Each test then drives the list
 * through scrollToEnd or scrollAwayAndToEnd, both of which end in settle. Checks compare the
 * adapter count from shown with what SearchStore holds for provider 1.
 */
package pr.adcda.bilbaora.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.k.pool.NativeAdPoolTest;
import com.tr.apps.torrentsearch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pr.adcda.bilbaora.activities.SearchResultsActivity2;
import pr.adcda.bilbaora.models.SearchResult;
import pr.adcda.bilbaora.storage.SearchStore;

/**
 * One provider's tab ("Open Tracker", id 1) of the query "linux": 14 matches, 10 a page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * open builds a new controller for each test. recreate replaces the activity, so the tab is
     * looked up again through tab() every time.
     */
    private ActivityController<SearchResultsActivity2> controller;

    @Before
    public void open() throws Exception {
        // The server is started before the activity is built, so the first page load reaches it.
        TestSupport.startServer(app);
        // Ads off: the list shows results only.
        prefs().putString("ad_network", "none").commit();
        controller = Robolectric.buildActivity(SearchResultsActivity2.class,
                new Intent(app, SearchResultsActivity2.class).putExtra("query", "linux")).setup();
        // Ten rows are one full page of the 14 matches.
        TestSupport.waitFor(() -> tab() != null && shown() == 10);
    }

    @Test
    public void swipeRefreshFetchesThePageAgainInPlaceOfTheList() {
        scrollToEnd();
        assertEquals(14, shown());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        settle();
        // Refresh replaces the 14 rows with page 0 alone, in the adapter and in the store.
        assertEquals(10, shown());
        assertEquals(10, store().getResults(1).size());
        assertEquals("Ubuntu Linux 24.04 LTS Desktop amd64", title(0));
        assertEquals(false, ((SwipeRefreshLayout) view(R.id.swipeRefreshLayout)).isRefreshing());
        // the next load more asks for page 1 again
        scrollToEnd();
        assertEquals(14, shown());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        scrollToEnd();
        assertEquals(14, shown());
        // Index 12 lies on the second page. title scrolls it into view before reading it.
        assertEquals("Android-x86 Linux 9.0 r2 ISO", title(12));
        assertEquals(14, store().getResults(1).size());
        assertEquals("SuperTuxKart 1.4 Linux x86_64", store().getResults(1).get(13).title);
        // past the last page: the loading row goes again
        scrollToEnd();
        // The empty page past the end adds no row, and the store keeps its 14 results.
        assertEquals(14, shown());
        assertEquals(14, store().getResults(1).size());
    }

    @Test
    public void loadMoreNeedsEightResultsAndTheProviderSupport() {
        // With the provider flag off, reaching the end adds nothing: the count stays at the 10
        // rows of page 0.
        store().getProvider(1).supportsLoadMore = false;
        scrollToEnd();
        assertEquals(10, shown());
        store().getProvider(1).supportsLoadMore = true;
        // subList is a view of the returned list, so the seven results are copied before
        // clearResults runs.
        List<SearchResult> seven = new ArrayList<>(store().getResults(1).subList(0, 7));
        store().clearResults(1);
        store().saveResults(seven);
        // Recreation makes the tab read the seven stored results back.
        controller.recreate();
        TestSupport.waitFor(() -> tab() != null && shown() == 7);
        scrollToEnd();
        // Seven is under eight, so no page is asked for even though the provider now supports load
        // more.
        assertEquals(7, shown());
    }

    @Test
    public void offlineShowsTheToastAndKeepsListAndStore() {
        // The current network info is kept so that it can be restored later.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network info, the app sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shown());
        assertEquals(10, store().getResults(1).size());
        // load more offline leaves no loading row behind, and asks again once back online
        scrollToEnd();
        assertEquals(10, shown());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        // The list already sits at its end, so it is scrolled away and back with real scroll
        // steps. This is what makes the fragment ask for the page again.
        scrollAwayAndToEnd();
        assertEquals(14, shown());
    }

    @Test
    public void aFailedPageIsAskedAgainOnTheNextScrollToTheEnd() {
        String url = store().getProvider(1).searchUrl;
        // While the search address points here, the page 1 request fails and the list stays at 10
        // rows.
        store().getProvider(1).searchUrl = "http://localhost:1/search";
        scrollToEnd();
        assertEquals(10, shown());
        store().getProvider(1).searchUrl = url;
        scrollAwayAndToEnd();
        assertEquals(14, shown());
    }

    @Test
    public void withAdRowsThePastTheEndPageIsAskedOnce() throws Exception {
        NativeAdPoolTest.dropPool();
        // With ads on, the recreated tab shows 11 rows: the 10 results plus one ad row.
        prefs().putString("ad_network", "bribetra").commit();
        controller.recreate();
        TestSupport.waitFor(() -> tab() != null && shown() == 11);
        scrollToEnd();
        // The first scroll appends the last page. The second reaches past it, where the single
        // request for the empty page is made.
        scrollToEnd();
        // For 20 rounds 10 ms apart, no loader may be running after settle. This shows that the
        // empty page is not asked for again.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(controller.get().getSupportLoaderManager().hasRunningLoaders());
            Thread.sleep(10);
        }
        assertEquals(14, store().getResults(1).size());
    }

    @Test
    public void reopenedTabShowsTheStoredResults() throws Exception {
        scrollToEnd();
        controller.recreate();
        TestSupport.waitFor(() -> tab() != null && shown() == 14);
        // this time read off the main thread, which alone changes the list the adapter shows
        prefs().putBoolean("key_use_asynctask_to_load_from_db", true).commit();
        // The activity is recreated while this thread holds the store's monitor. The wait needs
        // only the tab's view to exist, not any rows.
        synchronized (store()) {
            controller.recreate();
            TestSupport.waitFor(() -> tab() != null);
        }
        Thread.sleep(300);
        // 300 ms later the adapter still counts no rows. The 14 stored results appear only once
        // the read off the main thread delivers them.
        assertEquals(0, shown());
        TestSupport.waitFor(() -> shown() == 14);
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private SearchStore store() {
        return SearchStore.getInstance(app);
    }

    /**
     * Returns provider 1's fragment once it has a view, and null before that. The waits in open
     * and after recreate rely on the null.
     */
    private SearchResultsFragment tab() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultsFragment && ((SearchResultsFragment) f).providerId == 1 && f.getView() != null) {
                return (SearchResultsFragment) f;
            }
        }
        return null;
    }

    private View view(int id) {
        return tab().getView().findViewById(id);
    }

    /**
     * This counts every adapter item, including ad rows and the loading row, not only results.
     */
    private int shown() {
        return ((RecyclerView) view(R.id.detailRecycleView)).getAdapter().getItemCount();
    }

    private String title(int position) {
        RecyclerView list = (RecyclerView) view(R.id.detailRecycleView);
        // Scrolling and then idling lays the row out. Without that,
        // findViewHolderForAdapterPosition can return null for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    private void scrollToEnd() {
        ((RecyclerView) view(R.id.detailRecycleView)).scrollToPosition(shown() - 1);
        settle();
    }

    /**
     * Scrolls as a finger does, up to the top and down to the end again.
     */
    private void scrollAwayAndToEnd() {
        RecyclerView list = (RecyclerView) view(R.id.detailRecycleView);
        // The list moves 5000 pixels up in 100 steps of 50, and then 5000 pixels down, settling
        // after each direction.
        for (int dy : new int[]{-50, 50}) {
            for (int i = 0; i < 100; i++) {
                list.scrollBy(0, dy);
            }
            settle();
        }
    }

    private void settle() {
        // Idling first lets posted work start its loaders, and only then does the wait check that
        // none are running.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> !controller.get().getSupportLoaderManager().hasRunningLoaders());
    }
}
