package com.bribetra.sdk.mediation;

import com.bribetra.sdk.exception.mediation.PlacementParseException;

import org.json.JSONObject;

/**
 * Base contract of every network adapter (native, interstitial, banner).
 */
public interface MediationAdapter {

    NetworkInfo getNetwork();

    /**
     * Throws IntegrationException naming what the app's manifest lacks.
     */
    void checkIntegration();

    void setListener(MediationAdapterListener listener);

    void setAdListener(MediationAdListener listener);

    void parseConfig(JSONObject jsonObject) throws PlacementParseException;

    boolean supportsFormat(int format);

    AdSettings getAdSettings();

    void load();

    boolean isReady();

    void destroy();
}
