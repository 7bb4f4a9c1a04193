package com.bribetra.sdk.mediation.facebook;

import android.support.v7.widget.RecyclerView;

/**
 * Building one fails with NoClassDefFoundError when recyclerview-v7 is not in the app.
 */
final class RecyclerViewDependency {

    RecyclerViewDependency() {
        RecyclerView.class.getName();
    }
}
