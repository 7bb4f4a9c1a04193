package pr.adcda.bilbaora.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tr.apps.torrentsearch.R;

import java.net.URL;
import java.util.List;

import org.json.JSONObject;

import pr.adcda.bilbaora.api.SearchUrlBuilder;
import pr.adcda.bilbaora.models.ProviderConfig;
import pr.adcda.bilbaora.models.ProviderState;
import pr.adcda.bilbaora.results.SearchResultsFragment;
import pr.adcda.bilbaora.storage.SearchStore;
import pr.adcda.bilbaora.utils.JsonResultParser;
import pr.adcda.bilbaora.utils.NetworkUtils;

/**
 * Search results of one query, one tab per provider. Opened with the query as extra "query", it
 * runs each provider's first search into the store, then shows the tabs, which read the store.
 */
public final class SearchResultsActivity2 extends AppCompatActivity {

    public TabLayout tabLayout;
    /**
     * The last "not available for this provider" warning.
     */
    public Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        this.tabLayout = findViewById(R.id.tabLayout);

        final String query = getIntent().getStringExtra("query");
        if (savedInstanceState != null) {
            // Recreated: the store still holds what the tabs showed.
            showTabs(query);
            return;
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                search(query);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A rotation during the search already showed the tabs in the new activity.
                if (!getSupportFragmentManager().isDestroyed()) {
                    showTabs(query);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gives each provider a state row and runs its first search (page 0, first sort and category)
     * into the store. A provider whose search fails keeps the results the store held.
     */
    private void search(String query) {
        SearchStore store = SearchStore.getInstance(this);
        boolean adultMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("adult_mode", false);
        for (ProviderConfig config : store.getProviders()) {
            ProviderState state = new ProviderState();
            state.providerId = config.id;
            store.saveProviderState(state);
            try {
                URL url = SearchUrlBuilder.build(config.searchUrl, query, config.sortOptions[0] + "",
                        config.categoryOptions[0] + "", 0, adultMode, new int[]{config.id}, false, this);
                JSONObject json = new JSONObject(NetworkUtils.readUrl(url, 0));
                store.clearResults(config.id);
                store.saveResults(JsonResultParser.parse(json, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showTabs(final String query) {
        final List<ProviderConfig> providers = SearchStore.getInstance(this).getProviders();
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Every tab stays resumed, so each gets the category and sort broadcast.
        viewPager.setOffscreenPageLimit(providers.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return SearchResultsFragment.newInstance(providers.get(position).id, query);
            }

            @Override
            public int getCount() {
                return providers.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return providers.get(position).name;
            }

        });
        this.tabLayout.setupWithViewPager(viewPager);
    }

}
