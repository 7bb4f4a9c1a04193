package pr.adcda.bilbaora.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.tr.apps.torrentsearch.R;

/**
 * Picks one of a provider's sort orders. The chosen code is kept as "sort_all" for every tab, and
 * its index goes to the target fragment as "sortIdx".
 */
public final class SortDialogFragment extends DialogFragment {

    /**
     * Labels by sort code.
     */
    private static final int[] LABELS = {R.string.sort_criteria_best, R.string.sort_criteria_seeders,
            R.string.sort_criteria_peers, R.string.sort_criteria_speed, R.string.sort_criteria_latest,
            R.string.sort_criteria_oldest, R.string.sort_criteria_sizeA, R.string.sort_criteria_sizeD,
            R.string.sort_criteria_rating, R.string.leechers, R.string.name};

    public static SortDialogFragment newInstance(int[] codes, int selectedIndex, int providerId) {
        Bundle args = new Bundle();
        args.putIntArray("codes", codes);
        args.putInt("selected", selectedIndex);
        SortDialogFragment fragment = new SortDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] codes = getArguments().getIntArray("codes");
        String[] labels = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            labels[i] = getString(LABELS[codes[i]]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sort)
                .setSingleChoiceItems(labels, getArguments().getInt("selected"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putInt("sort_all", codes[which]).apply();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                new Intent().putExtra("sortIdx", which));
                        dismiss();
                    }
                })
                .create();
    }

}
