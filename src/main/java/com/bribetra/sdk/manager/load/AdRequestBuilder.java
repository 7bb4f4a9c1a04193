package com.bribetra.sdk.manager.load;

import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.model.format.AdFormat;

/**
 * Builds the requests of one format. Native requests are the developer's own AdRequest, so it
 * adds nothing to them.
 */
public final class AdRequestBuilder {

    public AdRequestBuilder(AdFormat format, AdManager adManager) {
    }
}
