package com.bribetra.sdk.util.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a view tree (the given view included) to find or touch the views of a native ad.
 */
public final class NativeViewFinder {

    private NativeViewFinder() {
    }

    public interface ViewCallback {
        void onView(View view);
    }

    /**
     * Calls the callback on the view and on every view under it; nothing for a null view.
     */
    public static void visit(View view, ViewCallback callback) {
        if (view == null) {
            return;
        }
        callback.onView(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visit(group.getChildAt(i), callback);
            }
        }
    }

    /**
     * Sets the click listener (null removes it) on every view that has a tag under the key.
     */
    public static void traverse(ViewGroup viewGroup, final int tagKey, final View.OnClickListener listener) {
        visit(viewGroup, new ViewCallback() {

            @Override
            public void onView(View view) {
                if (view.getTag(tagKey) != null) {
                    view.setOnClickListener(listener);
                }
            }
        });
    }

    /**
     * The first view of the class, depth first; null when there is none or the view is null.
     */
    public static <T> T findView(View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The views under the group that take clicks: each view of one of the given types, and each
     * view that is no view group. The search goes into the groups of the container types, but not
     * into the views it returns.
     */
    public static List<View> findViews(ViewGroup viewGroup, List<Class<? extends View>> types, List<Class> containerTypes) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (isInstance(types, child) || !(child instanceof ViewGroup)) {
                views.add(child);
            } else if (isInstance(containerTypes, child)) {
                views.addAll(findViews((ViewGroup) child, types, containerTypes));
            }
        }
        return views;
    }

    private static boolean isInstance(List<? extends Class> types, View view) {
        for (Class type : types) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves every child, with its layout params, from one group to the other.
     */
    public static void moveChildren(ViewGroup from, ViewGroup to) {
        while (from.getChildCount() > 0) {
            View child = from.getChildAt(0);
            from.removeViewAt(0);
            to.addView(child);
        }
    }

    public static int getWidth(ViewGroup.LayoutParams layoutParams) {
        return layoutParams.width;
    }

    public static int getHeight(ViewGroup.LayoutParams layoutParams) {
        return layoutParams.height;
    }
}
