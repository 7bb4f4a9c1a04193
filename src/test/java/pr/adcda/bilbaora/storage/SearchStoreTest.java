package pr.adcda.bilbaora.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import pr.adcda.bilbaora.models.ProviderConfig;
import pr.adcda.bilbaora.models.ProviderState;
import pr.adcda.bilbaora.models.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class SearchStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SearchStore store;

    @Before
    public void open() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("search_server", "http://host:1/api/").commit();
        store = SearchStore.getInstance(app);
    }

    private static SearchResult result(int providerId, String title) {
        SearchResult result = new SearchResult();
        result.providerId = providerId;
        result.title = title;
        result.magnet = "";
        result.seeders = title.length();
        return result;
    }

    @Test
    public void resultsAreKeptInOrderUnderTheirOwnProvider() {
        assertEquals(0, store.getResults(1).size());
        // the loading row (null) is not stored
        store.saveResults(Arrays.asList(result(1, "c"), null, result(2, "x"), result(1, "a")));
        List<SearchResult> one = store.getResults(1);
        assertEquals(2, one.size());
        assertEquals("c", one.get(0).title);
        assertEquals("a", one.get(1).title);
        assertEquals(1, one.get(1).providerId);
        assertEquals("", one.get(1).magnet);
        assertEquals(1, one.get(1).seeders);
        store.clearResults(1);
        assertEquals(0, store.getResults(1).size());
        assertEquals("x", store.getResults(2).get(0).title);
    }

    @Test
    public void aProviderHasOneStateOnceSaved() {
        assertNull(store.getProviderState(1));
        ProviderState state = new ProviderState();
        state.providerId = 1;
        store.saveProviderState(state);
        store.saveProviderState(state);
        assertEquals(1, store.getProviderState(1).providerId);
        assertNull(store.getProviderState(2));
    }

    @Test
    public void providersComeFromTheAssetInOrderAtTheSearchServer() {
        List<ProviderConfig> providers = store.getProviders();
        assertEquals(4, providers.size());
        assertEquals(3, providers.get(2).id);
        ProviderConfig config = store.getProvider(3);
        assertEquals("http://host:1/api/search", config.searchUrl);
        assertEquals("http://host:1/api/magnet", config.magnetUrl);
        assertEquals(false, config.supportsLoadMore);
        assertEquals(7, config.categoryOptions[3]);
        assertEquals(7, config.sortOptions[4]);
    }
}
