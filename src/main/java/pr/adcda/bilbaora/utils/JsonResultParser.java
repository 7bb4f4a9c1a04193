package pr.adcda.bilbaora.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import pr.adcda.bilbaora.models.SearchResult;

/**
 * Reads a search response, {@code {"results": [{"providerId", "title", "magnet", "detailsUrl", "size",
 * "seeders", "leechers"}, ...]}}, keeping the server's order (the server sorted it, so the sort
 * index plays no part). A missing magnet becomes "".
 */
public final class JsonResultParser {

    public static ArrayList<SearchResult> parse(JSONObject json, int sortIndex) throws JSONException {
        JSONArray rows = json.getJSONArray("results");
        ArrayList<SearchResult> results = new ArrayList<SearchResult>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            SearchResult result = new SearchResult();
            result.providerId = row.getInt("providerId");
            result.title = row.getString("title");
            result.magnet = row.optString("magnet");
            result.detailsUrl = row.optString("detailsUrl");
            result.size = row.optString("size");
            result.seeders = row.optInt("seeders");
            result.leechers = row.optInt("leechers");
            results.add(result);
        }
        return results;
    }
}
