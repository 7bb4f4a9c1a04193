package pr.adcda.bilbaora.dialogs;

import com.tr.apps.torrentsearch.R;

/**
 * Picks one of a provider's sort orders. The chosen code is kept as "sort_all" for every tab, and
 * its index goes to the target fragment as "sortIdx".
 */
public final class SortDialogFragment extends CodePickDialogFragment {

    public SortDialogFragment() {
        super(new int[]{R.string.sort_criteria_best, R.string.sort_criteria_seeders, R.string.sort_criteria_peers,
                R.string.sort_criteria_speed, R.string.sort_criteria_latest, R.string.sort_criteria_oldest,
                R.string.sort_criteria_sizeA, R.string.sort_criteria_sizeD, R.string.sort_criteria_rating,
                R.string.leechers, R.string.name}, R.string.sort, "sort_all", "sortIdx");
    }

    public static SortDialogFragment newInstance(int[] codes, int selectedIndex, int providerId) {
        return withArguments(new SortDialogFragment(), codes, selectedIndex);
    }

}
