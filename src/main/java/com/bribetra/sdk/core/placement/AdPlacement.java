package com.bribetra.sdk.core.placement;

import android.content.Context;

import com.bribetra.sdk.core.AdInfo;

/**
 * The host's request for a banner placement.
 */
public interface AdPlacement {

    AdInfo getAdInfo(Context context);
}
