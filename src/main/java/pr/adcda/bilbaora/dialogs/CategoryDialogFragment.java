package pr.adcda.bilbaora.dialogs;

import com.tr.apps.torrentsearch.R;

/**
 * Picks one of a provider's categories. The chosen code is kept as "cat_all" for every tab, and
 * its index goes to the target fragment as "catIdx".
 */
public final class CategoryDialogFragment extends CodePickDialogFragment {

    public CategoryDialogFragment() {
        super(new int[]{R.string.category_all, R.string.category_audio, R.string.category_video,
                R.string.category_ebooks, R.string.category_images, R.string.category_mobile, R.string.category_games,
                R.string.category_applications}, R.string.category, "cat_all", "catIdx");
    }

    public static CategoryDialogFragment newInstance(int[] codes, int selectedIndex, int providerId) {
        return withArguments(new CategoryDialogFragment(), codes, selectedIndex);
    }

}
