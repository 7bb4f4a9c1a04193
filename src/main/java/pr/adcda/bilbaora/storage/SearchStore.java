/*
 * Keeps search results and per-provider state in a SQLite database, and holds the provider list
 * loaded from the providers.json asset when the store is built. getInstance hands out one store
 * per application context, and the "search_server" preference is read only during construction, so
 * a changed setting applies only to a newly built store. Results are rows keyed by provider and
 * list position; saveResults only inserts, so callers clear a provider with clearResults before
 * saving a fresh list, or the rows repeat. Provider state is a one-column table in which the
 * presence of a row is the whole state.
 */
package pr.adcda.bilbaora.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

import lombok.SneakyThrows;
import pr.adcda.bilbaora.models.ProviderConfig;
import pr.adcda.bilbaora.models.ProviderState;
import pr.adcda.bilbaora.models.SearchResult;

/**
 * The app's store: the results each provider shows and its search state, in SQLite. Providers are
 * read once from assets/providers.json, their paths resolved against the "search_server" setting
 * (by default the local stand-in).
 */
public final class SearchStore extends SQLiteOpenHelper {

    /**
     * The order here fixes the cursor indexes 0 to 5 that getResults reads.
     */
    private static final String[] RESULT_COLUMNS = {"title", "magnet", "details_url", "size", "seeders", "leechers"};

    private static SearchStore instance;

    private final Context context;
    /**
     * Insertion-ordered by the asset's order; a repeated id replaces the earlier config but keeps
     * the earlier entry's place in that order.
     */
    private final LinkedHashMap<Integer, ProviderConfig> providers = new LinkedHashMap<Integer, ProviderConfig>();

    private SearchStore(Context context) {
        // The schema is created by onCreate on the first open of the database, which happens on
        // the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, "search.db", null, 1);
        this.context = context;
        loadProviders();
    }

    /**
     * One store per application (a new application, as in each test, gets a new one).
     */
    public static synchronized SearchStore getInstance(Context context) {
        // Compares by identity with the application context, so a different application replaces
        // the store and reloads its provider list.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SearchStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE results (provider_id INTEGER, position INTEGER, title TEXT, magnet TEXT, details_url TEXT,"
                + " size TEXT, seeders INTEGER, leechers INTEGER)");
        db.execSQL("CREATE TABLE provider_state (provider_id INTEGER PRIMARY KEY)");
    }

    /**
     * Version 1 is the only schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Lets IOException, JSONException and MalformedURLException escape without a throws clause, so
     * a bad asset or server setting makes the constructor fail.
     */
    @SneakyThrows
    private void loadProviders() {
        String server = PreferenceManager.getDefaultSharedPreferences(this.context).getString("search_server", "http://localhost:8089/");
        JSONArray list;
        try (Scanner scanner = new Scanner(this.context.getAssets().open("providers.json"), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole stream as one token; an empty
            // asset has no token, so next() throws.
            list = new JSONArray(scanner.useDelimiter("\\A").next());
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            ProviderConfig config = new ProviderConfig();
            config.id = json.getInt("id");
            config.name = json.getString("name");
            config.categoryOptions = toInts(json.getJSONArray("categories"));
            config.sortOptions = toInts(json.getJSONArray("sorts"));
            config.supportsLoadMore = json.getBoolean("loadMore");
            config.searchUrl = new URL(new URL(server), json.getString("search")).toString();
            config.magnetUrl = new URL(new URL(server), json.getString("magnet")).toString();
            this.providers.put(config.id, config);
        }
    }

    private static int[] toInts(JSONArray array) throws JSONException {
        int[] ints = new int[array.length()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = array.getInt(i);
        }
        return ints;
    }

    public ProviderConfig getProvider(int providerId) {
        return this.providers.get(providerId);
    }

    /**
     * The providers in the order of providers.json.
     */
    public List<ProviderConfig> getProviders() {
        // A copy, so callers can't change the store's map or its order.
        return new ArrayList<ProviderConfig>(this.providers.values());
    }

    /**
     * The provider's stored results in the order they were saved; empty when there are none.
     */
    public List<SearchResult> getResults(int providerId) {
        ArrayList<SearchResult> results = new ArrayList<SearchResult>();
        // Ordering by position restores the saved list order even when positions have gaps.
        Cursor cursor = getReadableDatabase().query("results", RESULT_COLUMNS, "provider_id = ?",
                new String[]{String.valueOf(providerId)}, null, null, "position");
        try {
            while (cursor.moveToNext()) {
                SearchResult result = new SearchResult();
                result.providerId = providerId;
                result.title = cursor.getString(0);
                result.magnet = cursor.getString(1);
                result.detailsUrl = cursor.getString(2);
                result.size = cursor.getString(3);
                result.seeders = cursor.getInt(4);
                result.leechers = cursor.getInt(5);
                results.add(result);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    /**
     * Saves each result under its own provider, keeping the list order; null entries (loading rows) are skipped.
     */
    public void saveResults(List<SearchResult> results) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Position i also counts skipped null entries, so [a, null, b] is stored at positions
            // 0 and 2, and getResults still returns [a, b].
            for (int i = 0; i < results.size(); i++) {
                SearchResult result = results.get(i);
                if (result == null) continue;
                ContentValues values = new ContentValues();
                values.put("provider_id", result.providerId);
                values.put("position", i);
                values.put("title", result.title);
                values.put("magnet", result.magnet);
                values.put("details_url", result.detailsUrl);
                values.put("size", result.size);
                values.put("seeders", result.seeders);
                values.put("leechers", result.leechers);
                db.insert("results", null, values);
            }
            // Without this mark endTransaction rolls back, so an exception part-way through stores
            // none of the list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearResults(int providerId) {
        // Removes only result rows; the provider's state row stays.
        getWritableDatabase().delete("results", "provider_id = ?", new String[]{String.valueOf(providerId)});
    }

    /**
     * The provider's state, or null before one is saved.
     */
    public ProviderState getProviderState(int providerId) {
        Cursor cursor = getReadableDatabase().query("provider_state", new String[]{"provider_id"},
                "provider_id = ?", new String[]{String.valueOf(providerId)}, null, null, null);
        try {
            // Only the row's existence matters, since the table holds no column besides the id.
            if (!cursor.moveToFirst()) return null;
            ProviderState state = new ProviderState();
            state.providerId = providerId;
            return state;
        } finally {
            cursor.close();
        }
    }

    public void saveProviderState(ProviderState state) {
        ContentValues values = new ContentValues();
        values.put("provider_id", state.providerId);
        // provider_id is the primary key, so saving the same provider again replaces its row
        // instead of adding a second one.
        getWritableDatabase().insertWithOnConflict("provider_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
