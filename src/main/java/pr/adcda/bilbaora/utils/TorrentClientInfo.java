package pr.adcda.bilbaora.utils;

import android.content.Context;

/**
 * The torrent client magnets are sent to.
 */
public final class TorrentClientInfo {

    /**
     * The package name of the configured client; empty when none is configured.
     */
    public static String getPackageName(Context context) {
        return AppSettings.getTorrentClient(context);
    }

}
