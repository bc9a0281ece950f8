/*
 * Loads a category's maps from Firestore ten at a time into the RecyclerView, progress indicator
 * and empty layout found in the view given to the constructor. loadInitialDataWithFireStore resets
 * all paging state, reads the language and collection from preferences, fetches the first page and
 * registers the scroll listener once. Later scrolls call loadMoreData, which continues after the
 * last fetched document with the same order and filter. The fields lastVisible, newItems,
 * isLoading and failed are shared by these paths and decide whether another page is requested.
 * Results reach the views after a 500 ms Handler delay.
 */
package com.lorrodex.mcpe.FolderMap.FragmentList.Module;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import com.lorrodex.mcpe.FolderMap.Activity.ItemAdapterMAP;
import com.lorrodex.mcpe.FolderMap.Activity.ItemMAP;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class MapListLoader extends Fragment {

    public RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    private CircularProgressIndicator circularProgressIndicator;

    /**
     * Backs the adapter: map items in display order, with a null entry at the end while a next
     * page is being fetched.
     */
    private List<ItemMAP> mapItemList = new ArrayList<>();
    /**
     * Collects the first page's items before they are copied into mapItemList; cleared at each
     * initial load.
     */
    private List<ItemMAP> newMapList = new ArrayList<>();
    private ItemAdapterMAP testMapItemAdapter;
    private CollectionReference ref;
    /**
     * Last document of the most recent page, used as the startAfter cursor; null until a first
     * page arrives.
     */
    private DocumentSnapshot lastVisible = null;
    private LinearLayoutManager layoutManager;
    /**
     * True while a next-page fetch is pending, so further scroll events do not start a second one.
     */
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    /**
     * Size of the last page received; reset to 0 at each initial load, so no scroll fetch runs
     * until a first page arrives.
     */
    private int newItems = 0;
    private final String filter;
    public boolean isVisibleToUser = false;
    private String languageCode = "";
    private String collection;
    private String order = "DATE";
    private View view;
    private Activity activity;
    public RecyclerView.OnScrollListener onScrollListener;

    public MapListLoader(Activity activity, View view, String filter) {
        this.activity = activity;
        this.view = view;
        this.filter = filter;

        this.recycler_view = view.findViewById(R.id.recycler_view);
        this.relative_layout_none = view.findViewById(R.id.relative_layout_none);
        this.circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
    }

    /**
     * Registers the scroll listener that fetches the next page when the last page was full, no
     * fetch is running and no failed page is waiting for a real scroll.
     */
    public void start() {
        this.onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // totalItemCount holds the attached child count, lastVisibleItemPosition the item
                // count and firstVisibleItemPosition the last fully visible position. With 10
                // items, 6 children and item 9 fully visible, 9 + 6 >= 10, so a fetch starts.
                int totalItemCount = layoutManager.getChildCount();
                int lastVisibleItemPosition = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // RecyclerView also calls onScrolled with dx and dy both 0 when a layout changes
                // the visible range, so only a nonzero dy clears the failure flag.
                if (dy != 0) failed = false;
                // A full page (10 items) means more may follow
                if (newItems == 10 && !isLoading && !failed) {
                    if (firstVisibleItemPosition + totalItemCount >= lastVisibleItemPosition) {
                        isLoading = true;
                        if (totalItemCount > 0) {
                            loadMoreData();
                        }
                    }
                }
            }
        };
        this.recycler_view.addOnScrollListener(this.onScrollListener);
    }

    public void loadInitialDataWithFireStore(String order) {

        this.order = order;
        collection = new PREF_USER(this.activity).getUserCollection();
        languageCode = new PREF_USER(this.activity).getUserLanguage();
        this.recycler_view.setVisibility(View.GONE);
        this.circularProgressIndicator.setVisibility(View.VISIBLE);
        this.relative_layout_none.setVisibility(View.GONE);

        // The collection name joins language and collection; for example "en" and "maps" give
        // "en_maps".
        String branch = languageCode + "_" + collection;
        ref = FirebaseFirestore.getInstance().collection(branch);
        layoutManager = new LinearLayoutManager(view.getContext());
        // start runs only on the first load, so repeated loads do not stack scroll listeners on
        // the RecyclerView.
        if (onScrollListener == null) start();
        mapItemList.clear(); //Delete old maplist;
        newMapList.clear();
        // Removing the adapter and layout manager clears the old rows; both are set again only
        // when a non-empty first page arrives.
        this.recycler_view.setAdapter(null);
        this.recycler_view.setLayoutManager(null);
        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;
        Query first = null;
        // Each query sorts descending on the field chosen by order: "DATE" uses date, "LIKES"
        // likes, and any other value downloads. Categories other than "ALL" also keep only
        // documents whose filter field equals the category; filter "PVP" with order "LIKES" asks
        // for the ten most liked PVP maps.
        if (filter.equals("ALL")) {
            if (order.equals("DATE")) {
                first = ref.orderBy("date", Query.Direction.DESCENDING).limit(10);
            } else if (order.equals("LIKES")) {
                first = ref.orderBy("likes", Query.Direction.DESCENDING).limit(10);
            } else {
                first = ref.orderBy("downloads", Query.Direction.DESCENDING).limit(10);
            }
        } else {
            if (order.equals("DATE")) {
                first = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else if (order.equals("LIKES")) {
                first = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else {
                first = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            }
        }
        first.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshots = task.getResult();
                if (!documentSnapshots.isEmpty()) {
                    // mapItemList and newItems are reset again inside the delayed block before the
                    // page is appended; the adapter is built over mapItemList itself, which
                    // loadMoreData later extends and notifies about.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapItemList.clear();
                            newItems = 0;
                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);
                            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(anim);
                            for (QueryDocumentSnapshot doc : documentSnapshots) {
                                ItemMAP tempItem = doc.toObject(com.lorrodex.mcpe.FolderMap.Activity.ItemMAP.class);
                                tempItem.setId(doc.getId());
                                newMapList.add(tempItem);
                            }
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);
                            testMapItemAdapter = new ItemAdapterMAP(mapItemList, activity, branch);
                            recycler_view.setAdapter(testMapItemAdapter);
                            recycler_view.setLayoutManager(layoutManager);
                            // The last document of this page becomes the cursor that loadMoreData
                            // passes to startAfter.
                            lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                            isLoading = false;
                        }
                    }, 500);
                } else {
                    // No documents: the empty layout is shown and, with newItems still 0,
                    // scrolling never asks for more.
                    circularProgressIndicator.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    isLoading = false;
                    relative_layout_none.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed first request is shown the same way as an empty result.
                circularProgressIndicator.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                isLoading = false;
                relative_layout_none.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the same query as the first page plus startAfter(lastVisible), so each fetch returns
     * the next ten documents, and appends a null entry before the request. Called only from the
     * scroll listener, which has already set isLoading.
     */
    private void loadMoreData() {
        Query next = null;
        if (filter.equals("ALL")) {
            if (order.equals("DATE")) {
                next = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                next = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")) {
                next = ref.orderBy("downloads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            }
        } else {
            if (order.equals("DATE")) {
                next = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                next = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")) {
                next = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            }
        }
        // Placeholder entry shown while the next page loads
        mapItemList.add(null);
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);
        next.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshots = task.getResult();
                if (!documentSnapshots.isEmpty()) {
                    new Handler().postDelayed(() -> {
                        // The null entry added before the request is the last element and is
                        // dropped before the new page is appended. For example, 10 items plus the
                        // null make 11; a page of 7 leaves 17 items and sets newItems to 7, so no
                        // further page is requested.
                        if (((mapItemList.size() > 0))) {
                            mapItemList.remove(mapItemList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);
                        List<ItemMAP> newList = new ArrayList<>();
                        for (QueryDocumentSnapshot doc : documentSnapshots) {
                            ItemMAP _item = doc.toObject(com.lorrodex.mcpe.FolderMap.Activity.ItemMAP.class);
                            _item.setId(doc.getId());
                            newList.add(_item);
                        }
                        newItems = newList.size();
                        mapItemList.addAll(newList);
                        testMapItemAdapter.notifyDataSetChanged();
                        lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                        isLoading = false;
                    }, 500);
                } else {
                    // An empty next page only removes the null entry.
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed request removes the placeholder; the next real scroll asks again.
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
