package pr.adcda.bilbaora;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetra.sdk.TestSupport;
import com.tr.apps.torrentsearch.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pr.adcda.bilbaora.activities.SearchResultsActivity2;
import pr.adcda.bilbaora.results.SearchResultsFragment;

/**
 * The start command: opens the results screen on a phone for System property "query" (default
 * "linux") against the search stand-in, and prints each tab with the rows it shows.
 * Run: mvn -B -q test -Dtest=StartScreen -Dquery=linux
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreen {

    @Test
    public void show() throws IOException {
        SearchResultsActivity2 activity = open(System.getProperty("query", "linux")).get();
        StringBuilder out = new StringBuilder("Tabs:");
        int tabs = activity.tabLayout.getTabCount();
        for (int i = 0; i < tabs; i++) {
            out.append(i == 0 ? " " : " | ").append(activity.tabLayout.getTabAt(i).getText());
        }
        for (int i = 0; i < tabs; i++) {
            SearchResultsFragment fragment = tab(activity, i);
            RecyclerView list = fragment.getView().findViewById(R.id.detailRecycleView);
            // An ad row (slot 5) comes once its ad has loaded.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() < 6 || rows(fragment).toString().contains("[ad]"));
            out.append("\n\n").append(activity.tabLayout.getTabAt(i).getText());
            for (String row : rows(fragment)) {
                out.append("\n  ").append(row);
            }
            int below = list.getAdapter().getItemCount() - list.getChildCount();
            CharSequence placeholder = ((TextView) fragment.getView().findViewById(R.id.tvNoResultsForThisCat)).getText();
            out.append(below > 0 ? "\n  (" + below + " more below)" : list.getChildCount() == 0 ? "\n  (no rows)" : "")
                    .append(placeholder.length() > 0 ? "\n  " + placeholder : "");
        }
        System.out.println(out);
    }

    /**
     * Opens the results screen for the query once its first search has shown the tabs.
     */
    public static ActivityController<SearchResultsActivity2> open(String query) throws IOException {
        TestSupport.startServer(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity2.class).putExtra("query", query);
        ActivityController<SearchResultsActivity2> controller = Robolectric.buildActivity(SearchResultsActivity2.class, intent).setup();
        TestSupport.waitFor(() -> controller.get().tabLayout.getTabCount() > 0);
        return controller;
    }

    /**
     * Swipes to tab i and returns its fragment.
     */
    public static SearchResultsFragment tab(SearchResultsActivity2 activity, int i) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(i, false);
        TestSupport.waitFor(() -> fragment(activity, i) != null && fragment(activity, i).getView() != null
                && !fragment(activity, i).getView().findViewById(R.id.detailRecycleView).isLayoutRequested());
        return fragment(activity, i);
    }

    public static SearchResultsFragment fragment(SearchResultsActivity2 activity, int i) {
        return (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    /**
     * The rows the tab's list shows: result titles, ad rows as "[ad] title", the loading row as "...".
     */
    public static List<String> rows(SearchResultsFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.detailRecycleView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView ad = row.findViewById(R.id.nativeAdTitle);
            TextView title = row.findViewById(R.id.title);
            rows.add(ad != null ? "[ad] " + ad.getText() : title != null ? title.getText().toString() : "...");
        }
        return rows;
    }
}
