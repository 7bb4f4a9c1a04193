package pr.adcda.bilbaora.models;

/**
 * A provider's stored search state: the last page loaded (0-based) and the selected indexes into
 * its category and sort options.
 */
public final class ProviderState {

    public int providerId;
    public int page;
    public int catIndex;
    public int sortIndex;
}
