/*
 * Locates the views of a native ad layout by type or by shown text, walking the group through
 * NativeViewFinder, and unwraps a NativeAdView placed among a group's direct children. The finders
 * are static and keep no state. An instance only pairs a context with a LayoutHelper built from
 * it.
 */
package com.bribetra.sdk.mediation.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetra.sdk.util.view.LayoutHelper;
import com.bribetra.sdk.util.view.NativeViewFinder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * View work of the AdMob adapter: finding the asset views, and undoing the wrap in a
 * UnifiedNativeAdView that registerView does.
 */
final class AdMobViewHelper {

    final Context context;
    final LayoutHelper layout;

    AdMobViewHelper(Context context) {
        this.context = context;
        this.layout = new LayoutHelper(context);
    }

    /**
     * Moves the wrapped children back into the group and removes the wrapper.
     */
    static void removeNativeAdView(ViewGroup viewGroup) {
        // Only direct children are checked, and only the first wrapper found is handled. The
        // method returns right after, so the index shift caused by removeViewAt never affects the
        // loop.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof NativeAdView) {
                NativeAdView wrapper = (NativeAdView) viewGroup.getChildAt(i);
                viewGroup.removeViewAt(i);
                // The cast takes the wrapper's first child as the group that holds the original
                // children. They are moved back into viewGroup after the wrapper has been
                // detached.
                NativeViewFinder.moveChildren((ViewGroup) wrapper.getChildAt(0), viewGroup);
                return;
            }
        }
    }

    static MediaView findMediaView(ViewGroup viewGroup) {
        return NativeViewFinder.findView(viewGroup, MediaView.class);
    }

    /**
     * The first TextView showing exactly the text, or null.
     */
    static TextView findTextView(ViewGroup viewGroup, final String text) {
        final List<TextView> found = new ArrayList<>();
        NativeViewFinder.visit(viewGroup, new NativeViewFinder.ViewCallback() {

            @Override
            public void onView(View view) {
                // Matching is exact and case-sensitive on the text as currently shown. Every match
                // is collected, but only the first in visit order is returned.
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    found.add((TextView) view);
                }
            }
        });
        return found.isEmpty() ? null : found.get(0);
    }

    static List<ImageView> findImageViews(ViewGroup viewGroup) {
        // Collects every ImageView the visit reaches, in visit order. The result is an empty list,
        // not null, when there are none.
        final List<ImageView> found = new ArrayList<>();
        NativeViewFinder.visit(viewGroup, new NativeViewFinder.ViewCallback() {

            @Override
            public void onView(View view) {
                if (view instanceof ImageView) {
                    found.add((ImageView) view);
                }
            }
        });
        return found;
    }
}
