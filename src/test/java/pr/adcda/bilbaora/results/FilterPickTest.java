/*
 * Tests that picking a category or sort in one tab reloads the other tabs whose provider offers
 * that choice, and shows a toast on tabs whose provider does not. The tests also check that the
 * picked indexes and the "no results" placeholder survive recreation. choose opens the fragment's
 * menu item and waits through dialog for the tagged dialog. It then clicks one list entry and
 * waits for the swipe refresh indicator to stop. dialog polls the activity's fragment manager
 * until the tagged DialogFragment has a showing dialog; ResultTapTest reuses it.
 */
package pr.adcda.bilbaora.results;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static pr.adcda.bilbaora.StartScreen.fragment;
import static pr.adcda.bilbaora.StartScreen.open;
import static pr.adcda.bilbaora.StartScreen.rows;
import static pr.adcda.bilbaora.StartScreen.tab;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bribetra.sdk.TestSupport;
import com.tr.apps.torrentsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pr.adcda.bilbaora.activities.SearchResultsActivity2;
import pr.adcda.bilbaora.storage.SearchStore;

@RunWith(RobolectricTestRunner.class)
public class FilterPickTest {

    @Test
    public void categoryPickReloadsTheTabsThatHaveItAndWarnsOnTheOthers() throws Exception {
        SearchResultsActivity2 activity = open("e").get();
        // picked on the last tab, the category reaches the first tab too, and warns on a tab
        // reached by jumping over another
        choose(tab(activity, 3), R.id.action_category, "cat_frag", 1);
        SearchResultsFragment first = tab(activity, 0);
        // After the reload that the pick caused, tab 0 is left with a single Audio result.
        TestSupport.waitFor(() -> rows(first).equals(asList("Free Music Archive Sampler 2023 MP3")));
        TestSupport.waitFor(() -> rows(fragment(activity, 1)).equals(asList("Alice's Adventures in Wonderland Audiobook LibriVox",
                "Pride and Prejudice Audiobook LibriVox", "Beethoven Symphonies Musopen FLAC")));
        // The toast is checked only after tab 2 has been opened, so it is that tab's provider that
        // reports the missing category.
        tab(activity, 2);
        assertEquals("Category \"Audio\" is not available for this provider.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortPickReloadsTheTabsThatHaveItAndWarnsOnTheOthers() throws Exception {
        SearchResultsActivity2 activity = open("e").get();
        // Leechers, picked on the last tab
        choose(tab(activity, 3), R.id.action_sort, "sort_frag", 2);
        SearchResultsFragment first = tab(activity, 0);
        // Tab 0 is reloaded with the sort picked on tab 3, and its first four rows come back in
        // this order.
        TestSupport.waitFor(() -> rows(first).equals(asList("Ubuntu Linux 24.04 LTS Desktop amd64",
                "Fedora Linux 40 Workstation Live x86_64", "Kali Linux 2024.2 Installer amd64", "SuperTuxKart 1.4 Linux x86_64")));
        tab(activity, 2);
        assertEquals("Sort \"Leechers\" is not available for this provider.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationKeepsPageIndexesAndPlaceholder() throws Exception {
        ActivityController<SearchResultsActivity2> controller = open("linux");
        SearchResultsFragment fragment = tab(controller.get(), 0);
        // The provider is down: each pick leaves page 0 and the placeholder.
        SearchStore.getInstance(controller.get()).getProvider(1).searchUrl = "http://localhost:1/search";
        choose(fragment, R.id.action_category, "cat_frag", 1);
        choose(fragment, R.id.action_sort, "sort_frag", 2);
        Bundle before = new Bundle();
        fragment.onSaveInstanceState(before);
        // Printed as one list, the saved page, category index and sort index read 0, 1, 2: both
        // picks are kept even though no page loaded.
        assertEquals("[0, 1, 2]", asList(before.getInt("page"), before.getInt("selectedCatIndex"), before.getInt("selectedSortIndex")).toString());

        // recreate tears the activity down and rebuilds it with its fragments from saved state,
        // the way a rotation does.
        controller.recreate();
        fragment = tab(controller.get(), 0);
        // The placeholder names the category that was restored from the saved selectedCatIndex.
        assertEquals("No results for category Audio", ((TextView) fragment.getView().findViewById(R.id.tvNoResultsForThisCat)).getText().toString());
        Bundle after = new Bundle();
        fragment.onSaveInstanceState(after);
        // Each key saved before the recreation must come back with an equal value. The key is the
        // assertion message, so a failure names it. Keys that appear only afterwards are not
        // checked.
        for (String key : before.keySet()) {
            assertEquals(key, before.get(key), after.get(key));
        }
    }

    /**
     * Picks item index in the dialog the fragment's menu item opens, and waits for the reload.
     */
    static void choose(SearchResultsFragment fragment, int item, String tag, int index) {
        // The PopupMenu only provides an empty Menu that the fragment can inflate its own items
        // into.
        Menu menu = new PopupMenu(fragment.getContext(), fragment.getView()).getMenu();
        fragment.onCreateOptionsMenu(menu, fragment.getActivity().getMenuInflater());
        // Selecting the item is what makes the fragment show the dialog fragment under tag.
        fragment.onOptionsItemSelected(menu.findItem(item));
        // The click passes a null view, and index serves as both position and id.
        dialog((SearchResultsActivity2) fragment.getActivity(), tag).getListView().performItemClick(null, index, index);
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.swipeRefreshLayout);
        // The reload counts as finished once the refresh indicator is off.
        TestSupport.waitFor(() -> !refresh.isRefreshing());
    }

    static AlertDialog dialog(SearchResultsActivity2 activity, String tag) {
        // DialogFragment.show commits a fragment transaction, so the fragment and its dialog only
        // appear after the main looper runs. This poll waits until both exist and the dialog is
        // showing.
        TestSupport.waitFor(() -> {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
        });
        // The fragment is looked up again after the wait. The cast expects the fragment to have
        // built a support AlertDialog.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
