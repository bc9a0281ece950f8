/*
 * Shows a paged list of items read from a Firestore collection whose name comes from the user's
 * language and collection preferences. Items arrive ten documents per page, sorted descending by
 * date, likes or downloads, and optionally limited to one "filter" value.
 * loadInitialDataWithFireStore fetches the first page, either when the view is created with filter
 * "ALL" or later through loadData; it resets all paging state and builds a new adapter over
 * mapItemList. The scroll listener then calls loadMoreData, which uses lastVisible as a cursor to
 * append the following page to the same list. isLoading, failed and newItems are shared by the
 * listener and the Firestore callbacks to keep one request in flight and to stop after a short
 * page.
 */
package com.lorrodex.mcpe.FolderMod;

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

public class FragmentMODList extends Fragment {

    private LinearLayoutManager layoutManager;
    private ItemAdapterMOD testMapItemAdapter;
    /**
     * Backs the adapter; while a page is loading it also holds one trailing null entry.
     */
    private List<ItemMOD> mapItemList = new ArrayList<>();
    /**
     * Staging buffer for the first page only; it is cleared before each initial query so a reload
     * does not duplicate rows.
     */
    private List<ItemMOD> newMapList = new ArrayList<>();
    private CollectionReference ref;
    /**
     * Cursor holding the last document of the most recent page; loadMoreData passes it to
     * startAfter so the next page begins after it.
     */
    private DocumentSnapshot lastVisible = null;
    public RecyclerView.OnScrollListener onScrollListener;
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    /**
     * Size of the last page received; it equals 10 only when the page was full, so a shorter page
     * (say 7) stops further paging.
     */
    private int newItems = 0;
    /**
     * Marks that the first page has been requested, so loadData runs its query at most once per
     * fragment.
     */
    public boolean isVisibleToUser = false;
    private RelativeLayout relative_layout_none;
    public RecyclerView recycler_view;

    private String filter;
    private String order;
    private String collection;
    private View view;
    private CircularProgressIndicator circularProgressIndicator;
    private PREF_USER _prefUSER;
    private Activity activity;


    /**
     * A filter of "ALL" means no equality clause is added to the queries.
     */
    public FragmentMODList(String filter, String collection, Activity activity) {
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


        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        // Initial sort order from preferences; loadData may replace it later.
        order = new PREF_USER(activity).getUserOrder();
        _prefUSER = new PREF_USER(activity);
        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int finalItem = layoutManager.getItemCount();
                // Despite its name, this is the last completely visible position; e.g. with 10
                // items, last fully visible 6 and 4 children, 6 + 4 >= 10 triggers a load.
                int firstVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                // onScrolled also fires with dy 0 after layout passes, so only real movement
                // re-arms loading after a failure.
                if (dy != 0) failed = false;
                // A page shorter than 10 means the collection is exhausted, so no further request
                // is made.
                if (newItems == 10) {
                    if (!isLoading && !failed) {
                        if (firstVisible + visibleItemCount >= finalItem) {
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

        // Only the "ALL" tab loads eagerly; other tabs wait for loadData.
        if (filter.equals("ALL")) {
            loadInitialDataWithFireStore(order);
            isVisibleToUser = true;
        }

        return view;
    }

    /**
     * Runs the first query only on the first call; later calls are ignored even if the order
     * differs.
     */
    public void loadData(String order) {
        if (!isVisibleToUser) {
            loadInitialDataWithFireStore(order);
            this.order = order;
            isVisibleToUser = true;
        }
    }

    /**
     * Resets all paging state, hides the list behind the progress indicator and fetches the first
     * ten documents for the given order.
     */
    private void loadInitialDataWithFireStore(String order) {

        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);

        String language = _prefUSER.getUserLanguage();
        String collectionMod = _prefUSER.getUserCollection();
        // For example, language "en" and collection "mods" give the collection name "en_mods"; the
        // adapter receives the same name.
        String firebaseTable = language + "_" + collectionMod;
        ref = FirebaseFirestore.getInstance().collection(firebaseTable);


        // A fresh layout manager is created because the old one is detached below and the list is
        // rebuilt from scratch.
        layoutManager = new LinearLayoutManager(activity);

        Query query;
        mapItemList.clear();
        newMapList.clear();
        // Detaching adapter and layout manager stops the listener from reading stale counts while
        // the new page loads.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);
        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;

        // Any order other than DATE or LIKES falls back to sorting by downloads here.
        if (filter.equals("ALL")) {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).limit(10);
            } else {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).limit(10);
            }
        } else {
            if (order.equals("DATE")) {
                // Pairing an equality filter with ordering on another field relies on a matching
                // Firestore composite index.
                query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            }
        }

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    // The rows appear 500 ms after the result arrives, giving the progress
                    // indicator a minimum display time before the fade-in.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared again inside the delayed task, so the list holds exactly
                            // this page when the adapter is built.
                            mapItemList.clear();
                            newItems = 0;

                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(animation);

                            for (QueryDocumentSnapshot queryDocumentSnapshot : querySnapshot) {
                                ItemMOD itemMap = queryDocumentSnapshot.toObject(ItemMOD.class);
                                itemMap.setId(queryDocumentSnapshot.getId());
                                newMapList.add(itemMap);
                            }
                            // A full page sets this to 10, which lets the scroll listener request
                            // more.
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);
                            testMapItemAdapter = new ItemAdapterMOD(mapItemList, activity, firebaseTable);
                            recycler_view.setAdapter(testMapItemAdapter);
                            // The layout manager is attached after the adapter so the new list is
                            // laid out with the new data.
                            recycler_view.setLayoutManager(layoutManager);
                            // The query returned results, so its last document exists and becomes
                            // the cursor for the next page.
                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                            isLoading = false;
                        }
                    }, 500);
                } else {
                    // An empty collection or filter shows the "none" layout instead of the list.
                    circularProgressIndicator.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    isLoading = false;
                    relative_layout_none.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed query is displayed the same way as an empty result.
                circularProgressIndicator.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                isLoading = false;
                relative_layout_none.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called only from the scroll listener after a full first page, so ref, lastVisible and the
     * adapter are already set. Appends the next ten documents after lastVisible, using the same
     * order and filter as the first page.
     */
    private void loadMoreData() {

        Query query;

        if (filter.equals("ALL")) {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")) {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else {
                query = null;
            }
        } else {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")) {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else {
                query = null;
            }
        }

        // a null entry is shown as the loading row
        mapItemList.add(null);
        // The null entry is inserted at the end, so its position is size - 1.
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    new Handler().postDelayed(() -> {
                        // The placeholder is removed before the new rows are appended, so it never
                        // sits between pages.
                        if (mapItemList.size() > 0) {
                            mapItemList.remove(mapItemList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);
                        List<ItemMOD> newList = new ArrayList<>();
                        for (QueryDocumentSnapshot queryDocumentSnapshot : querySnapshot) {
                            ItemMOD itemMap = queryDocumentSnapshot.toObject(ItemMOD.class);
                            itemMap.setId(queryDocumentSnapshot.getId());
                            newList.add(itemMap);

                        }
                        // A page of fewer than 10 disables further loading through the scroll
                        // listener's check.
                        newItems = newList.size();
                        mapItemList.addAll(newList);
                        testMapItemAdapter.notifyDataSetChanged();
                        // Advances the cursor so the next request starts after this page.
                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                        isLoading = false;

                    }, 500);
                } else {
                    // An empty page removes the loading row.
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed page drops the placeholder; the next real scroll asks again.
                if (!mapItemList.isEmpty() && mapItemList.get(mapItemList.size() - 1) == null) {
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
                // Blocks automatic retries from layout-only scroll callbacks until the user
                // scrolls again.
                failed = true;
                isLoading = false;
            }
        });
    }
}
