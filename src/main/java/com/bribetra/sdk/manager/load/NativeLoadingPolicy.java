package com.bribetra.sdk.manager.load;

import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.model.config.AdConfig2;
import com.bribetra.sdk.model.format.AdFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * The order in which the networks are asked for native ads: the order of the settings file.
 */
public final class NativeLoadingPolicy {

    private final AdManager adManager;
    private final MediationManager mediationManager;

    public NativeLoadingPolicy(
            AdFormat format,
            AdManager adManager,
            AdRequestBuilder requestBuilder,
            ExtraDataStore extraDataStore,
            MediationManager mediationManager
    ) {
        this.adManager = adManager;
        this.mediationManager = mediationManager;
    }

    /**
     * The settings of the configured networks, in waterfall order.
     */
    public List<AdConfig2.NetworkSettings> getNetworks() {
        List<AdConfig2.NetworkSettings> networks = new ArrayList<>();
        AdConfig2 config = this.adManager.getConfig(true, true);
        if (config != null) {
            for (AdConfig2.NetworkSettings settings : config.networks) {
                if (this.mediationManager.getNetwork(settings.name) != null) {
                    networks.add(settings);
                }
            }
        }
        return networks;
    }
}
