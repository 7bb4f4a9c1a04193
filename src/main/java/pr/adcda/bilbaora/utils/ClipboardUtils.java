package pr.adcda.bilbaora.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard access.
 */
public final class ClipboardUtils {

    /**
     * Puts the text on the clipboard; false when there is no text.
     */
    public static boolean copy(String text, Context context) {
        if (text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return true;
    }

}
