// Stand-in for the MoPub SDK: drawables the SDK ships.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Each constant makes its drawable as a bitmap.
 */
public enum Drawables {

    NATIVE_PRIVACY_INFORMATION_ICON;

    /**
     * A 40x40 grey square.
     */
    public Drawable createDrawable(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
