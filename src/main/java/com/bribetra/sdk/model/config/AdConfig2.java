package com.bribetra.sdk.model.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediation settings the app ships: the native ad counts and the networks in waterfall order.
 */
public final class AdConfig2 {

    public final int nativeInitialCount;
    public final int nativeLoadCount;
    public final int nativePoolSize;
    public final List<NetworkSettings> networks = new ArrayList<>();

    public AdConfig2(JSONObject json) throws JSONException {
        this.nativeInitialCount = json.getInt("nativeInitialCount");
        this.nativeLoadCount = json.getInt("nativeLoadCount");
        this.nativePoolSize = json.getInt("nativePoolSize");
        JSONArray array = json.getJSONArray("networks");
        for (int i = 0; i < array.length(); i++) {
            this.networks.add(new NetworkSettings(array.getJSONObject(i)));
        }
    }

    /**
     * One network: its name (as NetworkInfo.getName() gives it), its network JSON and its
     * placement JSON.
     */
    public static final class NetworkSettings {

        public final String name;
        public final JSONObject network;
        public final JSONObject placement;

        NetworkSettings(JSONObject json) throws JSONException {
            this.name = json.getString("name");
            this.network = json.getJSONObject("network");
            this.placement = json.getJSONObject("placement");
        }
    }
}
