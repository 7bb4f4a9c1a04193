package pr.adcda.bilbaora.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.apps.torrentsearch.R;

import java.util.ArrayList;

import pr.adcda.bilbaora.models.SearchResult;

/**
 * Rows of one provider's results. The list is the caller's own: it changes the list and then
 * notifies. A null entry is the loading row shown while the next page loads.
 */
public final class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

    /**
     * Told when the last row is shown, to load the next page.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_RESULT = 0;
    private static final int TYPE_LOADING = 1;

    private final ArrayList<SearchResult> results;
    private final FragmentActivity activity;

    /**
     * True while a next page loads; set here before onLoadMore, reset by the caller.
     */
    public boolean loading;
    public View.OnClickListener clickListener;
    public LoadMoreListener loadMoreListener;
    private SearchResult askedAfter;

    public ResultsAdapter(ArrayList<SearchResult> results, FragmentActivity activity, FragmentManager fragmentManager,
                          RecyclerView recyclerView) {
        this.results = results;
        this.activity = activity;
        // A scroll back up frees the last row, so a page that was not sent (offline) or failed is
        // asked for on the next scroll to the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy < 0) {
                    ResultsAdapter.this.askedAfter = null;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.results.get(position) == null ? TYPE_LOADING : TYPE_RESULT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(
                viewType == TYPE_LOADING ? R.layout.item_loading : R.layout.item_result, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The click listener finds the tapped row through its tag.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchResult result = this.results.get(position);
        if (result != null) {
            holder.title.setText(result.title);
            holder.info.setText(this.activity.getString(R.string.result_info, String.valueOf(result.size),
                    String.valueOf(result.seeders), String.valueOf(result.leechers)));
            holder.itemView.setOnClickListener(this.clickListener);
        }

        // The next page is asked for once per last result until the list is scrolled back up:
        // binding the same last row again (the whole list refreshed after an empty page) asks for
        // nothing.
        if (position == this.results.size() - 1 && result != this.askedAfter && !this.loading && this.loadMoreListener != null) {
            this.askedAfter = result;
            this.loading = true;
            this.loadMoreListener.onLoadMore();
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView info;

        ViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.info = itemView.findViewById(R.id.info);
        }

    }

}
