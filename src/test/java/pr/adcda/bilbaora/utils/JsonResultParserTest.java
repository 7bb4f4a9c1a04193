/*
 * Tests JsonResultParser.parse on search responses. Rows come out in array order, each with the
 * providerId of its own JSON row, and a magnet that is left out becomes an empty string. An empty
 * results array gives an empty list. A response with no results array, or a row without providerId
 * or title, throws JSONException.
 */
package pr.adcda.bilbaora.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pr.adcda.bilbaora.models.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class JsonResultParserTest {

    @Test
    public void rowsKeepTheServerOrderAndTheirOwnProvider() throws Exception {
        List<SearchResult> results = JsonResultParser.parse(new JSONObject("{\"results\":["
                + "{\"providerId\":2,\"title\":\"B\",\"magnet\":\"magnet:?xt=b\",\"detailsUrl\":\"http://h/details/7\","
                + "\"size\":\"3 MB\",\"seeders\":310,\"leechers\":4,\"date\":\"2019-03-01\"},"
                + "{\"providerId\":1,\"title\":\"A\"}]}"), 3);
        assertEquals(2, results.size());
        SearchResult b = results.get(0);
        assertEquals(2, b.providerId);
        assertEquals("B", b.title);
        assertEquals("magnet:?xt=b", b.magnet);
        assertEquals("http://h/details/7", b.detailsUrl);
        assertEquals("3 MB", b.size);
        assertEquals(310, b.seeders);
        assertEquals(4, b.leechers);
        SearchResult a = results.get(1);
        assertEquals(1, a.providerId);
        // a magnet left out is looked up when the row is tapped
        assertEquals("", a.magnet);
        // An empty results array yields a list of size 0 rather than an exception.
        assertEquals(0, JsonResultParser.parse(new JSONObject("{\"results\":[]}"), 0).size());
    }

    @Test
    public void responsesWithoutResultsOrRowsWithoutIdOrTitleAreRejected() {
        // The three inputs are a response with no results key, a row without providerId, and a row
        // without title.
        for (String json : new String[]{"{}", "{\"results\":[{\"title\":\"A\"}]}", "{\"results\":[{\"providerId\":1}]}"}) {
            try {
                JsonResultParser.parse(new JSONObject(json), 0);
                // This is reached only if parse did not throw, and it fails with the offending
                // JSON as the message.
                fail(json);
            } catch (JSONException expected) {
            }
        }
    }
}
