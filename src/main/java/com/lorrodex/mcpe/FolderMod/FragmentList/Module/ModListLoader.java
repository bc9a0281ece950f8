/*
 * Loads mod entries from Firestore in pages of ten and shows them in the RecyclerView of a view
 * inflated elsewhere. loadInitialDataWithFireStore picks the collection from user preferences,
 * resets the paging state, fetches the first page and installs the adapter. The scroll listener
 * built in start calls loadMoreData near the end of the list, and each later page continues after
 * the last document already shown, in the same sort order and category. The fields isLoading,
 * failed and newItems are shared by the listener and both loaders to keep one page request at a
 * time and to stop paging after a short page.
 */
package com.lorrodex.mcpe.FolderMod.FragmentList.Module;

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
import com.lorrodex.mcpe.FolderMod.ItemAdapterMOD;
import com.lorrodex.mcpe.FolderMod.ItemMOD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class ModListLoader extends Fragment {

    /**
     * Collection queried by both loaders, rebuilt on every initial load.
     */
    private CollectionReference ref;
    private ItemAdapterMOD testMapItemAdapter;
    /**
     * Rows handed to ItemAdapterMOD; later pages are appended here before the adapter is notified,
     * and a null entry marks the loading row.
     */
    private List<ItemMOD> mapItemList = new ArrayList<>();
    /**
     * Collects only the first page's items, cleared at the start of each initial load.
     */
    private List<ItemMOD> newMapList = new ArrayList<>();
    /**
     * Paging cursor: the last document of the newest page, used by startAfter.
     */
    private DocumentSnapshot lastVisible = null;
    /**
     * True while a page request is pending, so scrolling cannot start a second one.
     */
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    /**
     * Size of the last page received; only a full page of 10 lets the listener ask for more.
     */
    private int newItems = 0;
    public boolean isVisibleToUser = false;
    private String languageCode = "";
    private String order = "DATE";

    /**
     * Category to match in the documents' filter field; "ALL" queries the whole collection.
     */
    private final String filter;

    public RecyclerView.OnScrollListener onScrollListener;
    private Activity activity;


    public RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private CircularProgressIndicator circularProgressIndicator;
    private RelativeLayout relative_layout_none;
    private View view;
    private String collection;

    /**
     * The given view must contain the recycler_view, relative_layout_none and
     * circular_progress_indicator ids, which are looked up once here.
     */
    public ModListLoader(Activity activity, View view, String cat) {
        this.activity = activity;
        this.view = view;
        this.filter = cat;

        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
    }

    /**
     * Called once per loader from loadInitialDataWithFireStore, so repeated loads do not stack
     * listeners. The listener reads the layoutManager field each time, so it always uses the one
     * created by the latest load.
     */
    public void start() {
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // RecyclerView also calls onScrolled with dy 0 after a layout pass, so only a real
                // scroll clears a previous failure.
                if (dy != 0) failed = false;

                // A page shorter than 10 means the end of the results was reached, so paging
                // stops.
                if (newItems == 10) { // PER DEFAULT IS 10
                    // Example: 10 rows, 6 children attached and the last fully visible row at 4
                    // gives 4 + 6 = 10 >= 10, so the next page is requested.
                    if (!isLoading && !failed && (lastVisibleItemPosition + visibleItemCount >= totalItemCount)) {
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
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);

        collection = new PREF_USER(activity).getUserCollection();
        languageCode = new PREF_USER(activity).getUserLanguage();

        // The collection name joins language and collection, e.g. "en" and "maps" give "en_maps".
        String path = languageCode + "_" + collection;

        ref = FirebaseFirestore.getInstance().collection(path);

        // The previous adapter and layout manager are detached below, so rows from an earlier load
        // vanish while the new query runs.
        layoutManager = new LinearLayoutManager(activity);
        if (onScrollListener == null) start();

        mapItemList.clear();
        newMapList.clear();
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);
        newItems = 0;
        // With the cursor and counters reset, paging starts again from the top of the new query.
        lastVisible = null;
        isLoading = false;
        failed = false;
        // following pages use the same sort order as the first one
        this.order = order.equals("DATE") || order.equals("LIKES") ? order : "DOWNLOADS";

        Query query;
        // Other categories add an equality filter on the filter field. Firestore needs a composite
        // index when a query filters on one field and sorts on another.
        if (filter.equals("ALL")) {
            // Load by:
            // DATE - LIKES - DOWNLOADS
            if (order.equals("DATE")) {
                query = ref.orderBy("date", Query.Direction.DESCENDING).limit(10);
            } else if (order.equals("LIKES")) {
                query = ref.orderBy("likes", Query.Direction.DESCENDING).limit(10);
            } else {
                query = ref.orderBy("downloads", Query.Direction.DESCENDING).limit(10);
            }
        } else {
            // Load by:
            // DATE - LIKES - DOWNLOADS
            if (order.equals("DATE")) {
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
                    // The rows are shown after a 500 ms delay on a Handler tied to the calling
                    // thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapItemList.clear();
                            newItems = 0;

                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);

                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(animation);

                            for (QueryDocumentSnapshot snapshot : querySnapshot) {
                                ItemMOD mapItem = snapshot.toObject(ItemMOD.class);
                                mapItem.setId(snapshot.getId());

                                newMapList.add(mapItem);
                            }

                            // Example: 7 documents give newItems 7, so the listener never requests
                            // a second page.
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);

                            testMapItemAdapter = new ItemAdapterMOD(mapItemList, activity, path);

                            recycler_view.setAdapter(testMapItemAdapter);
                            // The layout manager is attached only after the adapter, once there
                            // are rows to lay out.
                            recycler_view.setLayoutManager(layoutManager);

                            // The cursor for the next startAfter is the last document of this
                            // page.
                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                            isLoading = false;
                        }
                    }, 500);
                } else {
                    // An empty result and a failed request both show the "none" view in place of
                    // the list.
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
        Query query;
        if (filter.equals("ALL")) {
            // Load by:
            // DATE - LIKES - DOWNLOADS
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
            // Load by:
            // DATE - LIKES - DOWNLOADS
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

        // The placeholder must be removed on every outcome; otherwise it remains as the list's
        // last row.
        mapItemList.add(null); // loading placeholder row
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshot = task.getResult();
                if (!documentSnapshot.isEmpty()) {
                    new Handler().postDelayed(() -> {
                        // The placeholder is still the last entry here, since nothing else appends
                        // while isLoading is set.
                        if (mapItemList.size() > 0)
                            mapItemList.remove(mapItemList.size() - 1);
                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);

                        List<ItemMOD> newItemList = new ArrayList<>();
                        for (QueryDocumentSnapshot snapshot : documentSnapshot) {
                            ItemMOD mapItem = snapshot.toObject(ItemMOD.class);
                            mapItem.setId(snapshot.getId());

                            newItemList.add(mapItem);
                        }

                        // A short page, e.g. 4 items, sets newItems below 10 and ends paging.
                        newItems = newItemList.size();
                        mapItemList.addAll(newItemList);

                        testMapItemAdapter.notifyDataSetChanged();

                        // Moves the cursor so the following request continues after this page.
                        lastVisible = documentSnapshot.getDocuments().get(documentSnapshot.size() - 1);

                        isLoading = false;

                    }, 500);
                } else {
                    // No more documents: the placeholder is dropped, and isLoading stays true, so
                    // the listener requests no further page.
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed page drops the placeholder; the next real scroll tries again.
                if (!mapItemList.isEmpty() && mapItemList.get(mapItemList.size() - 1) == null) {
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
                // With failed set, the dy 0 layout callbacks caused by removing the row do not
                // retry at once; isLoading is cleared so a later real scroll can.
                failed = true;
                isLoading = false;
            }
        });
    }

}
