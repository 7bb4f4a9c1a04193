/*
 * Network-level MailRu options. Only the base class parses anything, and the network name reported
 * here is null.
 */
package com.bribetra.sdk.mediation.mailru;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONObject;

public final class MailRuConfig extends MediationConfig {

    public MailRuConfig(JSONObject optionsJsonObject) throws ConfigParseException {
        super(optionsJsonObject);
    }

    @Override
    public String getNetworkName() {
        return null;
    }
}
