package pr.adcda.bilbaora.api;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Where the search service runs: the "search_server" preference, by default the local stand-in.
 */
public final class ServerSettings {

    public static String getSearchServer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("search_server", "http://localhost:8089/");
    }
}
