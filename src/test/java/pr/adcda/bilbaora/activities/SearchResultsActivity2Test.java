/*
 * Robolectric tests that open the results activity for a query through the StartScreen helpers,
 * then check the tab strip and the rows that provider fragments list. The first test reads every
 * tab title in index order and compares the first-page rows of tabs 0 and 2. The second test runs
 * on a tall screen and expects a later page to be appended to tab 0 without any scrolling.
 */
package pr.adcda.bilbaora.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static pr.adcda.bilbaora.StartScreen.open;
import static pr.adcda.bilbaora.StartScreen.rows;
import static pr.adcda.bilbaora.StartScreen.tab;

import com.bribetra.sdk.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pr.adcda.bilbaora.results.SearchResultsFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivity2Test {

    @Test
    public void startShowsOneTabPerProviderWithItsFirstResults() throws Exception {
        SearchResultsActivity2 activity = open("linux").get();
        List<String> tabs = new ArrayList<String>();
        // Titles are collected in tab index order, so the comparison below checks the order of the
        // tabs as well as their names.
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            tabs.add(activity.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(asList("Open Tracker", "Public Archive", "Free Mirror", "Media Shelf"), tabs);
        assertEquals(asList("Ubuntu Linux 24.04 LTS Desktop amd64", "Debian Linux 12.5 netinst amd64",
                "Fedora Linux 40 Workstation Live x86_64", "Arch Linux 2024.06.01 x86_64"), rows(tab(activity, 0)));
        assertEquals(asList("Tails Linux 6.4 USB Image", "Puppy Linux BookwormPup64 10.0", "Void Linux 20240314 x86_64",
                "LibreOffice 24.2 Linux x86_64 deb"), rows(tab(activity, 2)));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aScreenThatHoldsTheFirstPageGetsTheNextOneAtStart() throws Exception {
        SearchResultsFragment first = tab(open("linux").get(), 0);
        // SuperTuxKart is the 14th result of "Open Tracker" for "linux", beyond its ten-row first
        // page, so finding it shows that the next page was fetched at start.
        TestSupport.waitFor(() -> rows(first).contains("SuperTuxKart 1.4 Linux x86_64"));
    }
}
