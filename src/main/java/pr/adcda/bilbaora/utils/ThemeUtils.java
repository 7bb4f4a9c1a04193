package pr.adcda.bilbaora.utils;

import android.content.Context;
import android.util.TypedValue;

import com.tr.apps.torrentsearch.R;

/**
 * Colours of the current theme.
 */
public final class ThemeUtils {

    /**
     * The theme's primary colour as ARGB.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

}
