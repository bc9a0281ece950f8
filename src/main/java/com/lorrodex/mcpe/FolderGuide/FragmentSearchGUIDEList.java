/*
 * Runs a text search against an Algolia index and shows the results in a list that grows as the
 * user scrolls. Each query fetches up to 300 hits into totalList, but only ten at a time are
 * copied into tempList, which is the list the adapter shows; startIndex and lastIndex mark the
 * next slice to copy. Near the end of the list, the scroll listener does one of two things: it
 * copies the next slice with loadMore, or, once every fetched hit is shown, it requests the next
 * page with search(String). A null entry appended to tempList shows a loading row for 500 ms, and
 * then the new items replace it.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.algolia.search.saas.Client;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSearchGUIDEList extends Fragment{
	  

// Animation
private Animation recycler_view_animation;

private View view;
private ItemAdapterGUIDE testMapItemAdapter;
private LinearLayoutManager layoutManager;
private boolean isLoading = false;
/**
 * Every hit parsed from every page fetched so far, in the order it arrived.
 */
private ArrayList<ItemGUIDE> totalList = new ArrayList<ItemGUIDE>();
/**
 * The adapter is built on this list itself, so items added here appear after a notify call. A
 * trailing null is the loading row.
 */
private ArrayList<ItemGUIDE> tempList = new ArrayList<ItemGUIDE>();
private RecyclerView recycler_view;
private RelativeLayout relative_layout_none;
private CircularProgressIndicator circularProgressIndicator;
private String collection;
/**
 * The Algolia page to request next. It is raised as soon as each query is sent, before the answer
 * arrives.
 */
private int page = 0;
private boolean isInitialized = false;
private Activity activity;
private boolean isLoaded = false;
private boolean disabledLoadMore = false;
private boolean disabledSearch = false;

/**
 * Sum of hits.length() over all responses. It is compared with totalLoadedResult to decide whether
 * the next scroll fetches a page or reveals a slice.
 */
private int totalSearchResult = 0;
private int totalLoadedResult = 0;
/**
 * Hits per page. A page with exactly this many hits means another page may follow; a shorter page
 * ends the search.
 */
private int MAX_SIZE = 300;
private int indexSize = 10;
/**
 * startIndex and lastIndex form the half-open slice [startIndex, lastIndex) of totalList that is
 * copied next, and each copy moves both by indexSize.
 */
private int startIndex = 0;
private int lastIndex = 0;
private PREF_USER _prefUSER;
private String search, order;

/**
 * The sort value becomes the suffix of the index name in search(String).
 */
public FragmentSearchGUIDEList(String search, String sort, Activity activity) {
	this.search = search;
	this.order = sort;
	this.activity = activity;
}

@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragment_contents_list, container, false);
	_prefUSER = new PREF_USER(activity);
	// Builds the collection name as language_collection. search(String) then appends _order to it
	// to form the index name.
	collection = new PREF_USER(activity).getUserLanguage()+"_"+_prefUSER.getUserCollection();

	//View
	recycler_view = view.findViewById(R.id.recycler_view);
	relative_layout_none = view.findViewById(R.id.relative_layout_none);
	circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);

	//Animation
	recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
	recycler_view.setVisibility(View.GONE);
	circularProgressIndicator.setVisibility(View.VISIBLE);

	relative_layout_none.setVisibility(View.GONE);
	layoutManager = new LinearLayoutManager(activity);
	
	// The first slice is [0, 10), so lastIndex starts one step ahead of startIndex.
	lastIndex = indexSize;

	// Only the date order starts its query here; other orders wait for the public search() call.
	if(order.equals("DATE"))
	search(search);
	 	       
	recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
		         @Override
		         public void onScrolled(RecyclerView rv, int dx, int dy) {
		             super.onScrolled(rv, dx, dy);       
		             
		             // Fires when the second-to-last row is the last fully visible one. For
		             // example, with 10 rows this happens when position 8 is the last fully
		             // visible row. isLoading stops a pending load from starting twice.
		             if (!isLoading)
		                 if ( layoutManager.findLastCompletelyVisibleItemPosition() == tempList.size()- 2)
			     	             if(totalLoadedResult >= 0)
			     {
			     	 // Equal counts mean every fetched hit is already listed, so a new page is
			     	 // needed. Otherwise the next slice comes from totalList.
			     	 if(totalLoadedResult == totalSearchResult)
			     	 {	
			     	 	 if(!disabledSearch)
			     	 	 {
			     	 	 	isLoading = true;
			     	     search(search);
			     	 	 }
			     	 
			     	 }
			     	 else if(!disabledLoadMore)
			     	 {
			     	 	isLoading = true;
			     	    loadMore();
			     	 }
			     	
			     	
			     }
		         }
		     }); 	       
					                               
	return view;
}


/**
 * Starts the query at most once, because isLoaded blocks any later call.
 */
public void search()
  {
	  if(!isLoaded)
	  {
	  	search(search);
        isLoaded = true;
	  }
	  
  }

/**
 * Shows the loading row, then after 500 ms replaces it with the next slice of totalList. It needs
 * the adapter that initializeRecylclerView builds.
 */
public void loadMore()
{
		tempList.add(null);
		
		testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
		
		
		       new Handler().postDelayed(() -> {
				
		       if(tempList.size() > 0) tempList.remove(tempList.size() - 1);
		       
		       
		       testMapItemAdapter.notifyItemRemoved(tempList.size() - 1 );
		       // A full slice fits if ten more items stay within totalList. Example with 25 items
		       // and 10 shown: 20 ≤ 25, so items 10 to 19 are copied and the slice becomes [20,
		       // 30). Next time 30 > 25, so items 20 to 24 are copied and loadMore is disabled.
		       if(tempList.size() + indexSize <= totalList.size())
		       {
		           
		           for(int x = startIndex; x < lastIndex; x++)
		           {
		               tempList.add(totalList.get(x));
		               totalLoadedResult++;
		           }
		           
		            
		           
		           startIndex += indexSize;
               
				   lastIndex += indexSize;
		       }
		       else
		       {
		            for(int x = startIndex; x < totalList.size(); x++)
		           {
		               tempList.add( totalList.get(x));
		               totalLoadedResult++;
		           }
		           
		           disabledLoadMore = true;
		       }
		      
		       
		       testMapItemAdapter.notifyDataSetChanged();
		       isLoading = false;

		       }, 500);

}



/**
 * Requests the current page of up to 300 hits from the index collection_order and adds the results
 * inside the callback, which branches on whether this is the first response.
 */
private void search(String text)
{
/* Query the Algolia index of this collection and order */
    Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_SEARCH_KEY");
	Index index = client.getIndex( collection+"_"+order);

	// The filter value ALL sends no filter; any other value is sent as filter:<value>.
	index.searchAsync(_prefUSER.getUserSearchFilter().equals("ALL") ? 
		new Query(text).setAttributesToRetrieve("title", "reads", "likes", "date", "thumbnail", "difficulty", "user", "price")
		.setPage(page)
		.setHitsPerPage(MAX_SIZE)
		:
		new Query(text).setAttributesToRetrieve("title", "reads", "likes", "date", "thumbnail", "difficulty", "user", "price")
			.setFilters("filter:"+_prefUSER.getUserSearchFilter())
			.setPage(page)
			.setHitsPerPage(MAX_SIZE), (result, error) -> {
				JSONArray hits = null;
				if (result != null) {
					hits = result.optJSONArray("hits");
				} else if (tempList.size() == 0) {
					// On error, result is null, so hits stays null. The failure is shown only while
					// nothing is listed, and the code then also reaches the "no hits" branch below.
					failedToLoad();
				}

				if (hits != null) {

					for (int x = 0; x < hits.length(); x++) { 
						JSONObject jsonobject = hits.optJSONObject(x);

						if (jsonobject != null) {
							String id = jsonobject.optString("objectID");
							String thumbnail = jsonobject.optString("thumbnail");
							String title = jsonobject.optString("title");
							String date = jsonobject.optString("date");
							int reads = jsonobject.optInt("reads");
							int likes = jsonobject.optInt("likes");
							int difficulty = jsonobject.optInt("difficulty");
							String user = jsonobject.optString("user");
							int price = jsonobject.optInt("price");
	
							totalList.add(new ItemGUIDE(id, thumbnail, date, likes, reads, difficulty, title, user, price));
	
						}
					}
	
					totalSearchResult += hits.length();
					if (!isInitialized) {
						// A full first page means more may follow, so only ten items are shown and
						// searching stays enabled.
						if (totalSearchResult == MAX_SIZE) {
	
							for (int x = 0; x < indexSize; x++) {
								tempList.add(totalList.get(x));
								totalLoadedResult++;
							}
							startIndex += indexSize;
							lastIndex += indexSize;
	
						} else {
							if (totalSearchResult == 0) {
								if (tempList.size() > 0) {
									disabledSearch = true;
									disabledLoadMore = true;
								} else {
									failedToLoad();
								}
							} else {
	
								// A short page is the last one. With 7 hits, all seven are shown
								// and loadMore is disabled. With 40 hits, ten are shown and thirty
								// wait for loadMore. In both cases no further page is requested.
								if (totalSearchResult >= indexSize) {
									for (int x = 0; x < indexSize; x++) {
										tempList.add(totalList.get(x));
										totalLoadedResult++;
									}
	
									startIndex += indexSize;
	
									lastIndex += indexSize;
	
								} else {
	
									for (int x = 0; x < totalSearchResult; x++) {
										tempList.add(totalList.get(x));
										totalLoadedResult++;
									}
	
									disabledLoadMore = true;
								}
	
								disabledSearch = true;
	
							}
	
						}
						isInitialized = true;
	
						// The adapter is built only after the first slice is in tempList.
						new Handler().postDelayed(() -> initializeRecylclerView(), 500);
	
					} else {
	
						if (hits.length() == MAX_SIZE) {
	
							for (int x = startIndex; x < lastIndex; x++) {
								tempList.add(totalList.get(x));
								totalLoadedResult++;
							}
	
							startIndex += indexSize;
	
							lastIndex += indexSize;
	
						} else {
	
							// A short later page either still fills a whole slice, or it supplies
							// the rest up to totalSearchResult, which ends loadMore.
							if (totalList.size() >= lastIndex) {
	
								for (int x = startIndex; x < lastIndex; x++) {
									tempList.add(totalList.get(x));
									totalLoadedResult++;
								}
	
								startIndex += indexSize;
	
								lastIndex += indexSize;
	
							} else {
	
								for (int x = startIndex; x < totalSearchResult; x++) {
									tempList.add(totalList.get(x));
									totalLoadedResult++;
								}
	
								disabledLoadMore = true;
							}
	
							disabledSearch = true;
	
						}
	
	
						// Uses the same loading-row sequence as loadMore.
						tempList.add(null);
	
	
						testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
	
	
						new Handler().postDelayed(() -> {
	
							if (tempList.size() > 0) tempList.remove(tempList.size() - 1);
	
	
							testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
	
							testMapItemAdapter.notifyDataSetChanged();
							isLoading = false;
	
						}, 500);
	
	
					}
	
	
				} else {
	
					// With no hits array, rows already listed stay and all further loading stops;
					// if nothing is listed, the empty view is shown.
					if (tempList.size() > 0) {
						disabledSearch = true;
						disabledLoadMore = true;
					} else {
						failedToLoad();
					}
					
	
				}

			});
	
	
// Runs right after the query is sent, so each call asks for the following page.
page++;
	
}


/**
 * Replaces the spinner and the list with the empty view, and clears isLoading.
 */
private void failedToLoad()
{
	circularProgressIndicator.setVisibility(View.GONE);
	recycler_view.setVisibility(View.GONE);
	relative_layout_none.setVisibility(View.VISIBLE);
	isLoading = false;
}

/**
 * The layout manager set here is the one the scroll listener reads positions from.
 */
private void initializeRecylclerView()
{
		testMapItemAdapter = new ItemAdapterGUIDE(tempList, activity, collection);
	  	recycler_view.setAdapter(testMapItemAdapter);
		recycler_view.setVisibility(View.VISIBLE);
		recycler_view.setAnimation(recycler_view_animation);
		circularProgressIndicator.setVisibility(View.GONE);
		recycler_view.setLayoutManager(layoutManager);
		isLoading = false;
}

}
