/*
 * Wraps a DependencyChecker named after the adapter's network. Callers register permissions and
 * activities on checker and then call validate.
 */
package com.bribetra.sdk.mediation.ironsource;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.util.manifest.DependencyChecker;

public final class ManifestRegistrar {

    DependencyChecker checker = null;

    public ManifestRegistrar(MediationAdapter adapter, Context context) {
        this.checker = new DependencyChecker(adapter.getNetwork().getName(), context);
    }
}
