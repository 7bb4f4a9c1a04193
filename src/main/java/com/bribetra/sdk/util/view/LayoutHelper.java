package com.bribetra.sdk.util.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Makes containers and layout params that match a view group, so that its children can be moved
 * into another group and keep their layout.
 */
public final class LayoutHelper {

    private final Context context;

    public LayoutHelper(Context context) {
        this.context = context;
    }

    /**
     * An empty group of the same kind: a LinearLayout keeps its orientation and gravity; a group
     * that is neither linear nor relative gets a FrameLayout.
     */
    public ViewGroup createContainer(ViewGroup viewGroup) {
        if (viewGroup instanceof LinearLayout) {
            LinearLayout source = (LinearLayout) viewGroup;
            LinearLayout container = new LinearLayout(this.context);
            container.setOrientation(source.getOrientation());
            container.setGravity(source.getGravity());
            return container;
        }
        if (viewGroup instanceof RelativeLayout) {
            return new RelativeLayout(this.context);
        }
        return new FrameLayout(this.context);
    }

    public LayoutParamsFactory getLayoutParamsFactory(ViewGroup viewGroup) {
        return new LayoutParamsFactory(viewGroup);
    }
}
