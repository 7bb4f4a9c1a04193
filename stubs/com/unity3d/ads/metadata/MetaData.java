// Stand-in for the Unity Ads SDK: settings such as consent, handed to the SDK on commit.
package com.unity3d.ads.metadata;

import android.content.Context;

/**
 * The stand-in's ads are not personalised, so these settings change nothing.
 */
public final class MetaData {

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
