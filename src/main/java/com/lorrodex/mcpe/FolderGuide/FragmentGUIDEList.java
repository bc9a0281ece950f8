/*
 * Shows one paginated list of guides read from a Firestore collection whose name joins the user's
 * language and collection preferences. Each query returns ten documents, sorted descending by
 * date, likes or reads, and is narrowed by a filter field unless the filter is ALL. With filter
 * ALL the first page loads as soon as the view is built; other filters wait for loadData. The
 * first load resets the list and the cursor. After that, a scroll listener calls loadMoreData for
 * each further page, using the last document of the previous page as the startAfter cursor. The
 * flags isLoading and failed and the size of the latest page decide when another page may be
 * requested.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentGUIDEList extends Fragment {

	private CollectionReference ref;
	private View view;
	private String filter, order;
	public RecyclerView recycler_view;
	private LinearLayoutManager layoutManager;
	/**
	 * Holds every row handed to the adapter, plus a null placeholder at the end while a further
	 * page is loading.
	 */
	private List<ItemGUIDE> mapItemList = new ArrayList<>();
	/**
	 * Collects the first page's items and is cleared at each reload.
	 */
	private List<ItemGUIDE> newMapList = new ArrayList<>();
	private ItemAdapterGUIDE testMapItemAdapter;
	/**
	 * Holds the last document of the latest page, used as the startAfter cursor. It is null until
	 * a first page arrives.
	 */
	private DocumentSnapshot lastVisible = null;
	/**
	 * Set when a page is requested and cleared when its result is applied, which keeps requests
	 * from overlapping.
	 */
	private boolean isLoading = false;
	/** Set by a failed page; the page is asked for again only after a real scroll. */
	private boolean failed = false;
	/**
	 * Holds the size of the latest page. A value of 10 means the page was full, so another page
	 * may exist.
	 */
	private int newItems = 0;
	private RelativeLayout relative_layout_none;
	private CircularProgressIndicator circularProgressIndicator;
	public RecyclerView.OnScrollListener onScrollListener;
	/**
	 * Becomes true once a first load has started. Nothing in this class sets it back to false.
	 */
	public boolean isVisibleToUser = false;
	private String languageCode = "";
	private String collection;
	private Activity activity;
	private PREF_USER _prefUSER;
	
	/**
	 * A filter of ALL adds no where clause. Any other value is matched against each document's
	 * filter field.
	 */
	public FragmentGUIDEList(String filter, String collection, Activity a) {
		this.filter = filter;
		this.collection = collection;
		activity = a;
	}
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contents_list, container, false);
		// The sort order starts from preferences and is used for the eager ALL load. loadData
		// replaces it.
		order = new PREF_USER(activity).getUserOrder();
		_prefUSER = new PREF_USER(activity);
		languageCode = new PREF_USER(activity).getUserLanguage();
		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
		relative_layout_none = (RelativeLayout) view.findViewById(R.id.relative_layout_none);
		circularProgressIndicator = (CircularProgressIndicator) view.findViewById(R.id.circular_progress_indicator);
		onScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
				// Layout passes report a dy of 0, so only a real scroll clears a failure and lets
				// the listener retry.
				if (dy != 0) failed = false;
				// A page is requested only after a full page and near the bottom. For example,
				// with 10 items and 5 child views, the request fires once the last fully visible
				// index reaches 5, since 5 + 5 >= 10. A page of 9 sets newItems to 9 and ends
				// paging.
				if ((newItems == 10) && (!isLoading) && (!failed) && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
					isLoading = true;
					if (visibleItemCount > 0) {
						loadMoreData();
					}
				}
			}
		};
		recycler_view.addOnScrollListener(onScrollListener);
		
		// Only the ALL list loads eagerly. Lists with other filters load through loadData.
		if (filter.equals("ALL")) {
			loadInitialDataWithFireStore(order);
			isVisibleToUser = true;
		}
		return view;
	}
	
	/**
	 * Loads at most once, because isVisibleToUser is only ever set to true. The order is stored
	 * after the load starts so that loadMoreData pages with the same sort field.
	 */
	public void loadData(String o) {
		if (!isVisibleToUser) {
			loadInitialDataWithFireStore(o);
			order = o;
			isVisibleToUser = true;
		}
	}

	private void loadInitialDataWithFireStore(String order) {
		languageCode = new PREF_USER(activity).getUserLanguage();
		recycler_view.setVisibility(View.GONE);
		circularProgressIndicator.setVisibility(View.VISIBLE);
		relative_layout_none.setVisibility(View.GONE);
		// The collection name is the language preference, an underscore and the collection
		// preference. The resulting ref is reused by loadMoreData.
		final String database = _prefUSER.getUserLanguage() + "_" + _prefUSER.getUserCollection();
		ref = FirebaseFirestore.getInstance().collection(database);
		layoutManager = new LinearLayoutManager(activity);
		// Clearing the lists, the adapter, the layout manager, the cursor and the flags makes a
		// reload start again from page one with no stale rows.
		mapItemList.clear();
		newMapList.clear();
		recycler_view.setAdapter(null);
		recycler_view.setLayoutManager(null);
		newItems = 0;
		lastVisible = null;
		isLoading = false;
		failed = false;
		com.google.android.gms.tasks.Task<QuerySnapshot> getFilterMapsQuery;
		if (filter.equals("ALL")) {
			// Any order other than DATE or LIKES sorts by reads.
			if (order.equals("DATE")) {
				Query query = ref.orderBy("date", Query.Direction.DESCENDING).limit(10);
				getFilterMapsQuery = query.get();
			} else {
				if (order.equals("LIKES")) {
					Query query = ref.orderBy("likes", Query.Direction.DESCENDING).limit(10);
					getFilterMapsQuery = query.get();
				} else {
					Query query = ref.orderBy("reads", Query.Direction.DESCENDING).limit(10);
					getFilterMapsQuery = query.get();
				}
			}
		} else {
			if (order.equals("DATE")) {
				Query query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
				getFilterMapsQuery = query.get();
			} else {
				if (order.equals("LIKES")) {
					Query query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
					getFilterMapsQuery = query.get();
				} else {
					Query query = ref.orderBy("reads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
					getFilterMapsQuery = query.get();
				}
			}
		}
		// Task listeners run on the main thread, so the Handler created inside binds to the main
		// looper and the delayed UI work runs there too.
		getFilterMapsQuery.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				final QuerySnapshot querySnapshot = task.getResult();
				if (!querySnapshot.isEmpty()) {
					Handler handler = new Handler();
						// The page is applied 500 ms later, so the progress indicator shows for at
						// least that long.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mapItemList.clear();
								newItems = 0;
								relative_layout_none.setVisibility(View.GONE);
								circularProgressIndicator.setVisibility(View.GONE);
								Animation animation;
								animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
								recycler_view.setVisibility(View.VISIBLE);
								recycler_view.startAnimation(animation);
								for (QueryDocumentSnapshot q : querySnapshot) {
									ItemGUIDE c = q.toObject(ItemGUIDE.class);
									c.setId(q.getId());
									newMapList.add(
											c
									);
								}
								newItems = newMapList.size();
								mapItemList.addAll(newMapList);
								// A new adapter is built on each first load. It is kept in
								// testMapItemAdapter so that loadMoreData can send its change
								// notifications to it.
								testMapItemAdapter = new ItemAdapterGUIDE(mapItemList, activity, database);
								recycler_view.setAdapter(testMapItemAdapter);
								recycler_view.setLayoutManager(layoutManager);
								lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
								isLoading = false;
							}
						}, 500);
				} else {
					// An empty first page and a failed query both end here with the empty view
					// shown.
					circularProgressIndicator.setVisibility(View.GONE);
					recycler_view.setVisibility(View.GONE);
					isLoading = false;
					relative_layout_none.setVisibility(View.VISIBLE);
				}
			} else {
				circularProgressIndicator.setVisibility(View.GONE);
				recycler_view.setVisibility(View.GONE);
				isLoading = false;
				relative_layout_none.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void loadMoreData() {
		Query q = null;
		// Each branch repeats the first page's query with startAfter(lastVisible) added, so the
		// next ten documents continue in the same order.
		if (filter.equals("ALL")) {
			if (order.equals("DATE")) {
				q = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
			} else {
				if (order.equals("LIKES")) {
					q = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
				} else {
					if (order.equals("READS")) {
						q = ref.orderBy("reads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
					}
				}
			}
		} else {
			if (order.equals("DATE")) {
				q = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
			} else {
				if (order.equals("LIKES")) {
					q = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
				} else {
					if (order.equals("READS")) {
						q = ref.orderBy("reads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
					}
				}
			}
		}
		// A null row is appended as a loading placeholder before the request. Each of the three
		// result branches removes it again.
		mapItemList.add(null);
		testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);
		q.get().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				final QuerySnapshot documentSnapshots = task.getResult();
				// An empty page means the list is exhausted. The placeholder is removed and
				// isLoading stays true, so no further page is requested.
				if (documentSnapshots.isEmpty()) {
					mapItemList.remove(mapItemList.size() - 1);
					testMapItemAdapter.notifyDataSetChanged();
				} else {
					Handler handler = new Handler();
					handler.postDelayed(() -> {
						// This removes the null placeholder that was appended before the request.
						if (mapItemList.size() > 0) {
							mapItemList.remove(mapItemList.size() - 1);
						}
						testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);

						List<ItemGUIDE> newestMapList = new ArrayList<>();
						for (QueryDocumentSnapshot q1 : documentSnapshots) {
							ItemGUIDE c = q1.toObject(ItemGUIDE.class);
							c.setId(q1.getId());
							newestMapList.add(
									c
							);
						}
						// A page shorter than 10 leaves newItems below 10, which stops the scroll
						// listener from paging further.
						newItems = newestMapList.size();
						mapItemList.addAll(newestMapList);
						testMapItemAdapter.notifyDataSetChanged();
						// The last document of this page becomes the cursor for the next request.
						lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
						isLoading = false;
					},500);
				}
			} else {
				// A failed page drops the placeholder; the next real scroll asks again.
				if (!mapItemList.isEmpty() && mapItemList.get(mapItemList.size() - 1) == null) {
					mapItemList.remove(mapItemList.size() - 1);
					testMapItemAdapter.notifyDataSetChanged();
				}
				failed = true;
				isLoading = false;
			}
		});
	}
}
