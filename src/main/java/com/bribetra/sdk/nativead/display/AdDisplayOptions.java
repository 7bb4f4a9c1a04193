package com.bribetra.sdk.nativead.display;

/**
 * How a native ad's media view is sized: width and height modes (View.MeasureSpec modes) and the
 * smallest media width.
 */
public final class AdDisplayOptions {

    public int widthMode;
    public int heightMode;
    public Number mediaMinWidth;
}
