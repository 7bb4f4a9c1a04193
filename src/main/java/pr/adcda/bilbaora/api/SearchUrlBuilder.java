package pr.adcda.bilbaora.api;

import android.content.Context;

import java.net.URL;
import java.net.URLEncoder;

import lombok.SneakyThrows;

/**
 * Builds the search GET request:
 * {@code searchUrl?q=<query>&sort=<code>&cat=<code>&page=<0-based>&adult=<0|1>&providers=<id,id>&per_provider=<0|1>}.
 * With per_provider the page is taken from each provider's results, otherwise from the merged list.
 */
public final class SearchUrlBuilder {

    @SneakyThrows
    public static URL build(String searchUrl, String query, String sortCode, String catCode, int page, boolean adultMode,
                            int[] providerIds, boolean perProvider, Context context) {
        StringBuilder providers = new StringBuilder();
        for (int id : providerIds) {
            providers.append(providers.length() == 0 ? "" : ",").append(id);
        }
        return new URL(searchUrl + "?q=" + URLEncoder.encode(query, "UTF-8") + "&sort=" + sortCode + "&cat=" + catCode
                + "&page=" + page + "&adult=" + (adultMode ? 1 : 0) + "&providers=" + providers
                + "&per_provider=" + (perProvider ? 1 : 0));
    }
}
