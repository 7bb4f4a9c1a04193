package pr.adcda.bilbaora.models;

import java.io.Serializable;

/**
 * One search result. An empty magnet is looked up at the provider's magnetUrl when tapped.
 */
public final class SearchResult implements Serializable {

    public String title;
    public String magnet;
    public String detailsUrl;
    public int providerId;
    public String size;
    public int seeders;
    public int leechers;
}
