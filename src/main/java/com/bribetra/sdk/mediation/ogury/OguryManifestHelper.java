/*
 * Holds a DependencyChecker labelled with an adapter's network name, for the Ogury interstitial's
 * manifest checks.
 */
package com.bribetra.sdk.mediation.ogury;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.util.manifest.DependencyChecker;

public final class OguryManifestHelper {

    /**
     * Objet utilisé pour vérifier les éléments du Manifest
     */
    DependencyChecker checker = null;

    public OguryManifestHelper(MediationAdapter adapter, Context ctx) {
        // adapter.getNetwork() must return a non-null value here.
        this.checker = new DependencyChecker(adapter.getNetwork().getName(), ctx);
    }

}
