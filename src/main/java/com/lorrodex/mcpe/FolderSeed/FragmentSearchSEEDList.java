/*
 * Shows seed search results from an Algolia index named after the user's language, collection and
 * sort order, revealing them ten at a time as the user scrolls. search fetches up to 300 hits per
 * request into totalList and copies the next window of ten into tempList, the list the adapter
 * shows; loadMore copies further windows from totalList without a request. startIndex and
 * lastIndex mark the next window. The scroll listener compares totalLoadedResult with
 * totalSearchResult to choose between revealing buffered hits and requesting the next page, and
 * disabledLoadMore and disabledSearch end each path.
 */
package com.lorrodex.mcpe.FolderSeed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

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

public class FragmentSearchSEEDList extends Fragment {

		private String search;
		private String order;
		private Activity activity;
		private View view;

		private RecyclerView recycler_view;

		private CircularProgressIndicator circularProgressIndicator;
		private RelativeLayout relative_layout_none;
		private boolean isLoading = false;
		/**
		 * Every hit fetched so far, in arrival order across all pages.
		 */
		private ArrayList<ItemSEED> totalList = new ArrayList<>();
		/**
		 * Items handed to the adapter; a trailing null is a placeholder row while a load is
		 * pending.
		 */
		private ArrayList<ItemSEED> tempList = new ArrayList<>();
		private LinearLayoutManager layoutManager;
		private ItemAdapterSEED testMapItemAdapter;
		/**
		 * Next Algolia page to request; it is incremented as soon as each request is sent.
		 */
		private int page = 0;
		/**
		 * False until the first response has been handled; the first response creates the adapter,
		 * and later ones only append.
		 */
		private boolean isInitialized = false;
		/**
		 * Guards the public search() so it fetches only once.
		 */
		private boolean isLoaded = false;
		private Animation recycler_view_animation;
		private PREF_USER _prefUSER;
		private String collection = "";
		/**
		 * Set when totalList has no more hits to reveal.
		 */
		private boolean disabledLoadMore = false;
		/**
		 * Set when a response had fewer than MAX_SIZE hits, or none, so no further page is
		 * requested.
		 */
		private boolean disabledSearch = false;
		private int totalSearchResult = 0;
		/**
		 * Number of hits copied into tempList so far; when it equals totalSearchResult, every
		 * buffered hit is shown.
		 */
		private int totalLoadedResult = 0;
		/**
		 * Hits requested per Algolia page.
		 */
		private int MAX_SIZE = 300;							
		/**
		 * Window size: the number of items revealed per step.
		 */
		private int indexSize = 10;
		/**
		 * startIndex and lastIndex bound the next window [startIndex, lastIndex) of totalList;
		 * onCreateView sets lastIndex to indexSize before the first search, giving 0 to 10.
		 */
		private int startIndex = 0;
		private int lastIndex = 0;

		
		
		public FragmentSearchSEEDList(String search, String order, Activity activity){
				this.search = search;
				this.order = order;
				this.activity = activity;
		}
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		}
		
		
		@Override
		public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
				view = _inflater.inflate(R.layout.fragment_contents_list, _container, false);
				
				/**Initialize components*/
				recycler_view = view.findViewById(R.id.recycler_view);
				relative_layout_none = view.findViewById(R.id.relative_layout_none);
				circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
				_prefUSER = new PREF_USER(activity);
				
				// Also used as the prefix of the index name in search and passed to the adapter.
				collection = new PREF_USER(activity).getUserLanguage() + "_" + _prefUSER.getUserCollection();
				recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
				
				recycler_view.setVisibility(View.GONE);

				circularProgressIndicator.setVisibility(View.VISIBLE);
				relative_layout_none.setVisibility(View.GONE);
				layoutManager = new LinearLayoutManager(activity);
				
				lastIndex = indexSize;
				// Only the DATE tab searches when its view is created; other orders wait for
				// search().
				if (order.equals("DATE")) {
						search(search);
				}
				
				recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
								@Override
								public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
										super.onScrolled(recyclerView, dx, dy);
									
									    /* Check, is last item is visibile to user or not and not isLaoding */
										if (!isLoading) {
												// Fires when the second-to-last item of tempList is
												// fully visible; with 10 items shown, that is
												// position 8.
												if (layoutManager.findLastCompletelyVisibleItemPosition() == tempList.size() - 2) {
														
														if (totalLoadedResult >= 0) {
																// All buffered hits are shown, so the next Algolia
																// page is requested; otherwise the next window is
																// taken from totalList.
																if (totalLoadedResult == totalSearchResult) {
																		if (!disabledSearch) {
																				isLoading = true;
																				search(search);
																		}
																}
																else {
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
		
		
		
		/**
		 * Runs the first search for tabs that did not start one in onCreateView; later calls do
		 * nothing.
		 */
		public void search() {
				if (!isLoaded) {
						search(search);
						isLoaded = true;
				}
		}
		
		
		
		/**
		 * Reveals the next window of buffered hits after a 500 ms delay, with a null placeholder
		 * row shown meanwhile; callers set isLoading first, and it is cleared at the end.
		 */
		public void loadMore() {

				tempList.add(null);
				testMapItemAdapter.notifyItemInserted(tempList.size() - 1);

				new Handler().postDelayed(() -> {
								if (tempList.size() > 0) {
										tempList.remove(tempList.size() - 1);
								}
								testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
								
								// A full window fits when ten more stay within totalList; with 25
								// hits and 20 shown, 30 > 25, so the last five are copied and
								// loadMore is disabled.
								if (tempList.size() + indexSize <= totalList.size()) {
										for (int i = startIndex; i < lastIndex; i++) {
												tempList.add(totalList.get(i));
												totalLoadedResult++;
										}
										startIndex += indexSize;
										lastIndex += indexSize;
								}
								else {
									 	for (int i = startIndex; i < totalList.size(); i++) {
												tempList.add(totalList.get(i));
												totalLoadedResult++;
										}
										disabledLoadMore = true;
								}								
								testMapItemAdapter.notifyDataSetChanged();
								isLoading = false;
						}, 500);
		}
		
		
		private void search(String query) {
				Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY");
				// The index name joins the collection prefix and the order, so each sort order
				// searches its own index.
				Index index = client.getIndex(collection + "_" + order);
				Query algoliaQuery = null;
				
				
				// A search filter other than "ALL" limits hits to records whose filter attribute
				// equals it.
				if (_prefUSER.getUserSearchFilter().equals("ALL")) {
						algoliaQuery = new Query(query).setAttributesToRetrieve("title", "downloads", "likes", "date", "thumbnail","seed", "version", "user", "fileSize").setPage(page).setHitsPerPage(MAX_SIZE);
				}
				else {
						algoliaQuery = new Query(query).setAttributesToRetrieve("title", "downloads", "likes", "date", "thumbnail","seed", "version","user", "fileSize").setFilters("filter:" + _prefUSER.getUserSearchFilter()).setPage(page).setHitsPerPage(MAX_SIZE);
				}
				
				
				
				
				index.searchAsync(algoliaQuery, (result, error) -> {
						JSONArray hits = null;
						
						if(result != null) {
								hits = result.optJSONArray("hits");
						}
						else if (tempList.size() == 0) {
								// Shown only while nothing is listed; hits stays null, so the else
								// branch below runs as well.
								failedToLoad();
						}
						
						
						
						
						
						if (hits != null) {
								for (int i = 0; i < hits.length(); ++i) {
										// hit object at index `i`
										JSONObject obj = hits.optJSONObject(i);
										if (obj != null) {
												
												// Missing attributes become empty strings or 0
												// through the opt getters, so a partial hit still
												// yields an item.
												String objectId = obj.optString("objectID");
												String thumbnail = obj.optString("thumbnail");
												String title = obj.optString("title");
												String date = obj.optString("date");
												int downloads = obj.optInt("downloads");
												int likes = obj.optInt("likes");
												String seed = obj.optString("seed");
												String user = obj.optString("user");
												long fileSize = obj.optLong("fileSize");
												String version = obj.optString("version");
												
												totalList.add(new ItemSEED(objectId,  thumbnail, date, likes, downloads, title,seed, user, fileSize, version));
										}
							}
							// Running total of hits over all pages, compared against MAX_SIZE on
							// the first page and against totalLoadedResult.
							totalSearchResult += hits.length();
							
							
							
							
							if (!isInitialized) {														
									// A full first page shows the first ten and leaves
									// disabledSearch unset, so another page can be fetched once
									// all 300 are shown.
									if (totalSearchResult == MAX_SIZE) {
											for (int i = 0; i < indexSize; i++) {
													tempList.add(totalList.get(i));
													totalLoadedResult++;
											}
											startIndex += indexSize;
											lastIndex += indexSize;
									}
									else if (totalSearchResult == 0) {
											if  (tempList.size() > 0){
													disabledSearch = true;
													disabledLoadMore = true;
											}
											else {
													failedToLoad();
											}
									}
									else {
											// A short first page of 1 to 299 hits is the whole
											// result, so search is disabled; with fewer than ten,
											// for example 7, all seven are shown and loadMore is
											// disabled too.
											if (totalSearchResult >= indexSize) {
													for (int i = 0; i < indexSize; i++) {
															tempList.add(totalList.get(i));
															totalLoadedResult++;
													}
													startIndex += indexSize;
													lastIndex += indexSize;
											}
											else {
													for (int i = 0; i < totalSearchResult; i++) {
															tempList.add(totalList.get(i));
															totalLoadedResult++;
													}
													disabledLoadMore = true;
											}
											disabledSearch = true;
									}
									isInitialized = true;


											
									// The adapter is created after 500 ms, once tempList holds the
									// first window.
									new Handler().postDelayed(() -> {
													initializeRecylclerView();
											}, 500);
							}
							else {
									// Later pages check their own hit count, as the cumulative
									// total after a second full page is 600 rather than MAX_SIZE.
									if (hits.length() == MAX_SIZE) {
											for (int i = startIndex; i < lastIndex; i++) {
													tempList.add(totalList.get(i));
													totalLoadedResult++;
											}
											startIndex += indexSize;
											lastIndex += indexSize;
									}
									else {
											// On a short later page, a window is shown if
											// totalList still holds one; otherwise the rest up to
											// totalSearchResult is copied and loadMore ends.
											// Either way no further page is requested.
											if  (totalList.size() >= lastIndex) {
													for (int i = startIndex; i < lastIndex; i++) {
															tempList.add(totalList.get(i));
															totalLoadedResult++;
													}
													startIndex += indexSize;
													lastIndex += indexSize;
											}
											else {
													for (int i = startIndex; i < totalSearchResult; i++) {
															tempList.add(totalList.get(i));
															totalLoadedResult++;
													}
													disabledLoadMore = true;
											}
											disabledSearch = true;
									}

									
									// A placeholder row is shown briefly; after 500 ms it is
									// removed and isLoading is cleared, which releases the scroll
									// listener.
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
					}
					else {
							// With no hits array, a list that already has items stops paging, and
							// an empty one shows the empty state.
							if  (tempList.size() > 0){
									disabledSearch = true;
									disabledLoadMore = true;
							}
							else {
									failedToLoad();
							}
					}
			});
			// Runs right after the request is sent, not in its callback, so the next call asks for
			// the following page.
			page++;
		}
		
		
		
		/**
		 * Swaps the list for the empty-state layout and releases the scroll guard.
		 */
		private void failedToLoad(){
				circularProgressIndicator.setVisibility(View.GONE);
				recycler_view.setVisibility(View.GONE);			
				relative_layout_none.setVisibility(View.VISIBLE);
				isLoading = false;
		}
		
		
		/**
		 * Attaches an adapter over tempList, reveals the list with a fade-in and releases the
		 * scroll guard; later steps notify this adapter as tempList changes.
		 */
		private void initializeRecylclerView() {
				testMapItemAdapter = new ItemAdapterSEED(tempList, activity, collection);
				recycler_view.setAdapter(testMapItemAdapter);
				recycler_view.setVisibility(View.VISIBLE);
				recycler_view.setAnimation(recycler_view_animation);
				circularProgressIndicator.setVisibility(View.GONE);
				recycler_view.setLayoutManager(layoutManager);
				isLoading = false;
		}
}
