/*
 * Tests what happens when a result row is tapped. If the result has no magnet, a progress dialog
 * stays up while the magnet is looked up, and then the "action_frag" list of actions appears.
 * Action 0 downloads through a view intent or a store alert, 1 and 3 share the magnet and the
 * details link, and 2 and 4 copy them. row, act, clip, shared and storeButton read each outcome
 * from the RecyclerView, the clipboard, Robolectric's queue of started activities and the latest
 * dialog. The last test checks that ad rows sit between results without shifting which result a
 * tap opens.
 */
package pr.adcda.bilbaora.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pr.adcda.bilbaora.StartScreen.open;
import static pr.adcda.bilbaora.StartScreen.rows;
import static pr.adcda.bilbaora.StartScreen.tab;
import static pr.adcda.bilbaora.results.FilterPickTest.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bribetra.sdk.TestSupport;
import com.bribetra.sdk.k.pool.NativeAdPoolTest;
import com.tr.apps.torrentsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pr.adcda.bilbaora.activities.SearchResultsActivity2;
import pr.adcda.bilbaora.models.SearchResult;
import pr.adcda.bilbaora.storage.SearchStore;

@RunWith(RobolectricTestRunner.class)
public class ResultTapTest {

    /**
     * This is the magnet of the first "debian" result on tab 0, which both the share test and the
     * download test expect.
     */
    private static final String DEBIAN = "magnet:?xt=urn:btih:d29051f72871425db56baea2aa47fa4b54d09a34";

    @Test
    public void tapWithoutMagnetLooksItUpThenOffersTheActions() throws Exception {
        SearchResultsActivity2 activity = open("linux").get();
        SearchResultsFragment fragment = tab(activity, 1);
        // Tab 1's first "linux" row has no magnet in the list, so the tap shows a progress dialog
        // while the magnet is looked up.
        row(fragment, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Action 2 copies the magnet. By the time it runs the progress dialog must be gone, and
        // the clipboard must hold the magnet that the lookup returned.
        dialog(activity, "action_frag").getListView().performItemClick(null, 2, 2);
        assertFalse(progress.isShowing());
        assertEquals("magnet:?xt=urn:btih:1906149f126a77bf7219fa953c7ea32ed42155fa", clip(activity));
    }

    @Test
    public void lookupNotFoundOrFailedSaysLinkUnavailable() throws Exception {
        // For "metropolis", the lookup for tab 1's first row finds no magnet, which gives the
        // first "Link unavailable".
        SearchResultsActivity2 activity = open("metropolis").get();
        SearchResultsFragment fragment = tab(activity, 1);
        row(fragment, 0).performClick();
        TestSupport.waitFor(() -> "Link unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are cleared so that the second wait sees a new toast rather than the first one.
        ShadowToast.reset();
        // The next tap's lookup goes to this address, and the test expects that request to fail.
        SearchStore.getInstance(activity).getProvider(2).magnetUrl = "http://localhost:1/magnet";
        row(fragment, 0).performClick();
        TestSupport.waitFor(() -> "Link unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the not-found path nor the failed path leaves the progress dialog showing or
        // opens the action dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("action_frag"));
    }

    @Test
    public void shareAndCopyTheMagnetAndTheDetailsLink() throws Exception {
        SearchResultsActivity2 activity = open("debian").get();
        SearchResultsFragment fragment = tab(activity, 0);
        // The details address is the test server's base address, read from a system property,
        // followed by details/1.
        String details = System.getProperty("standin.server") + "details/1";
        act(fragment, 1);
        assertEquals(DEBIAN, shared(activity));
        act(fragment, 2);
        assertEquals(DEBIAN, clip(activity));
        // Only the copy actions are checked for a toast.
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());
        act(fragment, 3);
        assertEquals(details, shared(activity));
        act(fragment, 4);
        assertEquals(details, clip(activity));
    }

    @Test
    public void downloadGoesToTheClientOrAnyMagnetAppOrTheStore() throws Exception {
        SearchResultsActivity2 activity = open("debian").get();
        SearchResultsFragment fragment = tab(activity, 0);
        act(fragment, 0);
        // With no client chosen and no app for magnets, download shows an alert whose store button
        // searches the market for a torrent client.
        assertEquals("market://search?q=torrent%20client", storeButton(activity));
        // commit writes synchronously, so the tap that follows already reads the chosen client.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("torrent_client", "org.client").commit();
        act(fragment, 0);
        // If the chosen client is not installed, the alert's button opens that client's store page
        // instead.
        assertEquals("market://details?id=org.client", storeButton(activity));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.other";
        app.activityInfo.name = "org.other.Open";
        // This registers an app that resolves ACTION_VIEW on the magnet in the default category,
        // while org.client is still not installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(DEBIAN)).addCategory(Intent.CATEGORY_DEFAULT), app);
        act(fragment, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // No package is set on the view intent, so getPackage returns null and the joined string
        // ends in " null".
        assertEquals(DEBIAN + " null", view.getDataString() + " " + view.getPackage());

        PackageInfo client = new PackageInfo();
        client.packageName = "org.client";
        // Once the chosen client is installed, the view intent is addressed to it, even though
        // another magnet app exists.
        shadowOf(activity.getPackageManager()).installPackage(client);
        act(fragment, 0);
        view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + DEBIAN + " org.client", view.getAction() + " " + view.getDataString() + " " + view.getPackage());
    }

    @Test
    public void adRowsSitBetweenResultsAndTapsStillOpenTheirResult() throws Exception {
        NativeAdPoolTest.dropPool();
        SearchResultsActivity2 activity = open("linux").get();
        SearchResultsFragment fragment = tab(activity, 0);
        ((RecyclerView) fragment.getView().findViewById(R.id.detailRecycleView)).scrollToPosition(7);
        TestSupport.waitFor(() -> rows(fragment).toString().contains("[ad] MoPub ad"));
        // row reads children by child index, so treating this list index as a child index assumes
        // that the first child laid out is adapter position 0.
        int ad = rows(fragment).indexOf("Linux Mint 21.3 Cinnamon 64-bit") + 1;
        assertTrue(rows(fragment).get(ad).startsWith("[ad] MoPub ad"));
        ImageView icon = row(fragment, ad).findViewById(R.id.nativeAdImage);
        TestSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(128, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals("Kali Linux 2024.2 Installer amd64", rows(fragment).get(ad + 1));
        // The tap on the row after the ad must open Kali rather than a neighbour, and the action
        // dialog's "object" argument confirms which result it opened.
        row(fragment, ad + 1).performClick();
        dialog(activity, "action_frag");
        DialogFragment actions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("action_frag");
        assertEquals("Kali Linux 2024.2 Installer amd64", ((SearchResult) actions.getArguments().getSerializable("object")).title);
    }

    /**
     * getChildAt counts attached children, not adapter positions, so only rows that are currently
     * laid out can be reached.
     */
    private static android.view.View row(SearchResultsFragment fragment, int i) {
        return ((RecyclerView) fragment.getView().findViewById(R.id.detailRecycleView)).getChildAt(i);
    }

    /**
     * Taps the first row and picks action which.
     */
    private static void act(SearchResultsFragment fragment, int which) {
        SearchResultsActivity2 activity = (SearchResultsActivity2) fragment.getActivity();
        row(fragment, 0).performClick();
        dialog(activity, "action_frag").getListView().performItemClick(null, which, which);
        // Waiting until the action dialog fragment has been removed lets the next act call find a
        // new dialog rather than the one that is closing.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("action_frag") == null);
    }

    private static String clip(Context context) {
        // The text comes from the first item of the primary clip. If nothing was copied,
        // getPrimaryClip is null and this throws.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String shared(SearchResultsActivity2 activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue. Share actions start a
        // chooser that wraps an ACTION_SEND intent whose EXTRA_TEXT carries the link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Presses the store button of the no-client alert and returns the store address opened.
     */
    private static String storeButton(SearchResultsActivity2 activity) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the click run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
