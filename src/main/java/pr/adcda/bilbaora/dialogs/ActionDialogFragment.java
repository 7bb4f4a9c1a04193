package pr.adcda.bilbaora.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.tr.apps.torrentsearch.R;

import pr.adcda.bilbaora.models.SearchResult;

/**
 * Asks what to do with a result. The pick goes to the target fragment as the result code: 0
 * download, 1 share magnet, 2 copy magnet, 3 share details link, 4 copy details link, with the
 * result under "object". A cancel sends nothing.
 */
public final class ActionDialogFragment extends DialogFragment {

    public static ActionDialogFragment newInstance(SearchResult result) {
        Bundle args = new Bundle();
        args.putSerializable("object", result);
        ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] actions = {getString(R.string.download), getString(R.string.share_magnet),
                getString(R.string.copy_magnet), getString(R.string.share_details), getString(R.string.copy_details)};
        return new AlertDialog.Builder(getActivity())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent().putExtra("object", getArguments().getSerializable("object"));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), which, data);
                    }
                })
                .create();
    }

}
