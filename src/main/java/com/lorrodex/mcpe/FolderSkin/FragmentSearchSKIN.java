/*
 * Runs an Algolia skin search and feeds the results to a two-column grid in slices. Each request
 * asks for one page of up to MAX_SIZE (300) hits from the index named language_collection_order.
 * Unless the saved category is ALL, the request is filtered by it. Every hit goes into totalList,
 * and indexSize (10) items at a time are copied into tempList, the list the adapter shows. On each
 * scroll step the listener either reveals the next slice from totalList (loadMore) or fetches the
 * next page (search); isLoading prevents overlap and two disabled flags end each path. The adapter
 * is built only after the first reply, so loadMore and later replies rely on it existing.
 */
package com.lorrodex.mcpe.FolderSkin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class FragmentSearchSKIN extends Fragment {

	private PREF_USER _prefUSER;
	private View view;
	private CircularProgressIndicator circularProgressIndicator;
	private RecyclerView recycler_view;
	private RelativeLayout relative_layout_none;
	/**
	 * Every parsed hit from all pages received, in arrival order.
	 */
	private ArrayList<ItemSKIN> totalList = new ArrayList<>();
	/**
	 * The shown items, always a prefix of totalList, and the list backing the adapter; a trailing
	 * null is added briefly while a slice loads.
	 */
	private ArrayList<ItemSKIN> tempList = new ArrayList<>();
	private boolean isLoading = false;
	private int page = 0;
	/**
	 * Half-open window [startIndex, lastIndex) of totalList to copy next. lastIndex starts at
	 * indexSize in onCreateView, and both values advance by indexSize per slice.
	 */
	private int startIndex, lastIndex;
	private GridLayoutManager layoutManager;
	private boolean isInitialized = false;
	private String collection, order;
	private Animation recycler_view_animation;
	private ItemAdapterSKIN testMapItemAdapter;
	private boolean isLoaded = false;
	private boolean disabledLoadMore = false;
	private boolean disabledSearch = false;
	/**
	 * Hits received across all pages, compared with items copied into tempList; when the two are
	 * equal, everything fetched is on screen.
	 */
	private int totalSearchResult = 0;
	private int totalLoadedResult = 0;
	private int MAX_SIZE = 300;
	private int indexSize = 10;
	private String search;
	private Activity activity;

	/**
	 * Takes the query, the order suffix of the index name and the host activity, which is used as
	 * the context throughout instead of the fragment's own.
	 */
	public FragmentSearchSKIN(String _search, String _order, Activity _activity) {
		search = _search;
		order = _order;
		activity = _activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contents_list, container, false);

		recycler_view = view.findViewById(R.id.recycler_view);
		relative_layout_none = view.findViewById(R.id.relative_layout_none);
		circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
		_prefUSER = new PREF_USER(activity);
		recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
		// The index name is this plus _order, e.g. language X and collection Y give the index
		// X_Y_DATE.
		collection = new PREF_USER(activity).getUserLanguage() + "_" + _prefUSER.getUserCollection();

		recycler_view.setVisibility(View.GONE);
		circularProgressIndicator.setVisibility(View.VISIBLE);
		relative_layout_none.setVisibility(View.GONE);
		layoutManager = new GridLayoutManager(activity, 2);
		lastIndex = indexSize;

		// Only the DATE order searches immediately; other orders wait for the public search(),
		// which runs at most once because of isLoaded.
		if (order.equals("DATE")) {
			search(search);
		}

		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (!isLoading) {
					// Fetching starts once the second-to-last shown item is fully visible (in the
					// two-column grid it shares its row with the last, so the last fully visible
					// position is then the last one). If every fetched hit is already displayed,
					// the next page is requested; otherwise more items are paged in from totalList.
					if (layoutManager.findLastCompletelyVisibleItemPosition() >= tempList.size() - 2) {
						if (totalLoadedResult >= 0) {
							if (totalLoadedResult == totalSearchResult) {
								// MUST SEARCH THEN
								if (!disabledSearch) {
									// isLoading stays set until the reply handling clears it, so
									// further scroll events start no request meanwhile.
									isLoading = true;
									search(search);
								}
							} else {
								// LOAD MORE
								if (!disabledLoadMore) {
									isLoading = true;
									loadMore();
								}
							}
						}
					}
				}
			}
		});
		return view;
	}

	public void search() {
		if (!isLoaded) {
			search(search);
			isLoaded = true;
		}
	}

	// LOAD MORE ///////////////////////////////////////////////////////////////////////////////
	public void loadMore() {
		// Appends a null row at the end, then after 500 ms removes it and appends the next slice.
		tempList.add(null);
		testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
		new Handler().postDelayed(() -> {
			if (tempList.size() > 0) {
				tempList.remove(tempList.size() - 1);
			}
			testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);

			// Once the null row is removed, tempList holds totalList[0, startIndex), so this
			// checks that a full slice remains. With 25 hits and 10 shown, 10+10 ≤ 25 copies items
			// 10..19. The next time, 20+10 > 25, so items 20..24 are copied and load-more stops.
			if (tempList.size() + indexSize <= totalList.size()) {
				for (int i = startIndex; i < lastIndex; i++) {
					tempList.add(totalList.get(i));
					totalLoadedResult += 1;
				}
				startIndex += indexSize;
				lastIndex += indexSize;
			} else {
				for (int i = startIndex; i < totalList.size(); i++) {
					tempList.add(totalList.get(i));
					totalLoadedResult += 1;
				}
				disabledLoadMore = true;
			}

			// A full refresh follows the single-item notifications so the appended slice is
			// displayed.
			testMapItemAdapter.notifyDataSetChanged();
			isLoading = false;
		}, 500);
	}

	// SEARCH ///////////////////////////////////////////////////////////////////////////////
	private void search(String _search) {
		Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY");
		// The filter key is the category saved by ActivitySkinSearchEntrance; ALL sends no filter,
		// and any other key is sent as filter:KEY.
		Index index = client.getIndex(collection + "_" + order);
		Query query;
		if (_prefUSER.getUserSearchFilter().equals("ALL")) {
			query = new Query(_search).setAttributesToRetrieve(new String[]{"title", "downloads", "likes", "date", "thumbnail", "model", "price", "user", "color"}).setPage(page).setHitsPerPage(MAX_SIZE);
		} else {
			query = new Query(_search).setAttributesToRetrieve(new String[]{"title", "downloads", "likes", "date", "thumbnail", "model", "price", "user", "color"}).setFilters("filter:" + _prefUSER.getUserSearchFilter()).setPage(page).setHitsPerPage(MAX_SIZE);
		}

		// The callback runs later, but page is incremented synchronously below, so the next call
		// asks for the following page even before this reply arrives.
		index.searchAsync(query, (jsonObject, e) -> {
			JSONArray jsonArray = null;
			if (jsonObject != null) {
				jsonArray = jsonObject.optJSONArray("hits");
			} else if (tempList.size() == 0) {
				// loading failed with nothing shown yet
				failedToLoad();
			}

			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject hit = jsonArray.optJSONObject(i);
					if (hit != null) {
						String objectID = hit.optString("objectID");
						String thumbnail = hit.optString("thumbnail");
						String title = hit.optString("title");
						String model = hit.optString("model");
						String date = hit.optString("date");
						int downloads = hit.optInt("downloads");
						int likes = hit.optInt("likes");
						String user = hit.optString("user");
						String color = hit.optString("color");
						totalList.add(new ItemSKIN(objectID, thumbnail, date, likes, downloads, title, model, user, color));
					}
				}
				// totalSearchResult counts every hit received across all pages. After a second
				// page, the total is 600 and can no longer equal 300, so later replies are checked
				// by their own hit count.
				totalSearchResult += jsonArray.length();
				// On the first reply, up to indexSize items are shown and the adapter is built 500
				// ms later. A full 300-hit page keeps search enabled for page 1; a shorter page
				// disables search. With 7 hits, all 7 are shown and both paths are disabled. With
				// 300 hits, items 0..9 are shown and the window moves to [10, 20).
				if (!isInitialized) {
					if (totalSearchResult == MAX_SIZE) {
						for (int i = 0; i < indexSize; i++) {
							tempList.add(totalList.get(i));
							totalLoadedResult += 1;
						}
						startIndex += indexSize;
						lastIndex += indexSize;
						// LOAD MORE ENABLED
					} else {
						// NO MORE PAGES TO SHOW
						if (totalSearchResult == 0) {
							if (tempList.size() > 0) {
								// ALL LOADED
								disabledSearch = true;
								disabledLoadMore = true;
							} else {
								// NO ENTRIES WERE FOUND
								failedToLoad();
							}
						} else {
							// CHECK IF LESS THAN INDEXSIZE
							if (totalSearchResult >= indexSize) {
								for (int i = 0; i < indexSize; i++) {
									tempList.add(totalList.get(i));
									totalLoadedResult += 1;
								}
								startIndex += indexSize;
								lastIndex += indexSize;
							} else {
								for (int i = 0; i < totalSearchResult; i++) {
									tempList.add(totalList.get(i));
									totalLoadedResult += 1;
								}
								// REMOVE LOAD MORE FUNCTION
								disabledLoadMore = true;
							}
							// REMOVE SEARCH
							disabledSearch = true;
						}
					}
					isInitialized = true;

					// This is the only place the adapter is created; it wraps tempList itself, so
					// later additions appear after the notify calls.
					new Handler().postDelayed(() -> initializeRecylclerView(), 500);
				} else {
					// OTHER SEARCHES
					if (jsonArray.length() == MAX_SIZE) {
						for (int i = startIndex; i < lastIndex; i++) {
							tempList.add(totalList.get(i));
							totalLoadedResult += 1;
						}
						startIndex += indexSize;
						lastIndex += indexSize;
					} else {
						if (totalList.size() >= lastIndex) {
							for (int i = startIndex; i < lastIndex; i++) {
								tempList.add(totalList.get(i));
								totalLoadedResult += 1;
							}
							startIndex += indexSize;
							lastIndex += indexSize;
						} else {
							for (int i = startIndex; i < totalSearchResult; i++) {
								tempList.add(totalList.get(i));
								totalLoadedResult += 1;
							}
							// REMOVE LOAD MORE FUNCTION
							disabledLoadMore = true;
						}
						// REMOVE SEARCH
						disabledSearch = true;
					}

					// Same add-then-remove of a null row as in loadMore; the new items are
					// refreshed and isLoading clears after 500 ms.
					tempList.add(null);
					testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
					new Handler().postDelayed(() -> {
						if (tempList.size() > 0) {
							tempList.remove(tempList.size() - 1);
						}
						testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
						testMapItemAdapter.notifyDataSetChanged();
						isLoading = false;
					}, 500);
				}
			} else {
				// No hits array: if items are already shown, both paths stop; otherwise the
				// empty-state view replaces the spinner.
				if (tempList.size() > 0) {
					// DISABLE ALL
					disabledSearch = true;
					disabledLoadMore = true;
				} else {
					// NO ENTRIES WERE FOUND
					failedToLoad();
				}
			}
		});
		page++;
	}

	/**
	 * Replaces the spinner and the list with the empty-state layout and clears isLoading.
	 */
	private void failedToLoad() {
		circularProgressIndicator.setVisibility(View.GONE);
		recycler_view.setVisibility(View.GONE);
		relative_layout_none.setVisibility(View.VISIBLE);
		isLoading = false;
	}

	/**
	 * Runs once, 500 ms after the first reply. It attaches the two-column layout manager, swaps
	 * the spinner for the list and clears isLoading.
	 */
	private void initializeRecylclerView() {
		testMapItemAdapter = new ItemAdapterSKIN(tempList, activity, collection);
		recycler_view.setAdapter(testMapItemAdapter);
		recycler_view.setVisibility(View.VISIBLE);
		recycler_view.setAnimation(recycler_view_animation);
		circularProgressIndicator.setVisibility(View.GONE);
		recycler_view.setLayoutManager(layoutManager);
		isLoading = false;
	}
}
