/*
 * Shows server entries from a Firestore collection chosen by the user's language preference, in a
 * two-column grid, ten documents per page, sorted descending by date, likes or downloads and
 * optionally narrowed by a "filter" field. onCreateView loads the first page at once only for the
 * "ALL" filter; other instances wait for loadData. The first load resets all paging state and
 * keeps the page's last document as a cursor. A scroll listener calls loadMoreData near the end of
 * the list when the previous page was full and nothing is loading or failed. isLoading, failed,
 * newItems and lastVisible are shared by the listener and both loaders, which apply results after
 * a 500 ms delay.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class FragmentSERVERList extends Fragment {
    private View view;

    private CollectionReference ref;
    /**
     * List the adapter shows; while a later page is fetched, loadMoreData appends a null at its
     * end as the loading row.
     */
    private List<ItemSERVER> mapItemList = new ArrayList<>();
    /**
     * Holds only the first page before it is copied into mapItemList; cleared on every initial
     * load.
     */
    private List<ItemSERVER> newMapList = new ArrayList<>();
    /**
     * Cursor for startAfter: the last document of the most recent page, null until the first page
     * arrives.
     */
    private DocumentSnapshot lastVisible = null;

    private GridLayoutManager layoutManager;
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    public RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    /**
     * Size of the most recent page; only a full page of 10 lets the listener ask for more, so a
     * page of 7 ends paging.
     */
    private int newItems = 0;
    public RecyclerView.OnScrollListener onScrollListener;
    private ItemAdapterSERVER testMapItemAdapter;
    /**
     * Becomes true once data has been requested, so later loadData calls do nothing.
     */
    public boolean isVisibleToUser = false;
    private String languageCode = "";

    private CircularProgressIndicator circularProgressIndicator;


    private String filter;
    private String collection;
    private String order;
    private Activity activity;

    /**
     * A filter of "ALL" adds no where clause; the Firestore collection is built from the language
     * preference, not from the collection argument.
     */
    public FragmentSERVERList(String filter, String collection, Activity activity) {
        this.filter = filter;
        this.collection = collection;
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        // Order and language are read from preferences each time the view is created.
        order = new PREF_USER(activity).getUserServerOrder();
        languageCode = new PREF_USER(activity).getUserServerLanguage();

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        relative_layout_none = (RelativeLayout) view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = (CircularProgressIndicator) view.findViewById(R.id.circular_progress_indicator);

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 10 items loaded, 6 rows attached and the last fully visible position 5
                // gives 5 + 6 >= 10, so the next page is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
                // RecyclerView reports layout changes with dy 0, so only a real vertical movement
                // clears the failure flag.
                if (dy != 0) failed = false;

                // A page shorter than 10 means the collection has no more matching documents.
                if (newItems == 10) {
                    if (!isLoading && !failed) {
                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                            isLoading = true;
                            if (visibleItemCount > 0) loadMoreData();
                        }
                    }
                }
            }
        };
        recycler_view.addOnScrollListener(onScrollListener);
        // The "ALL" tab is requested straight away and marked so loadData will not repeat it.
        if (filter.equals("ALL")) {
            loadInitialDataWithFireStore(order);
            isVisibleToUser = true;
        }
        return view;
    }

    /**
     * Runs only on the first call; the field order is stored for loadMoreData, which reads it
     * instead of the argument.
     */
    public void loadData(String order) {
        if (!isVisibleToUser) {
            loadInitialDataWithFireStore(order);

            this.order = order;
            isVisibleToUser = true;
        }
    }


    private void loadInitialDataWithFireStore(String order) {
        // Re-reading the language lets a changed preference pick another collection, named by the
        // language code followed by "_SERVER".
        languageCode = new PREF_USER(activity).getUserServerLanguage();
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);
        String collection = languageCode + "_SERVER";

        ref = FirebaseFirestore.getInstance().collection(collection);
        // Everything is reset here so a reload, for example with another order, starts again from
        // the first page with a fresh layout manager.
        layoutManager = new GridLayoutManager(activity, 2);
        mapItemList.clear();
        newMapList.clear();
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);
        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;

        Query query = null;
        // Any order other than DATE or LIKES sorts by downloads on the first page.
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
                // Firestore needs a composite index when an equality filter is combined with
                // orderBy on another field.
                query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            } else {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).limit(10);
            }
        }

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshots = task.getResult();
                if (!documentSnapshots.isEmpty()) {
                    // Results are applied after 500 ms; the progress indicator stays visible until
                    // then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared again so the shown list holds only this page even if items
                            // were added during the delay.
                            mapItemList.clear();
                            newItems = 0;
                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in); // to set a animation to recycler view
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(animation);
                            /*
                             * first lines => loop looks through all the documents in the snapshot and adds them to newMapList
                             * second lines => copies them into mapItemList
                             * third lines => instance of the adapter
                             * fourth lines => sitting adapter to recycler view
                             * fifth lines => sitting layout manager to recycler view
                             * */
                            for (QueryDocumentSnapshot documentSnapshot : documentSnapshots) {
                                ItemSERVER objModel = documentSnapshot.toObject(ItemSERVER.class);
                                objModel.setId(documentSnapshot.getId());
                                newMapList.add(objModel);
                            }

                            // Example: 10 documents gives newItems 10, which lets the scroll
                            // listener ask for the next page.
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);
                            // The adapter is given the local collection name built from the
                            // language, not the constructor's value.
                            testMapItemAdapter = new ItemAdapterSERVER(mapItemList, activity, collection);
                            recycler_view.setAdapter(testMapItemAdapter);
                            recycler_view.setLayoutManager(layoutManager);

                            // KEEPING THE LAST DOCUMENT OF THE SNAPSHOT TO CONTINUE PAGING FROM IT

                            lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                            isLoading = false;
                        }
                    }, 500);
                } else {
                    // An empty first page shows the empty-state layout instead of the list.
                    circularProgressIndicator.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    isLoading = false;
                    relative_layout_none.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed first request shows the same empty-state layout; nothing retries it.
                circularProgressIndicator.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                isLoading = false;
                relative_layout_none.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Needs a successful first page beforehand, since it uses ref, lastVisible and
     * testMapItemAdapter; here DOWNLOADS is matched by name, not as the fallback.
     */
    private void loadMoreData() {
        Query query = null;
        if (filter.equals("ALL")) {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")){
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            }
        } else {
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if (order.equals("DOWNLOADS")){
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            }
        }

        /*
         * first line  => adds a null placeholder to the end of the mapItemList, used as the loading item
         * second line => notifies the adapter that the item was inserted
         * */

        mapItemList.add(null);
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);


        // Every branch of this callback removes the null loading row added just above.
        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                QuerySnapshot documentSnapshots = task.getResult();

                if (!documentSnapshots.isEmpty()) {
                    new Handler().postDelayed(() -> {
                        // The loading row is dropped before the new page is appended so it never
                        // sits between items.
                        if (mapItemList.size() > 0)
                            mapItemList.remove(mapItemList.size() - 1);

                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);

                        List<ItemSERVER> tempList = new ArrayList<>();
                        for (QueryDocumentSnapshot documentSnapshot : documentSnapshots) {
                            ItemSERVER objModel = documentSnapshot.toObject(ItemSERVER.class);
                            objModel.setId(documentSnapshot.getId());
                            tempList.add(objModel);
                        }

                        // Example: a page of 4 sets newItems to 4, and the listener stops asking
                        // for more.
                        newItems = tempList.size();
                        mapItemList.addAll(tempList);

                        testMapItemAdapter.notifyDataSetChanged();
                        // Advances the cursor so the next request starts after this page.
                        lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                        isLoading = false;
                    }, 500);
                } else {
                    // An empty page only removes the loading row.
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed page drops the placeholder; the next real scroll asks again.
                if (!mapItemList.isEmpty() && mapItemList.get(mapItemList.size() - 1) == null) {
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
                // Blocks the listener from retrying until a scroll with nonzero dy clears it.
                failed = true;
                isLoading = false;
            }
        });
    }
}
