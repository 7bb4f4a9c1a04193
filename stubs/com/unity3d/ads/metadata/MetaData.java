// Stand-in for the Unity Ads SDK: settings such as consent, handed to the SDK on commit.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Committed settings are kept as the SDK keeps them; the stand-in's ads are not personalised, so
 * they change nothing.
 */
public final class MetaData {

    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        this.values.put(key, value);
    }

    public void commit() {
        committed.putAll(this.values);
    }
}
