package com.bribetra.sdk.util.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Makes layout params of the class a parent group expects for its children.
 */
public final class LayoutParamsFactory {

    private final ViewGroup parent;

    LayoutParamsFactory(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * Params for a child of the parent, sized like the given params.
     */
    public ViewGroup.LayoutParams createLayoutParams(ViewGroup.LayoutParams source) {
        if (this.parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(source.width, source.height);
        }
        if (this.parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(source.width, source.height);
        }
        if (this.parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(source.width, source.height);
        }
        return new ViewGroup.LayoutParams(source.width, source.height);
    }

    /**
     * Gives the target group the size of the source group, in params of the parent's kind.
     */
    public void transferLayoutParams(ViewGroup source, ViewGroup target) {
        target.setLayoutParams(this.createLayoutParams(source.getLayoutParams()));
    }
}
