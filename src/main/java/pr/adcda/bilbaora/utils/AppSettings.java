package pr.adcda.bilbaora.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's settings, read from the default preferences.
 */
public final class AppSettings {

    /**
     * The ad network shown between the results; "bribetra" shows native ads.
     */
    public static String getAdNetwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ad_network", "bribetra");
    }

    /**
     * The package of the chosen torrent client; empty when none was chosen.
     */
    public static String getTorrentClient(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("torrent_client", "");
    }

}
