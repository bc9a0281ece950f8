/*
 * Loads seed entries from Firestore into a RecyclerView ten at a time, sorted newest, most liked
 * or most downloaded first, and optionally limited to one filter value.
 * loadInitialDataWithFireStore resets all paging state and builds the collection name from the
 * user's language and collection preferences. It shows the first page after a 500 ms delay and
 * attaches the scroll listener once. The listener calls loadMoreData when the end of the list
 * comes into view and the last page was full, and each page continues after the cursor left by the
 * previous one.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList.Module;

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
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderSeed.ItemAdapterSEED;
import com.lorrodex.mcpe.FolderSeed.ItemSEED;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class SeedListLoader extends Fragment {

    /**
     * Backing list handed to the adapter; pages are appended here, and a trailing null marks a
     * page in flight.
     */
    private List<ItemSEED> mapItemList   = new ArrayList<>();
    private List<ItemSEED> newMapList     = new ArrayList<>();
    private CollectionReference ref;

    /**
     * Last document of the most recent page; the next query starts after it. It is null until the
     * first page arrives.
     */
    private DocumentSnapshot lastVisible    = null;
    private ItemAdapterSEED testMapItemAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * True from the moment a page request begins until its result is applied, so scroll callbacks
     * don't start a second one.
     */
    private boolean isLoading = false;
    /** Set by a failed page; the page is asked for again only after a real scroll. */
    private boolean failed = false;
    /**
     * Size of the last page applied; the scroll listener only pages on when this is exactly 10.
     */
    private int newItems = 0;

    private View view;
    private String collection;
    public RecyclerView.OnScrollListener onScrollListener;
    public RecyclerView recycler_view;
    private CircularProgressIndicator circularProgressIndicator;
    private RelativeLayout relative_layout_none;
    public boolean isVisibleToUser = false;

    private String languageCode = "";

    final private String filter;
    /**
     * Paging reads this field; loadInitialDataWithFireStore sets it, so later pages keep the order
     * the first page used.
     */
    private String order = "DATE";
    private Activity activity;
    public SeedListLoader(Activity activity, View parentView, String filter) {
        this.activity = activity;
        this.view = parentView;
        this.filter = filter;

        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
    }

    public void start() {
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
                // Only a scroll with vertical movement clears failed, so callbacks with dy of 0,
                // as after a layout pass, don't retry a failed page.
                if (dy != 0) failed = false;

                // Only a full page of 10 suggests more documents remain
                if (newItems == 10) {
                    if (!isLoading && !failed) {
                        // With 10 items, 5 attached children and the last fully visible item at
                        // position 5, 5 + 5 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Set before the request so the stream of scroll callbacks during
                            // loading cannot start a duplicate page.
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
    }


    public void loadInitialDataWithFireStore(String order) {
        PREF_USER pref = new PREF_USER(activity);
        languageCode = pref.getUserLanguage();
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);
        PREF_USER pref_user = new PREF_USER(activity);
        collection = pref_user.getUserCollection();
        languageCode = pref_user.getUserLanguage();
        // With language en and collection seeds, documents are read from en_seeds; the same name
        // is passed to the adapter.
        String managedCollection = languageCode + "_" + collection;
        ref = FirebaseFirestore.getInstance().collection(managedCollection);

        layoutManager = new LinearLayoutManager(activity);
        // start only runs while onScrollListener is null, so reloads don't stack listeners on the
        // RecyclerView.
        if (onScrollListener == null) start();

        // Old items and the adapter are dropped first so a reload does not show the previous list
        // while the new query runs.
        mapItemList.clear();
        newMapList.clear();
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);

        // Paging starts over, so no cursor, page size or failure flag from an earlier load carries
        // into this one.
        newItems = 0;
        lastVisible = null;
        isLoading = false;
        failed = false;
        // Any order other than DATE or LIKES is stored as DOWNLOADS, the same fallback the first
        // query uses, so loadMoreData always matches one of its branches.
        this.order = order.equals("DATE") || order.equals("LIKES") ? order : "DOWNLOADS";

        // Sorts descending on the field named by order and adds an equality test on filter unless
        // filter is ALL; Firestore needs a composite index for that combination.
        Query first = filter.equals("ALL") ? order.equals("DATE") ? ref.orderBy("date", Query.Direction.DESCENDING)
                .limit(10) : order.equals("LIKES") ? ref.orderBy("likes", Query.Direction.DESCENDING)
                .limit(10) : ref.orderBy("downloads", Query.Direction.DESCENDING).limit(10) : order.equals("DATE") ? ref
                .orderBy("date", Query.Direction.DESCENDING)
                .whereEqualTo("filter", filter).limit(10) : order.equals("LIKES") ? ref.orderBy("likes", Query.Direction.DESCENDING)
                .whereEqualTo("filter", filter).limit(10) : ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter)
                .limit(10);


        first.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                final QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    final String finalManagedCollection = managedCollection;
                    // The page is shown after a fixed 500 ms delay; the progress indicator stays
                    // up until then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapItemList.clear();

                            newItems = 0;
                            relative_layout_none.setVisibility(View.GONE);
                            circularProgressIndicator.setVisibility(View.GONE);
                            Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(fadeIn);
                            for (QueryDocumentSnapshot d : querySnapshot) {
                                ItemSEED mapItem = d.toObject(ItemSEED.class);
                                mapItem.setId(d.getId());
                                newMapList.add(mapItem);
                            }

                            // A full page of 10 enables scrolling for more; a shorter page, such
                            // as 7, means the end was reached and paging stays off.
                            newItems = newMapList.size();
                            mapItemList.addAll(newMapList);
                            // The adapter keeps mapItemList itself, so later pages only need to be
                            // added to it and announced.
                            testMapItemAdapter = new ItemAdapterSEED(mapItemList, activity, finalManagedCollection);
                            recycler_view.setAdapter(testMapItemAdapter);
                            recycler_view.setLayoutManager(layoutManager);
                            // The last document of this page becomes the cursor for loadMoreData.
                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                            isLoading = false;

                        }
                    }, 500);

                }else{
                    circularProgressIndicator.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    isLoading = false;
                    relative_layout_none.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed first query shows the same empty state; scrolling cannot page because
                // newItems is still 0.
                circularProgressIndicator.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                isLoading = false;
                relative_layout_none.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Requests the page after lastVisible with the same sort and filter as the first page, shows a
     * null placeholder row while it runs, then appends the results.
     */
    private void loadMoreData() {
        Query next = null;

        if(filter.equals("ALL")) {
            if(order.equals("DATE")) {
                next = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if(order.equals("LIKES")) {
                next = ref.orderBy("likes", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            } else if(order.equals("DOWNLOADS")) {
                next = ref.orderBy("downloads", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);
            }
        } else {
            if(order.equals("DATE")) {
                next = ref.orderBy("date", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if(order.equals("LIKES")) {
                next = ref.orderBy("likes", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            } else if(order.equals("DOWNLOADS")) {
                next = ref.orderBy("downloads", Query.Direction.DESCENDING).whereEqualTo("filter", filter).startAfter(lastVisible).limit(10);
            }
        }


        // A null entry acts as the loading placeholder at the end of the list
        mapItemList.add(null);
        testMapItemAdapter.notifyItemInserted(mapItemList.size() - 1);
        next.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                final QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    final QuerySnapshot finalQuerySnapshot = querySnapshot;
                    new Handler().postDelayed((Runnable) () -> {
                        // Removes the trailing placeholder before the new items are added.
                        if (mapItemList.size() > 0) {
                            mapItemList.remove(mapItemList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(mapItemList.size() - 1);

                        List<ItemSEED> resultMapItem   = new ArrayList<>();
                        for (QueryDocumentSnapshot d : finalQuerySnapshot) {
                            ItemSEED mapItem = d.toObject(ItemSEED.class);
                            mapItem.setId(d.getId());
                            resultMapItem.add(mapItem);
                        }

                        // A page shorter than 10 stops further paging through the newItems check
                        // in the listener.
                        newItems = resultMapItem.size();
                        mapItemList.addAll(resultMapItem);
                        testMapItemAdapter.notifyDataSetChanged();

                        lastVisible = finalQuerySnapshot.getDocuments().get(finalQuerySnapshot.size() - 1);

                        isLoading = false;
                    }, 500);
                } else {
                    // An empty page only drops the placeholder; isLoading stays true, so no
                    // further page is requested for this load.
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed page drops the placeholder; the next real scroll requests it again.
                if (mapItemList.size() > 0 && mapItemList.get(mapItemList.size() - 1) == null) {
                    mapItemList.remove(mapItemList.size() - 1);
                    testMapItemAdapter.notifyDataSetChanged();
                }
                // failed blocks the listener until a scroll with vertical movement clears it;
                // isLoading is reset so that retry can start.
                failed = true;
                isLoading = false;
            }
        });

    }


}
