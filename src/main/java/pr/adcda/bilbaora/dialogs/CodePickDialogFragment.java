/*
 * Shows a single-choice dialog over a subset of codes and, on a tap, writes the chosen code to the
 * default shared preferences, reports the tapped index to the target fragment through
 * onActivityResult, then dismisses itself. Subclasses supply the label table, title, preference
 * key and result extra. withArguments must set the "codes" and "selected" arguments before the
 * dialog is created, and a target fragment must be set before a tap, because the click handler
 * calls it directly.
 */
package pr.adcda.bilbaora.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Picks one of a provider's codes. The chosen code is kept under a preference key for every tab,
 * and its index goes to the target fragment under an extra.
 */
abstract class CodePickDialogFragment extends DialogFragment {

    /**
     * Indexed by code value rather than by row, so every code passed in the arguments must be a
     * valid index here.
     */
    private final int[] labels;
    private final int title;
    private final String key;
    private final String extra;

    /**
     * labels holds the label of each code, by code.
     */
    CodePickDialogFragment(int[] labels, int title, String key, String extra) {
        this.labels = labels;
        this.title = title;
        this.key = key;
        this.extra = extra;
    }

    static <T extends CodePickDialogFragment> T withArguments(T fragment, int[] codes, int selectedIndex) {
        Bundle args = new Bundle();
        args.putIntArray("codes", codes);
        args.putInt("selected", selectedIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] codes = getArguments().getIntArray("codes");
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each row's name is looked up by its code: codes {4, 6} show labels[4] and then
            // labels[6].
            names[i] = getString(this.labels[codes[i]]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(this.title)
                .setSingleChoiceItems(names, getArguments().getInt("selected"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference stores the code itself; with codes {4, 6}, tapping the
                        // second row stores 6.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putInt(CodePickDialogFragment.this.key, codes[which]).apply();
                        // The result carries the row index rather than the code, so in the same
                        // example the target receives 1 and must map it back through its own codes
                        // array.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                new Intent().putExtra(CodePickDialogFragment.this.extra, which));
                        dismiss();
                    }
                })
                .create();
    }

}
