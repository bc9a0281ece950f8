/*
 * Shows a Firestore-backed list of seed items ten at a time. The collection comes from the user's
 * language and collection preferences, and the sort field comes from the stored order.
 * onCreateView attaches an infinite-scroll listener and, for the "ALL" category, loads the first
 * page at once; other categories wait for loadData. loadInitialDataWithFireStore resets all paging
 * state, fetches the first page and keeps its last document as a cursor in lastVisible.
 * loadMoreData fetches the ten after that cursor and appends them to mapItemList, the list the
 * adapter shows, while isLoading, failed and newItems let only one page request run at a time.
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

public class FragmentSEEDList extends Fragment {
	
	
	
	
	private View view;
	
	public RecyclerView recycler_view;
	private CircularProgressIndicator circularProgressIndicator;
	private RelativeLayout relative_layout_none;
	
	/**
	 * List the adapter renders; while a next page is being fetched its last entry is a null
	 * placeholder.
	 */
	private List<ItemSEED> mapItemList = new ArrayList<>();
	/**
	 * Holds the first page's items before they are copied into mapItemList; it is cleared at the
	 * start of each initial load.
	 */
	private List<ItemSEED> newMapList = new ArrayList<>();
	private CollectionReference ref;
	/**
	 * Cursor for the next page: the last document of the most recent page, passed to startAfter.
	 * It is null until the first page arrives.
	 */
	private DocumentSnapshot lastVisible = null;
	private LinearLayoutManager layoutManager;
	private ItemAdapterSEED testMapItemAdapter;
	/**
	 * True from the moment a next page is requested until its items land or the request fails, so
	 * the scroll listener does not ask twice.
	 */
	private boolean isLoading = false;
	/** Set by a failed page; the page is asked for again only after a real scroll. */
	private boolean failed = false;
	/**
	 * Size of the last page received. Only a full page of 10 lets the scroll listener ask for
	 * more, so a short page ends paging.
	 */
	private int newItems = 0;
	/**
	 * Category to show: "ALL" means no where clause, and any other value is matched against each
	 * document's "filter" field.
	 */
	private String filter;
	private String collection;
	/**
	 * Sort key "DATE", "LIKES" or "DOWNLOADS", which selects the field that pages are ordered by,
	 * descending.
	 */
	private String order;
	
	private Activity activity;
	/**
	 * Set once a first load has started, so loadData does not reload a list that is already shown.
	 */
	public boolean isVisibleToUser = false;
	private PREF_USER _prefUSER;
	private String languageCode = "";
	
	
	public FragmentSEEDList(String filter, String collection, Activity activity){
		this.filter = filter;
		this.collection = collection;
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		view = _inflater.inflate(R.layout.fragment_contents_list, _container, false);
		
		// Order and language are read from preferences each time the view is created, so a
		// recreated view picks up changed settings.
		order = new PREF_USER(activity).getUserOrder();
		_prefUSER = new PREF_USER(activity);
		languageCode = new PREF_USER(activity).getUserLanguage();
		
		
		/**Initialize components*/
		recycler_view = view.findViewById(R.id.recycler_view);
		relative_layout_none = view.findViewById(R.id.relative_layout_none);
		circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
		
		onScrollListener = new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// Only a real scroll clears the failure flag, so a failed page is retried
						// when the user moves the list and not on callbacks that report dy of 0.
						if (dy != 0) failed = false;

						/* Check, is recycle view is scolling to last, items limit is 10 for each fetch and not isLaoding */
						if ((layoutManager.getChildCount() + layoutManager.findLastCompletelyVisibleItemPosition()) >= layoutManager.getItemCount() && newItems == 10 && !isLoading && !failed ) {
							int visibleItems = layoutManager.getChildCount();
							int totalItems = layoutManager.getItemCount();
							int fastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
							if ((visibleItems + fastVisibleItems) >= totalItems ) {
									// Set before the request so further scroll callbacks in the
									// same gesture are ignored until the page completes.
									isLoading = true;
									if (visibleItems > 0) {
										loadMoreData();
									}
							}
						}
				}
		};
		recycler_view.addOnScrollListener(onScrollListener);
		
		
		// The "ALL" tab loads as soon as its view exists; other categories load only when loadData
		// is called.
		if (filter.equals("ALL")) {
			loadInitialDataWithFireStore(order);
			isVisibleToUser = true;
			
		}
		
		
		return view;
	}
	
	
	
	/**
	 * Starts the first load with the given order if this fragment has not loaded yet; later calls
	 * do nothing, even with a different order.
	 */
	public void loadData(String order){
		
		if (!isVisibleToUser) {
			loadInitialDataWithFireStore(order);
			// Stored for loadMoreData, which reads the field; the initial query uses the argument
			// directly.
			this.order = order;
			isVisibleToUser = true;
		}
		
	}
	
	public RecyclerView.OnScrollListener onScrollListener;
	
	
	/** GET INITIAL 10 ITEMS FROM FIRESTORE WITH LIMIT */
	private void loadInitialDataWithFireStore(String filter) {
		
		// Here the parameter named filter carries the sort order (DATE, LIKES or DOWNLOADS), while
		// this.filter is the category; both shape the query below.
		languageCode = new PREF_USER(activity).getUserLanguage();
		recycler_view.setVisibility(View.GONE);
		circularProgressIndicator.setVisibility(View.VISIBLE);
		relative_layout_none.setVisibility(View.GONE);
		
		
		String collectionPath = _prefUSER.getUserLanguage() + "_" + _prefUSER.getUserCollection(); //Fetching language and collection
		
		ref = FirebaseFirestore.getInstance().collection(collectionPath);
		
		layoutManager = new LinearLayoutManager(activity);
		mapItemList.clear();
		newMapList.clear();
		// The old adapter and layout manager are dropped; a fresh pair is attached only when the
		// first page arrives.
		recycler_view.setAdapter(null);
		recycler_view.setLayoutManager(null);
		
		// All paging state is reset so a new order or category starts from the top with no cursor.
		newItems = 0;
		lastVisible = null;
		isLoading = false;
		failed = false;
		
		
		
		Query firebaseQuery = null;
		
		// Any order other than DATE or LIKES falls through to the downloads field in this method.
		if (this.filter.equals("ALL"))  {
			if (filter.equals("DATE")) {
				firebaseQuery = ref.orderBy("date", Query.Direction.DESCENDING).limit(10);
			}
			else if (filter.equals("LIKES")) {
				firebaseQuery = ref.orderBy("likes", Query.Direction.DESCENDING).limit(10);
			}
			else { // DOWNLOADS
				firebaseQuery = ref.orderBy("downloads", Query.Direction.DESCENDING).limit(10);
			}
		}
		else {
			if (filter.equals("DATE")) {
				firebaseQuery = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", this.filter).limit(10);
			}
			else if (filter.equals("LIKES")) {
				firebaseQuery = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", this.filter).limit(10);
			}
			else { // DOWNLOADS
				firebaseQuery = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", this.filter).limit(10);
			}
		}
		firebaseQuery.get().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				QuerySnapshot queryDocumentSnapshots = task.getResult();
				if (!queryDocumentSnapshots.isEmpty()) {
					// The page is applied after a 500 ms delay.
					new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
									mapItemList.clear();
									newItems = 0;
									relative_layout_none.setVisibility(View.GONE);
									circularProgressIndicator.setVisibility(View.GONE);
									
									Animation recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
									recycler_view.setVisibility(View.VISIBLE);
									recycler_view.startAnimation(recycler_view_animation);
									
									// newMapList was cleared at the start of this load, so it
									// holds only this page.
									for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
											/** GET DATA INTO POJO CLASS */
											final ItemSEED pojo = document.toObject(ItemSEED.class);
											pojo.setId(document.getId());
											newMapList.add(pojo);
									}
									/** ADD ALL TO DEFAULT iTEMS MAP */
									newItems = newMapList.size();
									mapItemList.addAll(newMapList);
									
									// refreshing recycler view with initial 10 items
									testMapItemAdapter = new ItemAdapterSEED(mapItemList, activity, collectionPath);
									recycler_view.setAdapter(testMapItemAdapter);
									recycler_view.setLayoutManager(layoutManager);
									/** FINALLY GET LAST VISIBLE ITEM */
									lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
									isLoading = false;
							}
					}, 500);
				} 
				else {
					// An empty first page and a failed query both end in the empty-state layout.
					circularProgressIndicator.setVisibility(View.GONE);
					recycler_view.setVisibility(View.GONE);
					isLoading = false;
					relative_layout_none.setVisibility(View.VISIBLE);
			
				}
			} 
			else {
				circularProgressIndicator.setVisibility(View.GONE);
				recycler_view.setVisibility(View.GONE);
				isLoading = false;
					relative_layout_none.setVisibility(View.VISIBLE);
			
			}
		});
	}
	
	
	private void loadMoreData() {
		 Query firebaseQuery = null;
		
		// Mirrors the initial query with startAfter(lastVisible); the order field and category
		// filter must match the first page's for the cursor to continue the same sequence.
		if (filter.equals("ALL")) {
			if (order.equals("DATE")) {
				firebaseQuery = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
			}
			else if (order.equals("LIKES")) {
				firebaseQuery = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
			}
			else if (order.equals("DOWNLOADS")) {
				firebaseQuery = ref.orderBy("downloads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
			}
		}
		else {
			if (order.equals("DATE")) {
				firebaseQuery = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
			}
			else if (order.equals("LIKES")) {
				firebaseQuery = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
			}
			else if (order.equals("DOWNLOADS")) {
				firebaseQuery = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
			}
		}
		// A null entry is appended as a placeholder row while the page loads; each outcome below
		// removes it.
		mapItemList.add(null);
		testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);
		firebaseQuery.get().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				QuerySnapshot queryDocumentSnapshots = task.getResult();
				if (!queryDocumentSnapshots.isEmpty()) {
					new Handler().postDelayed(() -> {
						// Removes the placeholder before the new page is appended.
						if (mapItemList.size() > 0) {
							mapItemList.remove(mapItemList.size() - 1);
						}
						testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);
						List<ItemSEED> list = new ArrayList<>();
						for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
							final ItemSEED pojo = document.toObject(ItemSEED.class);
							pojo.setId(document.getId());
							list.add(pojo);
						}
						// A page shorter than 10 leaves newItems below 10, which stops further
						// requests from the scroll listener.
						newItems = list.size();
						mapItemList.addAll(list);
						testMapItemAdapter.notifyDataSetChanged();
						lastVisible = queryDocumentSnapshots
						.getDocuments()
						.get(queryDocumentSnapshots.size() - 1);
						isLoading = false;
					}, 500);
				} else {
					// An empty page means the end was reached, so only the placeholder is removed.
					int positionIndex = mapItemList.size() - 1;
					mapItemList.remove(positionIndex);
					testMapItemAdapter.notifyDataSetChanged();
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
