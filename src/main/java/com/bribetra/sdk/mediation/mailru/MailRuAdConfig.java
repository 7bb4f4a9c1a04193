/*
 * Parses per-placement MailRu settings. After the base class, the required "si" key becomes
 * slotId; a missing or non-numeric value raises PlacementParseException tagged "MailRu". The
 * adapters narrow slotId to int when loading.
 */
package com.bribetra.sdk.mediation.mailru;

import com.bribetra.sdk.exception.mediation.PlacementParseException;
import com.bribetra.sdk.mediation.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class MailRuAdConfig extends AdSettings {

    public long slotId;

    public MailRuAdConfig(JSONObject jsonObject) throws PlacementParseException {
        super(jsonObject);

        try {
            this.slotId = jsonObject.getLong("si");
        } catch (JSONException e) {
            throw new PlacementParseException("MailRu", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "MailRu";
    }
}
