package pr.adcda.bilbaora.models;

/**
 * A search provider as listed in assets/providers.json. The option arrays hold category codes (0-7)
 * and sort codes (0-10); the URLs are absolute.
 */
public final class ProviderConfig {

    public int id;
    public String name;
    public int[] categoryOptions;
    public int[] sortOptions;
    public boolean supportsLoadMore;
    public String magnetUrl;
    public String searchUrl;
}
