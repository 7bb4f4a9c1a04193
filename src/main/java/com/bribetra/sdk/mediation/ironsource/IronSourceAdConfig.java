/*
 * Parses per-placement IronSource settings. The base class reads the shared fields, then the "p"
 * key becomes instanceId, which show passes to IronSource. Because optString is used, a missing
 * key does not fail parsing.
 */
package com.bribetra.sdk.mediation.ironsource;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONObject;

public final class IronSourceAdConfig extends AdSettings {

    public String instanceId = null;

    public IronSourceAdConfig(JSONObject jsonObject) throws PlacementParseException {
        super(jsonObject);

        this.instanceId = jsonObject.optString("p");
    }

    @Override
    public String getNetworkName() {
        return "IronSource";
    }
}
