/*
 * Shows one provider's search results in a RecyclerView. It starts from results saved in
 * SearchStore, then reloads through a loader keyed by providerId when a category or sort choice, a
 * swipe refresh or a load-more asks for it. loadResults builds the request URL from the provider
 * config, the current page and the selected indexes, and starts or restarts the AsyncTaskLoader.
 * onLoadFinished merges the parsed list according to loadType and replaces the stored results.
 * Tapping a result fetches a missing magnet through Volley before opening the action dialog.
 * Choices from the dialogs come back through onActivityResult with request codes 5 (sort), 6
 * (category) and 7 (actions).
 */
package pr.adcda.bilbaora.results;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetra.sdk.k.error.ResourceIdRequiredException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tr.apps.torrentsearch.R;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pr.adcda.bilbaora.App;
import pr.adcda.bilbaora.activities.SearchResultsActivity2;
import pr.adcda.bilbaora.adapters.ResultsAdapter;
import pr.adcda.bilbaora.api.SearchUrlBuilder;
import pr.adcda.bilbaora.debug.DebugLog;
import pr.adcda.bilbaora.dialogs.ActionDialogFragment;
import pr.adcda.bilbaora.dialogs.CategoryDialogFragment;
import pr.adcda.bilbaora.dialogs.SortDialogFragment;
import pr.adcda.bilbaora.models.ProviderConfig;
import pr.adcda.bilbaora.models.ProviderState;
import pr.adcda.bilbaora.models.SearchResult;
import pr.adcda.bilbaora.storage.SearchStore;
import pr.adcda.bilbaora.utils.AdManager;
import pr.adcda.bilbaora.utils.AppSettings;
import pr.adcda.bilbaora.utils.ClipboardUtils;
import pr.adcda.bilbaora.utils.IntentUtils;
import pr.adcda.bilbaora.utils.JsonResultParser;
import pr.adcda.bilbaora.utils.NetworkUtils;
import pr.adcda.bilbaora.utils.ThemeUtils;
import pr.adcda.bilbaora.utils.TorrentClientInfo;

/*
 * Single search results fragment
 */
public final class SearchResultsFragment extends Fragment implements LoaderManager.LoaderCallbacks,
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Holds the native ad wrapper adapter when that ad network is selected. onClick reads its
     * context and nativeAdapter, and onDestroy releases it.
     */
    private AdManager adManager;
    
    /**
     * Set from the store in onActivityCreated, either on the main thread or inside the background
     * task. applySavedFilters and setUserVisibleHint read its providerId, and both catch the
     * exception thrown while it is still null.
     */
    private ProviderState providerState;
    
	/**
	 * Read from the fragment arguments. It is also the loader id in the activity's LoaderManager,
	 * so each provider has exactly one loader there.
	 */
	public int providerId;
	/**
	 * 1 means swipe refresh, 2 means load more, and any other value (4 from the category or sort
	 * dialogs) means a filter change. loadData writes it on the loader thread from the loader
	 * args, and onLoadFinished branches on it.
	 */
	int loadType;
	/**
	 * catIndex and sortIndex are positions in the provider's categoryOptions and sortOptions
	 * arrays, not the option values themselves; loadResults converts them to values.
	 */
	private int catIndex = 0;
	private int sortIndex = 0;
	/**
	 * Page number sent with the next request. It is advanced after a load returns and reset to 0
	 * before fresh category, sort or refresh loads.
	 */
	private int page = 1;
	
	private String query;
	
	private SwipeRefreshLayout refreshLayout;
	private TextView noResultsText;
	private SearchStore store;
	private CatSortReceiver receiver;
	private ProgressDialog progressDialog;
	
	private RecyclerView recyclerView;
    /**
     * Shared list backing ResultsAdapter. A null entry at the end is the load-more placeholder
     * row.
     */
    private ArrayList<SearchResult> results;
    private ResultsAdapter adapter;
    
    /**
     * Runs on the main thread with the list parsed by loadData, which is null when the URL is
     * empty or when the request or parsing fails.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
    	ArrayList<SearchResult> loaded = (ArrayList<SearchResult>) data;
    	// Skips everything when the fragment is detached, since the views and getString would not
    	// be usable then.
    	if(isAdded()){
	    	refreshLayout.setRefreshing(false);
	    	
	    	if(loadType == 2){ // load more
	    		// The page advances only when the new page had items, so an empty page is
	    		// requested again on the next scroll.
	    		if(loaded != null && loaded.size() > 0){
	    			page++;
	    		}
	    		
	    		// drop the bottom loading item
	    		if(results.size()>0){
	    			// Removes the last element, assuming it is the null placeholder appended by
	    			// the load-more listener.
	    			results.remove(results.size()-1);
	    		}
	    		 
	    		// After the removal the size equals the old last index. Example: 10 results plus
	    		// the placeholder make 11; after remove() the size is 10, which is the position of
	    		// the removed row.
	    		adapter.notifyItemRemoved(results.size());
	    		
	    		if(loaded != null){
		    		for(int i =0;i<loaded.size();i++){
		    			this.results.add(loaded.get(i));
						// Each appended item is announced at its own new last position, one insert
						// at a time.
						adapter.notifyItemInserted(this.results.size() - 1);
		    		}
	    		}
	    		adapter.loading = false;
	    		
	    	}else if(loadType == 1){ // swipe refresh
	    		// onRefresh set page to 0 before the request, so a refresh leaves page at 1
	    		// whether or not anything loaded.
	    		page++;
	    		results.clear();
	    		if(loaded != null) this.results.addAll(loaded);
	    		adapter.notifyDataSetChanged();
	    		
	    	}else{
	    		if(loaded == null || loaded.size()==0){
	    			// Labels in the order of category values 0 to 7. The lookup below indexes this
	    			// array with the provider's option value at catIndex, not with catIndex
	    			// itself.
	    			String[] arr ={
							getString(R.string.category_all),
							getString(R.string.category_audio),
							getString(R.string.category_video),
							getString(R.string.category_ebooks),
							getString(R.string.category_images),
							getString(R.string.category_mobile),
							getString(R.string.category_games),
							getString(R.string.category_applications),
					};
	    			
	    			noResultsText.setText(getString(R.string.no_results_for_category)+" "
	    							+arr[store.getProvider(providerId).categoryOptions[catIndex]]);
	    		}
	    		
	    		// changing category or sort
	    		results.clear();
	    		// A non-null but empty list still advances the page here, unlike the load-more
	    		// branch.
	    		if(loaded != null){
		    		page++;
					this.results.addAll(loaded);
	    		}
	    		adapter.notifyDataSetChanged();
	    	}
	    	
	    	// The stored copy is replaced wholesale with the list now shown, which after a
	    	// load-more no longer contains the placeholder.
	    	store.clearResults(providerId);
	    	
	    	// save the new results in db
	    	store.saveResults(results);
	    	adapter.loading = false;
    	}
    }
    @Override public void onLoaderReset(Loader loader) {}


    /***************************/
    // creates the fragment for one provider and query
	public static SearchResultsFragment newInstance(int id, String query) {
		
		// The id and query travel in the arguments so they survive recreation; onActivityCreated
		// reads them back.
		Bundle args = new Bundle();
		args.putInt("providerId", id);
		args.putString("query", query);
		
		SearchResultsFragment fragment = new SearchResultsFragment();
		fragment.setArguments(args);
		
		return  fragment;
		}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		try {
			// After recreation, dialogs restored by the fragment manager still target the old
			// instance. Re-targeting them here sends their results to this one, with the same
			// request codes that onActivityResult checks. Any failure is only logged.
			FragmentManager fragmentManager = getFragmentManager();
			
			// re-target dialogs restored by the fragment manager
			CategoryDialogFragment catDialog = (CategoryDialogFragment) 
					fragmentManager.findFragmentByTag("cat_frag");
			SortDialogFragment sortDialog = (SortDialogFragment) 
					fragmentManager.findFragmentByTag("sort_frag");
			ActionDialogFragment actionDialog = (ActionDialogFragment) 
					fragmentManager.findFragmentByTag("action_frag");
			
			if(catDialog != null){
				catDialog.setTargetFragment(SearchResultsFragment.this, 6);
			}
			if(sortDialog != null){
				sortDialog.setTargetFragment(SearchResultsFragment.this, 5);
			}
			if(actionDialog != null){
				actionDialog.setTargetFragment(SearchResultsFragment.this, 7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The ints are stored as boxed values and read back with getInt in onActivityCreated. The
		// placeholder text is saved so the no-results message survives recreation.
		outState.putSerializable("selectedCatIndex", catIndex);
		outState.putSerializable("selectedSortIndex", sortIndex);
		outState.putString("placeholder_text", noResultsText.getText().toString());
		outState.putInt("page", page);
		super.onSaveInstanceState(outState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_results_fragment_layout, 
				container, false);
		
		refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        
		// MD design
		Activity activity = getActivity();
		// The swipe spinner cycles through three colors: the theme color, the dark color
		// preference (defaulting to the first entry of theme_colors_dark), and the theme color
		// again.
		refreshLayout.setColorSchemeColors(new int[]{
				ThemeUtils.getThemeColor(getActivity()),
                PreferenceManager.getDefaultSharedPreferences(activity).getInt("theme_color_dark_preference2",
                		activity.getResources().getIntArray(R.array.theme_colors_dark)[0]),
                ThemeUtils.getThemeColor(getActivity())});
		
        recyclerView = rootView.findViewById(R.id.detailRecycleView);
		
        noResultsText = rootView.findViewById(R.id.tvNoResultsForThisCat);
        
        return rootView;
	}
	
	/**
	 * The preferences "sort_all" and "cat_all" hold option values, with -1 meaning none. Each
	 * value is mapped to its index in this provider's arrays, and an unsupported value leaves the
	 * index unchanged. Example: sortOptions {0,1,4}, stored sort 4 and sortIndex 0; sorts[0] is 0,
	 * which differs from 4, so the loop finds i=2, sets sortIndex to 2 and triggers a reload. Any
	 * exception, such as a null providerState, is logged and ignored.
	 */
	private void applySavedFilters() {
		try {
			ProviderConfig config = store.getProvider(providerState.providerId);
			
			int storedSort = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("sort_all", -1);
			int storedCat = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("cat_all", -1);

			int[] sorts = config.sortOptions;
			int[] cats = config.categoryOptions;
			
			boolean needUpdate = false;
			
			if(storedCat >=0 || storedSort >=0){
				// check for sort supported
				if(storedSort >=0 && storedSort != sorts[sortIndex]){
					for (int i = 0; i < sorts.length; i++) {

						if (sorts[i] == storedSort) {
							sortIndex = i;
							needUpdate = true;
							break;
						}
					}
				}

				// check if cat supported
				if(storedCat >=0 && storedCat != cats[catIndex]){					
					for (int i = 0; i < cats.length; i++) {

						if (cats[i] == storedCat) {
							catIndex = i;
							needUpdate = true;
							break;
						}
					}
				}
				
				
				// Reloads from page 0 only when an index actually changed. Load type 4 clears the list first.
				if(needUpdate)
					{page = 0; loadResults(query, 4);}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// enable the options menu
		setHasOptionsMenu(true);
		
		adManager = new AdManager(getActivity());
		
		store = SearchStore.getInstance(getContext());
		
		// Restores the values written in onSaveInstanceState before any load can use page or the
		// indexes.
		if(savedInstanceState != null){
			page = savedInstanceState.getInt("page");
			catIndex = savedInstanceState.getInt("selectedCatIndex");
			sortIndex = savedInstanceState.getInt("selectedSortIndex");
			noResultsText.setText(savedInstanceState.getString("placeholder_text"));
		}
		
		// page and indexes should be set before calling load tasks
		providerId = getArguments().getInt("providerId");
		query = getArguments().getString("query");
		
		refreshLayout.setOnRefreshListener(this);
		
		recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        
        // results and adapter are created here, so loadResults and onLoadFinished rely on this
        // method having run first.
        results = new ArrayList<SearchResult>();
		adapter = new ResultsAdapter(results, getActivity(), getActivity().getSupportFragmentManager(), recyclerView);
        recyclerView.setAdapter(adapter);     
        
        // The preference chooses between reading saved results synchronously and reading them in a
        // background task.
        if(!PreferenceManager.getDefaultSharedPreferences(getContext()).
        		getBoolean("key_use_asynctask_to_load_from_db", false)){
        	
        	results.clear();
    		results.addAll(store.getResults(providerId));
    		providerState = store.getProviderState(providerId);
    		refreshLayout.setRefreshing(false);
    		// Runs after the list is filled. If it reloads with type 4, loadResults clears the
    		// list and the store again before the new request.
    		applySavedFilters();
    		adapter.notifyDataSetChanged();
        	
        }else{
	        // doInBackground reads the store on the thread pool, and also assigns providerState
	        // from that thread. The list itself is only changed in onPostExecute.
	        new AsyncTask(){
	
				@Override
				protected void onPreExecute() {
					// show loading
					refreshLayout.setRefreshing(true);
					
				}
		
				@Override
				protected void onPostExecute(Object result) {
					if(isAdded()){
						// The list the adapter shows changes here, on the main thread.
						results.clear();
						results.addAll((List<SearchResult>) result);
						refreshLayout.setRefreshing(false);
						applySavedFilters();
						adapter.notifyDataSetChanged();
					}
				}
	
				@Override
				protected Object doInBackground(Object... params) {
					List<SearchResult> stored = store.getResults(providerId);
		    		providerState = store.getProviderState(providerId);
					
					return stored;
				}
	        	
	        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        
        
        // native ads between the results
        FragmentActivity activity = getActivity();
        // When the ad-network setting equals this value, the results adapter is wrapped by the
        // SDK's recycler adapter so that native ads are placed between rows. The wrapper becomes
        // the RecyclerView adapter, and onClick then has to map positions back.
        if(AppSettings.getAdNetwork(activity).equals("bribetra")){
        	com.bribetra.sdk.adapters.AdNativeRenderer.Builder binderBuilder = new com.bribetra.sdk.adapters.AdNativeRenderer.Builder(R.layout.adview_bribetra);
        	binderBuilder.titleId = R.id.nativeAdTitle;
        	binderBuilder.descriptionId = R.id.nativeAdSubtitle;
        	binderBuilder.callToActionId = R.id.native_ad_action;
        	binderBuilder.iconId = R.id.nativeAdImage;
        	binderBuilder.adChoicesId = R.id.native_ad_daa_icon_image;
        	// These checks enforce the renderer builder's rules: the layout, title and
        	// call-to-action ids are required, icon and native-icon ids are mutually exclusive,
        	// and cover and media ids are mutually exclusive.
        	if(binderBuilder.layoutId == 0){
        		throw new com.bribetra.sdk.k.error.MissingResourceIdException();
        	}
        	if(binderBuilder.titleId == 0){
        		throw new ResourceIdRequiredException("title");
        	}
        	if(binderBuilder.callToActionId == 0){
        		throw new ResourceIdRequiredException("callToAction");
        	}
        	if(binderBuilder.iconId != 0 && binderBuilder.nativeAdIconId != 0){
        		throw new com.bribetra.sdk.k.error.ResourceErrorException("Only one of icon view or native ad icon view must be specified.");
        	}
        	if(binderBuilder.coverId != 0 && binderBuilder.mediaId != 0){
        		throw new com.bribetra.sdk.k.error.ResourceErrorException("Only one of cover view or media view must be specified.");
        	}
        	if(binderBuilder.coverId != 0){
        		com.bribetra.sdk.util.Logger.warn("Usage of withCoverViewId() has been deprecated in favor of with withMediaViewId(). By continuing to use this method there are some networks from which you will no longer receive ads.");
        	}
        	if(binderBuilder.iconId != 0){
        		com.bribetra.sdk.util.Logger.warn("Usage of withIconViewId() has been deprecated in favor of with withNativeAdIconViewId(). By continuing to use this method there are some networks from which you will no longer receive ads.");
        	}
        	com.bribetra.sdk.adapters.AdNativeRenderer binder = new com.bribetra.sdk.adapters.AdNativeRenderer(binderBuilder);
        	
        	// The first ad goes at the position from "epom_native_first_pos" (default 5) and then
        	// repeats every "epom_native_repeat_rate" items (default 15). At least one of the two
        	// must be set.
        	com.bribetra.sdk.adapters.positions.AdSlots.Builder positionsBuilder = new com.bribetra.sdk.adapters.positions.AdSlots.Builder()
        			.addFixedPosition(PreferenceManager.getDefaultSharedPreferences(activity).getInt("epom_native_first_pos", 5));
        	positionsBuilder.repeatInterval = PreferenceManager.getDefaultSharedPreferences(activity).getInt("epom_native_repeat_rate", 15);
        	if(positionsBuilder.fixedPositions.size() == 0 && positionsBuilder.repeatInterval == 0){
        		throw new IllegalStateException("No predefined position or repeat frequency provided. At least one of the two must be provided.");
        	}
        	com.bribetra.sdk.adapters.positions.AdSlots positions = positionsBuilder.build();
        	
        	adManager.nativeAdapter = new com.bribetra.sdk.recycler.NativeAdRecyclerAdapter<>(activity, adapter, binder, positions);
        	recyclerView.setAdapter(adManager.nativeAdapter);
        }
        
        
		      
        // load more
		adapter.clickListener = this;
        adapter.loadMoreListener = new ResultsAdapter.LoadMoreListener(){

			@Override
			public void onLoadMore() {
				// Load-more is only honored once at least 8 results are shown.
				if(results.size()>=8){
					
					// check for provider supports load more		
					ProviderConfig config = store.getProvider(providerId);
					if(!config.supportsLoadMore) return;
					// Offline, no loading row is added: only the toast shows.
					if(!NetworkUtils.isConnected(getContext())){adapter.loading = false; loadResults(query, 2); return;}
					
					// Both posts run in order on the main thread after the current callback, so
					// the insert notification sees the placeholder already added. loadResults
					// itself starts immediately.
					recyclerView.post(new Runnable() { public void run() { results.add(null); } });
	
					recyclerView.post(new Runnable() {
						public void run() {
							adapter.notifyItemInserted(results.size() - 1);
						}
					});
		
					loadResults(query, 2);
				}
			}
        	
        };
		
	}
    
    
	@Override
	public void onDestroy() {
		try {
			// Failures while releasing ads are ignored so super.onDestroy always runs.
			adManager.destroy();
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}
	
    
    /************************/
    // menu bindings
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        if (id == R.id.action_category) {
        	
        	// fails when not hosted by SearchResultsActivity2
        	try {
        		// Casting to SearchResultsActivity2 and touching tabLayout fails in another host.
        		// The exception is only logged, and the dialog is still shown.
        		SearchResultsActivity2 activity = (SearchResultsActivity2) getActivity();
        		activity.tabLayout.getTabCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	// The dialog gets the provider's category values, the current index and the provider
        	// id. Its choice returns as "catIdx" under request code 6.
        	CategoryDialogFragment catDialog = CategoryDialogFragment.
        			newInstance(store.getProvider(providerId).categoryOptions,
        					catIndex, providerId);
        	catDialog.setTargetFragment(this, 6);
        	
        	catDialog.show(getActivity().getSupportFragmentManager(), "cat_frag");
        	
        }else if(id == R.id.action_sort){
        	
        	// fails when not hosted by SearchResultsActivity2
        	try {
        		SearchResultsActivity2 activity = (SearchResultsActivity2) getActivity();
        		activity.tabLayout.getTabCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// Same pattern as the category dialog, with the result returned as "sortIdx" under
        	// request code 5.
        	SortDialogFragment sortDialog = SortDialogFragment.
        			newInstance(store.getProvider(providerId)
        					.sortOptions,
        					sortIndex, providerId);
        	sortDialog.setTargetFragment(this, 5);
        	
        	sortDialog.show(getFragmentManager(), "sort_frag");
        	
        }

        return super.onOptionsItemSelected(item);

    }
    
    /****************************/
    // handling results
    @Override
	public void onClick(View v) {
		try {
			// handling of taps on search results
			RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder)v.getTag();
			// The view's tag holds its view holder. The holder's position counts rows of whichever
			// adapter is attached.
			int pos = vh.getAdapterPosition();

			// map the list position past the native ads
			if(AppSettings.getAdNetwork(adManager.context).equals("bribetra")){
				com.bribetra.sdk.recycler.NativeAdRecyclerAdapter nativeAdAdapter = adManager.nativeAdapter;
				// Converts the wrapper's position, which includes ad rows, into the position in
				// the results list.
				int netPosition = nativeAdAdapter.positions.getNetPosition(pos);
				pos = nativeAdAdapter.slots.getItemPosition(netPosition);
			}
			
			// Returns early if the position is stale or past the end of the list.
			if(results == null || results.size() <= pos){
				return;
			}
			SearchResult result = results.get(pos);
			
			if(result == null) return;// loading item
			
			// no magnet yet: look it up
			if(result.magnet == null
					|| result.magnet.length() == 0){
				
				// The title is sent URL-encoded as UTF-8; if encoding fails, the raw title is
				// used.
				String ttl  = result.title;
				try {
					ttl = URLEncoder.encode(result.title, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				// Asks the provider's magnetUrl endpoint for a magnet. The JSON reply must contain
				// a boolean "found" and, when true, a "magnet" string.
				JsonObjectRequest jsonRequest = new JsonObjectRequest(store.getProvider(result.providerId).magnetUrl+
						"?param="+ttl,
						null,
				new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			        	
			        	dismissProgress();
			        			try {
									if(!response.getBoolean("found")) {
										showLinkUnavailable();
										return;
									}
									
									// actions
									result.magnet = response.getString("magnet");
									showActions(result);
								} catch (Exception e) {
									e.printStackTrace();
									try {
										showLinkUnavailable();
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
			        		
			        }
			    }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	error.printStackTrace();
			        	// show link unavailable
			        	try {
							dismissProgress();
						} catch (Exception e2) {
						}
			        	
			        	try {
				        	showLinkUnavailable();
						} catch (Exception e2) {}
			        }
			    });
				
				// Closes any dialog still open from an earlier tap before showing a new one. The
				// new dialog is indeterminate and cancelable.
				dismissProgress();
				try {
					
					// Instantiate the ProgressDialog.
					progressDialog =
							ProgressDialog.show(getActivity(),
									null, 
	                        getString(R.string.loading), true, true);
					
					// theme the progress dialog
					ProgressBar pb = progressDialog.findViewById(android.R.id.progress);
					pb.getIndeterminateDrawable()
						.setColorFilter(ThemeUtils.getThemeColor(getActivity()), PorterDuff.Mode.SRC_IN);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Uses the application-wide request queue. If the cast or the activity lookup
				// fails, a fresh queue is created for this one request.
				try {
					((App)getActivity().getApplication()).getRequestQueue().add(jsonRequest);
				} catch (Exception e) {
					e.printStackTrace();
					
					Volley.newRequestQueue(getContext(), null).add(jsonRequest);
				}
				
				
				// The actions are shown later from the response callback, not here.
				return;
			}
			
			// ask user for one of the actions
			
			showActions(result);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * The dialog returns the chosen action as resultCode under request code 7, with the result in
	 * the extra "object".
	 */
	private void showActions(final SearchResult result) {
		ActionDialogFragment actionDialog = ActionDialogFragment.
				newInstance(result);
		
		actionDialog.setTargetFragment(this, 7);
		
		actionDialog.show(getFragmentManager(), "action_frag");
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// handle different actions here
		if(requestCode == 7){ // dialog fragments from action picker
			
			DebugLog.log(""+resultCode);
			
			// Action codes: 0 opens the magnet, 1 shares it, 2 copies it, 3 shares the details URL
			// and 4 copies the details URL.
			switch(resultCode){
			
			case 0: // download
				
				final SearchResult result = (SearchResult)data.getSerializableExtra("object");
				
				// When the configured client package is installed, the magnet is sent directly to
				// it. Otherwise any app that can handle the link is looked for.
				if (IntentUtils.isAppInstalled(TorrentClientInfo.
						getPackageName(getContext()), 
						getActivity().getPackageManager())) {
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					
					intent.setData(Uri.parse(result.magnet));
					intent.setPackage(TorrentClientInfo.
							getPackageName(getContext()));
					
					startActivity(intent);
					
				}else {
					
					try {
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						
						if(result.magnet != null){
							intent.setData(Uri.parse(result.magnet));
						}else{
							showLinkUnavailable();
							break;
						}
						
						// A null result means no app handles the magnet; the user is then offered
						// the store.
						intent = IntentUtils.resolveIntent(getActivity(), intent);
						
						if (intent == null) {
							
							// no torrent app was found
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
							
							alertDialog.setMessage(getString(R.string.alert_no_torrent_client));
							
							alertDialog.setNegativeButton(getString(R.string.cancel), null);
							
							alertDialog.setPositiveButton(getString(R.string.download_from_store), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								
									// With no client configured, the store is searched for
									// "torrent client"; otherwise the chosen client's store page
									// opens.
									if (AppSettings.getTorrentClient(getContext()).
											length() == 0) {// no client chosen: search the store
										IntentUtils.searchStore("torrent client", getActivity());
									} else {// open chosen client in the store
										IntentUtils.openStore(getActivity(), 
												AppSettings.getTorrentClient(getContext()));
									}
									
								}

							});
							
							alertDialog.show();
							
						} else {
							
							try {
								startActivity(intent);
							} catch (Exception e) {
								showLinkUnavailable();
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				break;
				
			case 1: // share link
				
				final SearchResult result2 = (SearchResult)data.getSerializableExtra("object");
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
		        intent.setType("text/plain");  
		        intent.putExtra(android.content.Intent.EXTRA_TEXT, result2.magnet);    
		          
		        startActivity(Intent.createChooser(intent, getString(R.string.share)));

				break;

				
			case 2: // copy link
				
				final SearchResult result3 = (SearchResult)data.getSerializableExtra("object");
				
				// The toast appears only when the copy reports success.
				if(ClipboardUtils.
						copy(result3.magnet, getContext())){
					showToast(getString(R.string.link_copied_to_clipboard));
				}
				
				break;
			
			case 3: // share details link
				
				final SearchResult result4 = (SearchResult)data.getSerializableExtra("object");
				
				Intent intent2 = new Intent(android.content.Intent.ACTION_SEND);  
		        intent2.setType("text/plain");  
		        intent2.putExtra(android.content.Intent.EXTRA_TEXT, result4.detailsUrl);    
		          
		        startActivity(Intent.createChooser(intent2, getString(R.string.share)));
				
				break;
				
				
			case 4: // copy details link
				
				final SearchResult result5 = (SearchResult)data.getSerializableExtra("object");
				
				if(ClipboardUtils.
						copy(result5.detailsUrl, getContext())){
					showToast(getString(R.string.link_copied_to_clipboard));
				}
				
				break;
			
			}
			
			return;
		}
		
		if(requestCode == 6){// cat dialog frag
			// A new category restarts at page 0 with a type-4 load, which clears the list first.
			// The local broadcast then makes each resumed instance, including this one, call
			// applySavedFilters.
			page = 0;
			catIndex = data.getIntExtra("catIdx", 0);
			loadResults(query, 4);

			Intent intent = new Intent("apbsttela.tom.change.cat.sort.broadcast.action");
			LocalBroadcastManager.getInstance(getContext()).
				sendBroadcast(intent);
			
			return;
		}
		
		if(requestCode == 5){// sort dialog frag
			page = 0;
			sortIndex = data.getIntExtra("sortIdx", 0);
			loadResults(query, 4);
			
			Intent intent = new Intent("apbsttela.tom.change.cat.sort.broadcast.action");
			LocalBroadcastManager.getInstance(getContext()).
				sendBroadcast(intent);
			
			return;
		}
		
	}
	
	
	/**
	 * Offline, only the toast appears and the spinner stops; the list, the store and page are left
	 * as they were.
	 */
	private void loadResults(String query, int loadType){
		
		if(!NetworkUtils.isConnected(getContext()))
		{showToast(getString(R.string.alert_no_internet));

			refreshLayout.setRefreshing(false);
			return;
		}

    	// new query. not load more
    	if(loadType != 2){
    		refreshLayout.setRefreshing(true);
        	store.clearResults(providerId);
        	
        	results.clear();
        	adapter.notifyDataSetChanged();

    	}
    	
    	ProviderConfig config = store.getProvider(providerId);
    	
    	int sort, cat;
    	noResultsText.setText("");
    	
    	// An index out of range for this provider falls back to 0 and keeps that value. Example:
    	// with 3 sort options and sortIndex 5, the array access throws, so sortIndex becomes 0 and
    	// sort becomes sortOptions[0].
    	try {
    		sort = config.sortOptions[sortIndex];
		} catch (Exception e) {
			sortIndex = 0;
			sort = config.sortOptions[sortIndex];
		}
    	
    	try {
    		cat=config.categoryOptions[catIndex];
		} catch (Exception e) {
			catIndex = 0;
			cat = config.categoryOptions[catIndex];
		}
    	
    	
    	// The URL carries the option values as strings, the current page, the "adult_mode"
    	// preference and a one-element provider array.
    	URL url = SearchUrlBuilder.build(
    			config.searchUrl, query, 
    			sort+"", cat+"", 
    			page, 
    			PreferenceManager.getDefaultSharedPreferences(getContext()).
    				getBoolean("adult_mode", false), 
    			new int[]{providerId}, 
    			false, 
    			getActivity());
    	
    	// loadData reads these keys; "p_id" is put here but not read there.
    	Bundle args = new Bundle();
    	args.putInt("load_type", loadType);
    	args.putString("q", url.toString());
    	args.putInt("p_id", providerId);
    	
    	LoaderManager loaderManager = getActivity().getSupportLoaderManager();
    	Loader loader = loaderManager.getLoader(providerId);
    	
    	// initLoader would reuse an existing loader with its old args, so later calls use
    	// restartLoader to deliver the new URL and load type.
    	if(loader == null)
        	loaderManager.initLoader(providerId, args, SearchResultsFragment.this);
        else
        	loaderManager.restartLoader(providerId, args, SearchResultsFragment.this);
	}


	/*************************/
	// swipe refresh
	
	@Override
	public void onRefresh() {
		
		// Offline, loadResults only shows the toast: the list and page stay.
		if(!NetworkUtils.isConnected(getContext())){loadResults(query, 1); return;}
		results.clear();
		page=0;// will be changed in onLoadFinished to page 1
		adapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(true);
		loadResults(query, 1);
	}


	/***********************/
	// utils
	
	private void dismissProgress() {
		try {
			// progressDialog stays null until the first magnet lookup, so this exception is
			// expected and only logged.
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showLinkUnavailable(){
		showToast(getString(R.string.link_unavailable));
	}
	
	private void showToast(String text){
		Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
	}


	/**************************/
	// warn when the saved sort or category isn't supported by this provider
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The pager may call this before onActivityCreated. Then store or providerState is null
		// and the outer catch swallows the exception.
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser){
			try {
				ProviderConfig config = store.getProvider(providerState.providerId);
				
				int storedSort = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("sort_all", -1);
				int storedCat = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("cat_all", -1);

				int[] sorts = config.sortOptions;
				int[] cats = config.categoryOptions;
				
				boolean hasStoredSort =false, hasStoredCat = false, sortSupported = false, catSupported = false;
				
				// Same mapping as in applySavedFilters, but it only updates the indexes without
				// reloading. It records whether each stored value exists and is supported, so it
				// can warn about the ones that are not.
				if(storedCat >=0 || storedSort >=0){
					// check for sort supported
					if(storedSort >=0 ){
						hasStoredSort = true;
						if(storedSort != sorts[sortIndex]){
							for (int i = 0; i < sorts.length; i++) {

								if (sorts[i] == storedSort) {
									sortIndex = i;
									sortSupported = true;
									break;
								}
							}
						}else{
							sortSupported = true;
						}
					}

					// check if cat supported
					if(storedCat >=0 ){
						hasStoredCat = true;
						if(storedCat != cats[catIndex]){
							for (int i = 0; i < cats.length; i++) {

								if (cats[i] == storedCat) {
									catIndex = i;
									catSupported = true;
									break;
								}
							}
						}else{
							catSupported = true;
						}
					}
					
					String warn = "";
					
					if(hasStoredSort && !sortSupported){
						// Labels in the order of sort values 0 to 10, indexed by the stored value
						// itself.
						String[] sortCriteria = {
								getString(R.string.sort_criteria_best),
								getString(R.string.sort_criteria_seeders),
								getString(R.string.sort_criteria_peers),
								getString(R.string.sort_criteria_speed),
								getString(R.string.sort_criteria_latest),
								getString(R.string.sort_criteria_oldest),
								getString(R.string.sort_criteria_sizeA),
								getString(R.string.sort_criteria_sizeD),
								getString(R.string.sort_criteria_rating),
								getString(R.string.leechers),
								getString(R.string.name)
						};
						
						warn += ""+getString(R.string.sort_x_not_available_for_this_provider, new Object[]{sortCriteria[storedSort]});
					}
					
					if(hasStoredCat && !catSupported){
						String[] catCriteria = {
								getString(R.string.category_all),
								getString(R.string.category_audio),
								getString(R.string.category_video),
								getString(R.string.category_ebooks),
								getString(R.string.category_images),
								getString(R.string.category_mobile),
								getString(R.string.category_games),
								getString(R.string.category_applications),
						};
						
						// trim() removes the leading blank lines when only the category warning is
						// present.
						warn +="\n\n"+ getString(R.string.category_x_not_available_for_this_provider, new Object[]{catCriteria[storedCat]});
					}
					
					if(warn.length()>0){
						try {
							SearchResultsActivity2 activity = ((SearchResultsActivity2)getActivity());
							// The toast is kept in the activity's toast field instead of a local
							// variable.
							activity.toast = Toast.makeText(getContext(), warn.trim(), Toast.LENGTH_LONG);
							activity.toast.show();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}			
			} catch (Exception e) {
			}
			
		}
	}


	// handle cat and sort broadcast
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One receiver per instance, registered and unregistered with the same object.
		receiver = new CatSortReceiver();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registration here is paired with unregistration in onPause(), so the receiver only runs
		// between the two.
		LocalBroadcastManager.getInstance(getContext()).
        registerReceiver(receiver, 
                new IntentFilter("apbsttela.tom.change.cat.sort.broadcast.action"));
	}


	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getContext()).
			unregisterReceiver(receiver);
		super.onPause();
	}


	/**
	 * Any non-null broadcast makes this fragment re-map the stored filters, which can trigger a
	 * reload.
	 */
	public final class CatSortReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			 if(intent != null){
				 
				 applySavedFilters();
				 
			 }
		}
		
	}


	@Override
	public final Loader<ArrayList<SearchResult>> onCreateLoader(int id, final Bundle args) {
		return new AsyncTaskLoader<ArrayList<SearchResult>>(getActivity()
				) {
			
			@Override
			public ArrayList<SearchResult> loadInBackground() { 
				return loadData();
			}
			
			@Override
			public void onStartLoading() {
				// Without args nothing starts. Otherwise the loader fetches again each time it is
				// started, with no cached result delivered first.
				if(args == null) return;
				
				forceLoad();
			}
			
			private ArrayList<SearchResult> loadData() { 
				String q = args.getString("q");
				
				// Written into the fragment field from the loader thread before the request, so
				// onLoadFinished sees the type of the load that produced its data.
				loadType = args.getInt("load_type");
				
				if(q == null || TextUtils.isEmpty(q))
					return null;
				
				try {
					URL url=new URL(q);
					
					// Both the read and the parse receive sortIndex as it is when the background
					// work runs. Any exception yields null, which onLoadFinished accepts.
					String body = NetworkUtils.
							readUrl(url, sortIndex);
					return JsonResultParser.
							parse(new JSONObject(body), sortIndex);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				
			}
			
		};
	}


}
