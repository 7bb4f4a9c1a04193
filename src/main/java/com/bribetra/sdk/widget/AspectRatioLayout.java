package com.bribetra.sdk.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds a media view at the media's aspect ratio (width / height). The side whose mode is
 * View.MeasureSpec.EXACTLY keeps its measured size and the other side follows the ratio.
 */
public final class AspectRatioLayout extends FrameLayout {

    public int widthMode;
    public int heightMode;
    public double aspectRatio = 0;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.aspectRatio > 0 && this.widthMode == MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(width, this.getMinimumWidth()), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / this.aspectRatio), MeasureSpec.EXACTLY);
        } else if (this.aspectRatio > 0 && this.heightMode == MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max((int) (height * this.aspectRatio), this.getMinimumWidth()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
