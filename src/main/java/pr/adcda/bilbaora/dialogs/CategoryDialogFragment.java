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
 * Picks one of a provider's categories. The chosen code is kept as "cat_all" for every tab, and
 * its index goes to the target fragment as "catIdx".
 */
public final class CategoryDialogFragment extends DialogFragment {

    /**
     * Labels by category code.
     */
    private static final int[] LABELS = {R.string.category_all, R.string.category_audio, R.string.category_video,
            R.string.category_ebooks, R.string.category_images, R.string.category_mobile, R.string.category_games,
            R.string.category_applications};

    public static CategoryDialogFragment newInstance(int[] codes, int selectedIndex, int providerId) {
        Bundle args = new Bundle();
        args.putIntArray("codes", codes);
        args.putInt("selected", selectedIndex);
        CategoryDialogFragment fragment = new CategoryDialogFragment();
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
                .setTitle(R.string.category)
                .setSingleChoiceItems(labels, getArguments().getInt("selected"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putInt("cat_all", codes[which]).apply();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                new Intent().putExtra("catIdx", which));
                        dismiss();
                    }
                })
                .create();
    }

}
