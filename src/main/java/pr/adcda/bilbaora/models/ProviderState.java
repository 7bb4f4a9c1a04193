package pr.adcda.bilbaora.models;

/**
 * A provider's stored search state; a tab applies the stored filters and warnings only once it has one.
 */
public final class ProviderState {

    public int providerId;
}
