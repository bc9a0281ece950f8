/*
 * Loads skins from a Firestore collection into a two-column grid, limitSize documents per page.
 * loadInitialDataWithFireStore resets the paging state and picks the collection from the user's
 * language and collection preferences. It runs the first query, installs a new adapter and
 * attaches the scroll listener once through start. The listener calls loadMoreData when the grid
 * nears its end. That method appends a null loading row, queries the page after the lastVisible
 * cursor in the same order, and swaps the row for the new items. isLoading, failed and newItems
 * together decide when the listener may ask for another page.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList.Module;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lorrodex.mcpe.FolderSkin.ItemAdapterSKIN;
import com.lorrodex.mcpe.FolderSkin.ItemSKIN;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class SkinListLoader extends Fragment {

    public RecyclerView.OnScrollListener onScrollListener;
    /**
     * Page size for every query, and also the test for whether more pages may exist: only a full
     * page of 10 lets scrolling ask for the next one.
     */
    private int limitSize = 10;
    /**
     * mapItemList is the list the adapter is built with and holds every row shown, plus a trailing
     * null while a page loads; newMapList collects the first page only.
     */
    private List<ItemSKIN> mapItemList,newMapList;
    private LinearLayoutManager layoutManager;
    private ItemAdapterSKIN itemAdapterSKIN;
    private CollectionReference ref;
    /**
     * Cursor for startAfter: the last document of the newest page, null until a first page
     * arrives.
     */
    private DocumentSnapshot lastVisible;
    public RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    private CircularProgressIndicator circularProgressIndicator;
    /**
     * True from the moment the scroll listener asks for a page until that page is handled, so
     * further scrolling starts no second request.
     */
    private boolean isLoading;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed;
    /**
     * Size of the most recent page; compared with limitSize to tell whether the collection may
     * hold more.
     */
    private int newItems;
    private String collection;
    public boolean isVisibleToUser;
    private String languageCode;
    private String order;
    private final String filter;
    private Activity activity;
    private View view;

    public SkinListLoader(Activity activity, View view, String filter) {

        languageCode = "";
        // loadMoreData reads this field, while the first page uses the orderSel argument;
        // loadInitialDataWithFireStore keeps the two in step.
        order = "DATE";
        isLoading = false;
        newItems = 0;
        isVisibleToUser = false;
        lastVisible = null;
        mapItemList = new ArrayList<>();
        newMapList = new ArrayList<>();

        this.activity = activity;
        this.view = view;
        this.filter = filter;
        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
    }

    public void start() {
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // These counts come from the layoutManager installed by the latest initial load,
                // so the listener always reads the grid currently shown.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
                // Layout passes report dy as 0, so only real vertical movement lets a failed page
                // be asked for again.
                if (dy != 0) failed = false;

                if (newItems == limitSize && !isLoading && !failed) {
                    // Fires once the last fully visible position plus the visible count reaches
                    // the total: with 10 rows, 4 visible and position 7 last fully visible, 7 + 4
                    // = 11 >= 10 and the next page loads.
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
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

    public void loadInitialDataWithFireStore(final String orderSel) {

        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);

        // Each call rereads both preferences, so a changed language or collection takes effect on
        // the next initial load; the name is built as language_collection.
        collection = new PREF_USER(activity).getUserCollection();
        languageCode = new PREF_USER(activity).getUserLanguage();
        String collection_name = languageCode + "_" + collection;

        ref = FirebaseFirestore.getInstance().collection(collection_name);
        // A fresh two-column grid manager each time; it is installed only together with the new
        // adapter once the first page arrives.
        layoutManager = new GridLayoutManager(activity, 2);
        // start adds the listener only the first time, so repeated initial loads never stack
        // duplicate scroll listeners.
        if (onScrollListener == null) start();
        mapItemList.clear();
        newMapList.clear();
        // Detaching adapter and manager clears the old rows while the progress indicator shows.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);

        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;
        // Any order other than DATE or LIKES is stored as DOWNLOADS, matching the else branches
        // below, so loadMoreData's three-way chain always builds a query.
        order = orderSel.equals("DATE") || orderSel.equals("LIKES") ? orderSel : "DOWNLOADS";

        Query query;
        // ALL skips the whereEqualTo on filter; every other category keeps only documents whose
        // filter field equals it, in the same descending order.
        if (filter.equals("ALL"))
        {
            if (orderSel.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).limit(limitSize);
            } else if (orderSel.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).limit(limitSize);
            } else {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).limit(limitSize);
            }

        } else {
            if (orderSel.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter",filter).limit(limitSize);
            } else if (orderSel.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter",filter).limit(limitSize);
            } else {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter",filter).limit(limitSize);
            }
        }

        query.get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        QuerySnapshot documentSnapshots = task.getResult();
                        if (!documentSnapshots.isEmpty()) {
                            // The rows are shown 500 ms after the result arrives rather than at
                            // once.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    // Rows are rebuilt from newMapList, which was emptied before
                                    // the query, so the grid holds only this first page.
                                    mapItemList.clear();
                                    newItems = 0;
                                    relative_layout_none.setVisibility(View.GONE);
                                    circularProgressIndicator.setVisibility(View.GONE);
                                    Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                                    recycler_view.setVisibility(View.VISIBLE);
                                    recycler_view.startAnimation(fadeIn);

                                    for (QueryDocumentSnapshot document : documentSnapshots) {
                                        ItemSKIN mapItem = document.toObject(ItemSKIN.class);
                                        mapItem.setId(document.getId());
                                        newMapList.add(mapItem);
                                    }

                                    // A first page of 10 keeps paging possible; a page of, say, 6
                                    // means the collection is exhausted and the listener never
                                    // asks again.
                                    newItems = newMapList.size();
                                    mapItemList.addAll(newMapList);
                                    itemAdapterSKIN = new ItemAdapterSKIN(mapItemList, activity, collection_name);
                                    recycler_view.setAdapter(itemAdapterSKIN);
                                    recycler_view.setLayoutManager(layoutManager);

                                    // The last document in this page becomes the startAfter cursor
                                    // for loadMoreData.
                                    lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                                    isLoading = false;
                                }
                            },500);

                        } else {
                            // An empty result and a failed query end alike, hiding the grid and
                            // showing the empty-state layout.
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

        // The order field, fixed by the latest initial load, picks the sort so each page continues
        // the sequence the first page began.
        Query query = null;
        if (filter.equals("ALL"))
        {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(limitSize);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(limitSize);
            } else if (order.equals("DOWNLOADS")) {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(limitSize);
            }

        } else {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter",filter).startAfter(lastVisible).limit(limitSize);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter",filter).startAfter(lastVisible).limit(limitSize);
            } else if (order.equals("DOWNLOADS")) {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter",filter).startAfter(lastVisible).limit(limitSize);
            }
        }

        // null entry acts as the loading row until the next page arrives
        mapItemList.add(null);
        // The adapter is told of the new last position so the loading row appears at the end of
        // the grid.
        itemAdapterSKIN.notifyItemInserted(mapItemList.size() - 1);

        query.get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        QuerySnapshot documentSnapshots = task.getResult();
                        if (!documentSnapshots.isEmpty()) {
                            new Handler().postDelayed(() -> {

                                // The trailing entry removed here is the null loading row added
                                // before the query.
                                if (mapItemList.size() > 0) {
                                    mapItemList.remove(mapItemList.size() - 1);
                                }
                                itemAdapterSKIN.notifyItemRemoved(mapItemList.size() - 1);

                                List<ItemSKIN> newList = new ArrayList<>();
                                for (QueryDocumentSnapshot document : documentSnapshots) {
                                    ItemSKIN mapItem = document.toObject(ItemSKIN.class);
                                    mapItem.setId(document.getId());
                                    newList.add(mapItem);
                                }

                                // newItems drives the next scroll check: another full page of 10
                                // keeps loading open, fewer stops it.
                                newItems = newList.size();
                                mapItemList.addAll(newList);
                                // The whole adapter is refreshed after the new items are appended.
                                itemAdapterSKIN.notifyDataSetChanged();

                                // Moves the cursor forward so the next request starts after this
                                // page.
                                lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                                isLoading = false;

                            }, 500);

                        } else {
                            // An empty page drops the loading row but leaves isLoading true, so
                            // scrolling asks for no further pages.
                            mapItemList.remove(mapItemList.size() - 1);
                            itemAdapterSKIN.notifyDataSetChanged();
                        }
                    } else {
                        // A failed page drops the loading row; the next real scroll asks again.
                        if (!mapItemList.isEmpty() && mapItemList.get(mapItemList.size() - 1) == null) {
                            mapItemList.remove(mapItemList.size() - 1);
                            // After removal the size equals the row's old position: with 20 items
                            // plus the null row, size goes from 21 to 20 and position 20 is
                            // reported removed.
                            itemAdapterSKIN.notifyItemRemoved(mapItemList.size());
                        }
                        // failed keeps the listener from retrying on layout passes until the user
                        // scrolls again; clearing isLoading lets that retry through.
                        failed = true;
                        isLoading = false;
                    }
                });
    }
}
