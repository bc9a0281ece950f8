/*
 * Loads a paged list of texture items from a Firestore collection, named from the stored language
 * and collection preferences, into a RecyclerView with a progress indicator and an empty-state
 * layout. loadInitialDataWithFireStore resets all paging state and fetches the first 10 documents,
 * ordered by date, likes or downloads descending and, unless the filter is ALL, limited to one
 * filter value. It then builds a fresh adapter. A scroll listener, attached once, calls
 * loadMoreData when the last page was full and the end of the list is reached; each page starts
 * after the last document of the one before. The listener and both loaders share isLoading,
 * failed, newItems and lastVisible.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList.Module;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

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
import com.lorrodex.mcpe.FolderTexture.ItemAdapterTEXTURE;
import com.lorrodex.mcpe.FolderTexture.ItemTEXTURE;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class TextureListLoader {

    private LinearLayoutManager layoutManager;
    private Activity activity;
    private View view;

    // Content list :
    public RecyclerView recycler_view;
    /**
     * List the adapter displays; during a next-page fetch it ends with a null placeholder row.
     */
    private List<ItemTEXTURE> mapItemList = new ArrayList<>();
    /**
     * Collects first-page items before they are copied into mapItemList; it is cleared only at the
     * start of each initial load.
     */
    private List<ItemTEXTURE> newMapList = new ArrayList<>();
    private ItemAdapterTEXTURE testMapItemAdapter;
    /**
     * Paging cursor: the last document of the latest page, passed to startAfter; it is null until
     * the first page arrives.
     */
    private DocumentSnapshot lastVisible = null;
    public RecyclerView.OnScrollListener onScrollListener;
    /**
     * True from the moment a next-page load is triggered until its callback finishes; it blocks
     * further triggers from the scroll listener.
     */
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    /**
     * Size of the latest page; another page is requested only when this equals 10, the page limit.
     * For example, a page of 7 leaves 7 here, and scrolling then loads nothing more.
     */
    private int newItems = 0;
    private CircularProgressIndicator circularProgressIndicator;
    private RelativeLayout relative_layout_none;

    // Firebase :
    private CollectionReference ref;
    /**
     * ALL means no filter clause; any other value is matched against each document's filter field.
     */
    private final String filter;

    // Check if the fragment is visible to the user :
    public boolean isVisibleToUser = false;

    // Language code of the collection :
    private String languageCode = "";

    // Collection to search in :
    private String collection;

    // Order as DATE, DOWNLOADS or LIKES :
    private String order = "DATE";

    /**
     * Only looks up the three views; no query runs until loadInitialDataWithFireStore is called.
     */
    public TextureListLoader(
            Activity activity,
            View view,
            String filter) {

        this.activity = activity;
        this.view = view;
        this.filter = filter;

        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
    }

    /**
     * Adds a new scroll listener on every call; the old one is never removed, so it is called once,
     * from the first initial load.
     */
    public void start()  {

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The layout manager field is read on each event, so the instance replaced on each
                // initial load is always the one checked.
                int visibleItemCount= layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // onScrolled also fires with dy 0 after layout changes, so only vertical movement
                // clears a previous failure.
                if (dy != 0) failed = false;

                if(newItems == 10) {
                    // Reach test: last fully visible position plus child count against total. For
                    // example, 10 items, 6 children and position 4 give 10 >= 10, which triggers a
                    // load.
                    if (!isLoading && !failed && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount) {
                        // Set before the request so that scroll events during the fetch cannot
                        // start a second one; loadMoreData's callbacks clear it.
                        isLoading = true;
                        if (visibleItemCount > 0) {
                            loadMoreData();
                        }
                    }
                }
            }
        };

        recycler_view.addOnScrollListener(onScrollListener);
    }

    public void loadInitialDataWithFireStore(String order) {

        // Keep the same ordering for the following pages as for the first one :
        this.order = order.equals("DATE") || order.equals("LIKES") ? order : "DOWNLOADS";

        // Preferences are read on every initial load; language en and collection textures, for
        // example, give the collection en_textures.
        collection = new PREF_USER(activity).getUserCollection();
        languageCode = new PREF_USER(activity).getUserLanguage();

        // Only the progress indicator is visible while the first page is fetched.
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);

        String collectionName = languageCode + "_" + collection;
        ref = FirebaseFirestore.getInstance().collection(collectionName);

        // A new layout manager is made each time and attached only after a successful first page.
        layoutManager = new LinearLayoutManager(view.getContext());

        if (onScrollListener == null) start();

        // All paging state is reset so that items, cursor and flags from a previous order or
        // filter cannot leak into this load.
        mapItemList.clear();
        newMapList.clear();

        // Detaching the adapter and layout manager hides the old list; both are set again only
        // when the first page arrives.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);

        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;

        Query intialQuery;

        // Combining whereEqualTo on filter with orderBy on another field needs a matching
        // composite index in Firestore.
        if(filter.equals("ALL")) {

            // Branches on the parameter rather than this.order; any value other than DATE or LIKES
            // falls to downloads, which matches the normalized field.
            if(order.equals("DATE")) {
                intialQuery = ref
                        .orderBy("date", Query.Direction.DESCENDING)
                        .limit(10);

            } else if(order.equals("LIKES")) {
                intialQuery = ref
                        .orderBy("likes", Query.Direction.DESCENDING)
                        .limit(10);
            } else {
                intialQuery = ref
                        .orderBy("downloads", Query.Direction.DESCENDING)
                        .limit(10);
            }
        } else {

            if(order.equals("DATE")) {
                intialQuery = ref
                        .orderBy("date", Query.Direction.DESCENDING)
                        .whereEqualTo("filter", filter)
                        .limit(10);
            } else if(order.equals("LIKES")) {
                intialQuery = ref
                        .orderBy("likes", Query.Direction.DESCENDING)
                        .whereEqualTo("filter", filter)
                        .limit(10);
            } else {
                intialQuery = ref
                        .orderBy("downloads", Query.Direction.DESCENDING)
                        .whereEqualTo("filter", filter)
                        .limit(10);
            }
        }

        // Firestore task listeners added without an executor run on the main thread, so the views
        // can be changed directly here.
        intialQuery.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshots = task.getResult();
                if (!documentSnapshots.isEmpty()) {

                    // The first page is shown 500 ms after the result arrives, with a fade-in.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Cleared again inside the delayed block so that only this page's
                            // items are in the list when the adapter is built.
                            mapItemList.clear();
                            newItems = 0;

                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);

                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(animation);

                            for (QueryDocumentSnapshot doc : documentSnapshots) {

                                ItemTEXTURE itemTEXTURE = doc.toObject(ItemTEXTURE.class);
                                // The document id is not a stored field, so it is copied onto each
                                // item here.
                                itemTEXTURE.setId(doc.getId());

                                newMapList.add(itemTEXTURE);
                            }
                            // A full first page of 10 sets newItems to 10, which turns on paging;
                            // fewer leaves paging off.
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);

                            // The adapter receives the collection name built above, so it uses the
                            // same collection as the list.
                            testMapItemAdapter = new ItemAdapterTEXTURE(
                                    mapItemList,
                                    activity,
                                    collectionName);

                            recycler_view.setAdapter(testMapItemAdapter);
                            recycler_view.setLayoutManager(layoutManager);

                            // The cursor is the last document of this page; the next query starts
                            // after it.
                            lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size()-1);
                            isLoading = false;

                        }
                    }, 500);

                } else {

                    // With no documents, the empty-state layout replaces the progress indicator.
                    circularProgressIndicator.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    isLoading = false;
                    relative_layout_none.setVisibility(View.VISIBLE);
                }


            } else {

                // A failed first query shows the same empty-state layout as an empty result.
                circularProgressIndicator.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                isLoading = false;
                relative_layout_none.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Called only from the scroll listener, with isLoading already true. It reuses ref,
     * lastVisible and the normalized order from the initial load, so exactly one order branch
     * matches.
     */
    private void loadMoreData() {
        Query nextQuery = null;

        if(filter.equals("ALL")) {

            if(order.equals("DATE")) {
                nextQuery = ref
                        .orderBy("date", Query.Direction.DESCENDING)
                        .startAfter(lastVisible)
                        .limit(10);
            } else if(order.equals("LIKES")) {
                nextQuery = ref
                        .orderBy("likes", Query.Direction.DESCENDING)
                        .startAfter(lastVisible)
                        .limit(10);
            } else if(order.equals("DOWNLOADS")) {
                nextQuery = ref
                        .orderBy("downloads", Query.Direction.DESCENDING)
                        .startAfter(lastVisible)
                        .limit(10);
            }
        } else {

            if(order.equals("DATE")) {
                nextQuery = ref
                        .orderBy("date", Query.Direction.DESCENDING)
                        .whereEqualTo("filter", filter)
                        .startAfter(lastVisible)
                        .limit(10);
            } else if(order.equals("LIKES")) {
                nextQuery = ref
                        .orderBy("likes", Query.Direction.DESCENDING)
                        .whereEqualTo("filter", filter)
                        .startAfter(lastVisible)
                        .limit(10);
            } else if(order.equals("DOWNLOADS")) {
                nextQuery = ref
                        .orderBy("downloads", Query.Direction.DESCENDING)
                        .whereEqualTo("filter", filter)
                        .startAfter(lastVisible)
                        .limit(10);
            }
        }

        // Placeholder item shown while the next page loads :
        mapItemList.add(null);
        // The null row is appended last, so the success path removes it before adding the new
        // items.
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);

        Query finalNextQuery = nextQuery;
        finalNextQuery.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshots = task.getResult();
                if (!documentSnapshots.isEmpty()) {

                    new Handler().postDelayed(() -> {

                        // The trailing placeholder is dropped first, so the new items follow the
                        // last real item.
                        if (mapItemList.size() > 0) {
                            mapItemList.remove(mapItemList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);

                        List<ItemTEXTURE> dataMapList = new ArrayList<>();
                        for (QueryDocumentSnapshot doc : documentSnapshots) {

                            ItemTEXTURE itemTEXTURE = doc.toObject(ItemTEXTURE.class);
                            itemTEXTURE.setId(doc.getId());

                            dataMapList.add(itemTEXTURE);
                        }

                        // A short page, for example 4 items, leaves newItems below 10, which stops
                        // further paging.
                        newItems = dataMapList.size();

                        mapItemList.addAll(dataMapList);

                        testMapItemAdapter.notifyDataSetChanged();
                        // Advancing the cursor to this page's last document keeps the next query
                        // from repeating items.
                        lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                        isLoading = false;

                    }, 500);

                } else {

                    // An empty page removes the placeholder but leaves isLoading true, so
                    // scrolling requests nothing further until the next initial load.
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
            } else {

                // A failed request removes the loading row; the next real scroll requests the page again.
                if (mapItemList.size() > 0 && mapItemList.get(mapItemList.size() - 1) == null) {
                    mapItemList.remove(mapItemList.size() - 1);
                }
                testMapItemAdapter.notifyDataSetChanged();
                // Setting failed makes the listener wait for vertical movement before retrying,
                // even though isLoading is cleared.
                failed = true;
                isLoading = false;
            }
        });
    }
}
