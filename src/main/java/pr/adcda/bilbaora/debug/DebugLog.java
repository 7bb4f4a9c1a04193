package pr.adcda.bilbaora.debug;

import android.util.Log;

/**
 * Debug output of the app.
 */
public final class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }

}
