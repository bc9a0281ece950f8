/*
 * Pages through a Firestore collection ten documents at a time and shows them in a RecyclerView.
 * Documents are sorted by date, likes or downloads in descending order and are optionally limited
 * to those whose filter field matches. loadInitialDataWithFireStore resets all paging state,
 * fetches the first page and builds the adapter over mapItemList. The scroll listener then calls
 * loadMoreData, which uses the last document seen as a startAfter cursor. isLoading, failed and
 * newItems together keep one page in flight at a time, send no retry without a real scroll, and
 * end paging after a page shorter than ten.
 */
package com.lorrodex.mcpe.FolderTexture;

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
import com.google.firebase.firestore.Query.Direction;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentTEXTUREList extends Fragment {

    private Activity activity;
    /**
     * Set by loadInitialDataWithFireStore and reused by loadMoreData, so an initial load must run
     * before any page is added.
     */
    private CollectionReference ref;
    private View view;
    public RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    private LinearLayoutManager layoutManager;
    private ItemAdapterTEXTURE testMapItemAdapter;
    public RecyclerView.OnScrollListener onScrollListener;
    /**
     * Backs the adapter; a trailing null entry marks a page in flight.
     */
    private List<ItemTEXTURE> mapItemList;
    /**
     * Collects the first page only and is cleared at the start of each initial load.
     */
    private List<ItemTEXTURE> newMapList;
    /**
     * Last document of the newest page, used as the startAfter cursor for the next query; null
     * until a first page arrives.
     */
    private DocumentSnapshot lastVisible = null;
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    private CircularProgressIndicator circularProgressIndicator;
    private String order;
    /**
     * Size of the newest page; the listener asks for more only when it is exactly 10, meaning the
     * last page was full.
     */
    private int newItems = 0;
    /**
     * Set once the first load has started; after that loadData does nothing.
     */
    public boolean isVisibleToUser = false;
    private String languageCode = "";
    private PREF_USER _prefUSER;
    private String filter;
    private String collection;

    /**
     * With filter ALL, onCreateView loads at once; other filters wait for loadData. The loads
     * build their collection name from preferences.
     */
    public FragmentTEXTUREList(String filter, String collection, Activity activity) {
        this.mapItemList = new ArrayList<>();
        this.newMapList = new ArrayList<>();
        this.filter = filter;
        this.collection = collection;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        // Initial sort order from preferences; loadData can replace it.
        order = new PREF_USER(activity).getUserOrder();
        languageCode = new PREF_USER(activity).getUserLanguage();
        _prefUSER = new PREF_USER(activity);
        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Holds the last fully visible position.
                int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // onScrolled also fires with dy == 0 after layout changes; only a nonzero dy
                // counts as the user scrolling.
                if (dy != 0) failed = false;

                if (newItems == 10) {
                    if (!isLoading && !failed) {
                        // With 10 items, 6 attached views and last fully visible position 4, 4 + 6
                        // >= 10 triggers a load.
                        if (firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                            isLoading = true;
                            if (visibleItemCount > 0) {
                                loadMoreData();
                            }
                        }
                    }
                }
            }
        };
        recycler_view.addOnScrollListener(onScrollListener);
        // Only the ALL list starts loading when its view is created; the others load through
        // loadData.
        if (filter.equals("ALL")) {
            loadInitialDataWithFireStore(order);
            isVisibleToUser = true;
        }
        return view;
    }

    /**
     * Runs the first load once with the given order and stores it in the field, which loadMoreData
     * then reads for later pages.
     */
    public void loadData(String orderNew) {
        if (!isVisibleToUser) {
            loadInitialDataWithFireStore(orderNew);
            this.order = orderNew;
            isVisibleToUser = true;
        }
    }

    /**
     * The parameter order shadows the field: the first page uses the parameter, while loadMoreData
     * reads the field.
     */
    private void loadInitialDataWithFireStore(String order) {
        languageCode = new PREF_USER(activity).getUserLanguage();
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);
        // Built from preferences as language_collection; this local, not the field, is what the
        // adapter receives below.
        String collection = _prefUSER.getUserLanguage()+"_"+_prefUSER.getUserCollection();
        ref = FirebaseFirestore.getInstance().collection(collection);
        layoutManager = new LinearLayoutManager(activity);
        // Resets all paging state so a reload starts from the first page with no stale rows,
        // cursor or failure flag.
        mapItemList.clear();
        newMapList.clear();
        // Detached so the old adapter is not used against the cleared list while the new page
        // loads.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);
        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;

        Query query;

        if (filter.equals("ALL")) {
            // Any order other than DATE or LIKES sorts by downloads.
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Direction.DESCENDING).limit(10);
            }else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Direction.DESCENDING).limit(10);
            } else {
                query = ref.orderBy("downloads", Direction.DESCENDING).limit(10);
            }
        } else {
            // Adds an equality match on the filter field next to the sort.
            if ((order.equals("DATE"))) {
                query = ref.orderBy("date", Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else {
                query = ref.orderBy("downloads", Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            }
        }

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    // The rows are applied after a 500 ms delay.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapItemList.clear();
                            newItems = 0;
                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);
                            Animation recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(recycler_view_animation);
                            for (QueryDocumentSnapshot ds : querySnapshot) {
                                ItemTEXTURE mapItem = ds.toObject(ItemTEXTURE.class);
                                mapItem.setId(ds.getId());
                                newMapList.add(mapItem);
                            }
                            // A first page of 10 enables further paging; fewer means there is
                            // nothing more to fetch.
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);
                            testMapItemAdapter = new ItemAdapterTEXTURE(mapItemList, activity, collection);
                            recycler_view.setAdapter(testMapItemAdapter);
                            recycler_view.setLayoutManager(layoutManager);
                            // The last document becomes the cursor for loadMoreData.
                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                            isLoading = false;
                        }
                    }, 500);
                } else {
                    // No documents: show the empty view.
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
        // Each branch repeats the initial query but starts after lastVisible, so pages neither
        // overlap nor skip documents.
        Query query = null;
        if (filter.equals("ALL")) {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")){
                query = ref.orderBy("downloads", Direction.DESCENDING).startAfter(lastVisible).limit(10);
            }
        } else {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")){
                query = ref.orderBy("downloads", Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            }
        }
        // A null row stands for the page in flight until the answer comes back.
        mapItemList.add(null);
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);
        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        // Removes the null row before the new items are appended.
                        if (mapItemList.size() > 0) {
                            mapItemList.remove(mapItemList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);
                        List<ItemTEXTURE> newList = new ArrayList<>();
                        for (QueryDocumentSnapshot ds : querySnapshot) {
                            ItemTEXTURE mapItem = ds.toObject(ItemTEXTURE.class);
                            mapItem.setId(ds.getId());
                            newList.add(mapItem);
                        }
                        // A page under 10 stops the listener from asking again.
                        newItems = newList.size();
                        mapItemList.addAll(newList);
                        testMapItemAdapter.notifyDataSetChanged();
                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                        isLoading = false;
                    }, 500);
                } else {
                    // Empty page: the null row is dropped, and isLoading is not cleared here, so
                    // no further page is requested.
                    mapItemList.remove(mapItemList.size() - 1);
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
