package pr.adcda.bilbaora.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents to other apps and to the app store.
 */
public final class IntentUtils {

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The intent itself when some activity handles it, otherwise null.
     */
    public static Intent resolveIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /**
     * Searches the store app for the query, or the store's web page without it.
     */
    public static void searchStore(String query, Context context) {
        open(context, "market://search?q=" + Uri.encode(query),
                "https://play.google.com/store/search?q=" + Uri.encode(query));
    }

    /**
     * Opens the store page of the package, in the store app or on the web.
     */
    public static void openStore(Context context, String packageName) {
        open(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static void open(Context context, String uri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

}
