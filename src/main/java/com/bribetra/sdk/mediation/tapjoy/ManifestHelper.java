/*
 * Wraps a DependencyChecker labelled with the adapter's network name, so checkIntegration can
 * check the manifest for the permissions, activities and receiver it lists.
 */
package com.bribetra.sdk.mediation.tapjoy;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.util.manifest.DependencyChecker;

/**
 * Helper de gestion du manifest
 */
public final class ManifestHelper {

    DependencyChecker checker;

    public ManifestHelper(MediationAdapter adapter, Context context) {
        this.checker = new DependencyChecker(adapter.getNetwork().getName(), context);
    }

}
