/*
 * Shows the signed-in user's review uploads as a paged list. A first page of ten entries is read
 * from the user's UPLOAD_REVIEW subcollection, newest date first, and each entry's display fields
 * are then read one by one from an ADMIN_* collection chosen by adminCollection. onCreateView
 * wires the views and a scroll listener, then calls loadInitialDataWithFireStore. The scroll
 * listener calls loadMoreData, which continues from the lastVisible cursor. Both loaders and Error
 * share itemMastersList, which is also the list the adapter shows, along with the isLoading,
 * stopLoadMore and newItems flags that decide whether another page may be requested.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentREVIEWList extends Fragment {

    private View view;
    private  Activity activity;
    /**
     * Paging cursor: the last document of the most recent page query, never of a detail read. It
     * stays null until a detail read of the first page succeeds, and loadMoreData's startAfter
     * depends on it.
     */
    private DocumentSnapshot lastVisible = null;
    private FirebaseUser firebaseUser;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the scroll listener just before it calls loadMoreData and cleared once a page query
     * completes; newItems is what holds paging while detail reads are still outstanding.
     */
    private boolean isLoading = false;
    private ItemAdapterREVIEW itemAdapterMaster;
    public boolean isVisibleToUser = false;
    public RecyclerView recycler_view;
    private TextView text_view_none;
    private RelativeLayout relative_layout_none;
    private String order;
    private String languageCode = "";
    /**
     * Page size for every query. A page shorter than this ends paging through stopLoadMore, and
     * the scroll listener compares newItems with it.
     */
    private int limitSize = 10;
    /**
     * Backing list for the adapter, which holds this same list object, so changes made here appear
     * after a notify call; a null element at the end is the loading row.
     */
    private List<ItemMaster> itemMastersList = new ArrayList<>();
    /**
     * Once true, no further page is requested; it is set when a page comes back short or empty,
     * and by Error.
     */
    private boolean stopLoadMore = false;
    private CollectionReference ref;
    private String filter;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Animation animation;
    private CircularProgressIndicator circularProgressIndicator;
    public RecyclerView.OnScrollListener onScrollListener;
    private String collection;

    /**
     * The activity is kept for the adapter and for Error's toast and string lookup.
     */
    public FragmentREVIEWList(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private CircularProgressIndicator circular_progress_indicator;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        // The user is read once per view creation; a null user sends loadInitialDataWithFireStore
        // straight to the empty state.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        recycler_view = view.findViewById(R.id.recycler_view);
        text_view_none = view.findViewById(R.id.text_view_none);
circular_progress_indicator = view.findViewById(R.id.circular_progress_indicator);

        animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.abc_fade_in);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // total counts attached child views, tot counts all adapter items including a
                // placeholder, and lastItem is the last fully visible position.
                int total = layoutManager.getChildCount();
                int tot = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();

                recyclerView.canScrollVertically(-1);

                // only page further when the previous page was full
                if (newItems == limitSize) {
                    // newItems equals limitSize only after the first page came back full, or after
                    // every detail read of the last loaded page succeeded. Because loadMoreData
                    // clears isLoading as soon as its reads are issued, this gate is what blocks a
                    // second request while they are outstanding. For the position test, with 10
                    // items, 5 attached children and last fully visible position 6, 6 + 5 = 11 ≥
                    // 10, so a page is requested.
                    if (!stopLoadMore && !isLoading && (lastItem + total) >= tot) {
                        isLoading = true;
                        // loadMoreData runs only if rows are attached; with none, isLoading stays
                        // true from the line above.
                        if (total > 0) {
                            loadMoreData();
                        }
                    }
                }
            }
        };

        recycler_view.addOnScrollListener(scrollListener);

        // The first page is requested on every view creation, and the view is returned before any
        // result arrives.
        loadInitialDataWithFireStore();
        return view;
    }


    /**
     * Resets the list view and cursor, then loads the first page. Entry details arrive
     * asynchronously and the list is rebuilt as each one lands. No user, an empty page or a failed
     * query each show text_view_none instead.
     */
    private void loadInitialDataWithFireStore() {
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);

        // A fresh layout manager and a null adapter mean nothing is shown until the first
        // successful detail read sets an adapter.
        layoutManager = new LinearLayoutManager(requireActivity());
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(layoutManager);
        lastVisible = null;
        isLoading = false;

        if (firebaseUser != null){

        db.collection("USERS").document(firebaseUser.getUid()).collection("UPLOAD_REVIEW").orderBy("date", Query.Direction.DESCENDING).limit(limitSize).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot documentSnapshot = task.getResult();
                if (documentSnapshot != null && !documentSnapshot.isEmpty()){
                    List<DocumentSnapshot> snapshotList = documentSnapshot.getDocuments();
                    int initSize = snapshotList.size();
                    // A full page of exactly limitSize documents seeds newItems so the scroll gate
                    // opens. A short page ends paging instead and leaves newItems at its previous
                    // value.
                    if (initSize < limitSize){
                        stopLoadMore = true;
                    }else {
                        newItems = initSize;
                    }
                    for (DocumentSnapshot snpashot : snapshotList) {
                        ItemMaster itemMaster = snpashot.toObject(ItemMaster.class);
                        String collection =  itemMaster.getCollection();
                        // The entry's id field is used as the document id inside the ADMIN_*
                        // collection that adminCollection picks from its stored name.
                        String fetchCollection = adminCollection(collection);

                        // Only a success listener is attached here, so a failed read leaves that
                        // entry out with no message; completions arrive in any order.
                        db.collection(fetchCollection).document(itemMaster.getId()).get().addOnSuccessListener(documentSnapshot1 -> {
                           // An entry whose content document is gone is left out.
                           if (documentSnapshot1 != null && documentSnapshot1.exists()){
                               String title = documentSnapshot1.getString("title");
                               String thumbnail = documentSnapshot1.getString("thumbnail");
                               String date = documentSnapshot1.getString("date");
                               // getLong returns a boxed Long, so the numeric fields must be in
                               // the document.
                               int likes = documentSnapshot1.getLong("likes").intValue();

                               itemMaster.setTitle(title);
                               itemMaster.setThumbnail(thumbnail);
                               itemMaster.setLikes(likes);
                               itemMaster.setDate(date);

                               // The contents type comes from the first keyword found in the order
                               // MAP, SEED, SKIN, TEXTURE, MOD, GUIDE. A name containing none of
                               // them gets only the common fields and no contents type set here.
                               if (itemMaster.getCollection().contains("MAP")){
                                   String version = documentSnapshot1.getString("version");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setContentsType("MAP");
                               }else if (itemMaster.getCollection().contains("SEED")){
                                   String version = documentSnapshot1.getString("version");
                                   String seed = documentSnapshot1.getString("seed");
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setSeed(seed);
                                   itemMaster.setVersion(version);
                                   itemMaster.setContentsType("SEED");
                               }else if (itemMaster.getCollection().contains("SKIN")){
                                   String model = documentSnapshot1.getString("model");
                                   itemMaster.setModel(model);
                                   itemMaster.setContentsType("SKIN");
                               }else if (itemMaster.getCollection().contains("TEXTURE")){
                                   String version = documentSnapshot1.getString("version");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setContentsType("TEXTURE");
                               }else if (itemMaster.getCollection().contains("MOD")){
                                   String version = documentSnapshot1.getString("version");
                                   String type = documentSnapshot1.getString("type");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setType(type);
                                   itemMaster.setContentsType("MOD");
                               }else if (itemMaster.getCollection().contains("GUIDE")){
                                   String version = documentSnapshot1.getString("version");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int difficulty = documentSnapshot1.getLong("difficulty").intValue();
                                   int reads = documentSnapshot1.getLong("reads").intValue();
                                   itemMaster.setReads(reads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setDifficulty(difficulty);
                                   itemMaster.setContentsType("GUIDE");
                               }
                               itemMastersList.add(itemMaster);
                               // The cursor is taken from the page query's last document, whatever
                               // order the detail reads finish in.
                               lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                               // Reads finish out of order, so the list is re-sorted with
                               // ItemMaster.dateSort after each arrival, and a new adapter is
                               // built over the same list each time.
                               itemMastersList.sort(ItemMaster.dateSort);
                               itemAdapterMaster = new ItemAdapterREVIEW(itemMastersList,  activity, true);
                               recycler_view.setAdapter(itemAdapterMaster);

                               // Each arrival schedules its own 500 ms delayed reveal; later calls
                               // repeat the same visibility changes.
                               new Handler().postDelayed(() -> {
                                   circular_progress_indicator.setVisibility(View.GONE);
                                   recycler_view.setVisibility(View.VISIBLE);
                               }, 500);
                           }
                        });

                    }
                }else {
                    // The query succeeded but returned no documents.
                    text_view_none.setVisibility(View.VISIBLE);
                    circular_progress_indicator.setVisibility(View.GONE);
                }
            }else {
                // The page query itself failed.
                text_view_none.setVisibility(View.VISIBLE);
                circular_progress_indicator.setVisibility(View.GONE);
            }
        });
        }else {
            text_view_none.setVisibility(View.VISIBLE);
            circular_progress_indicator.setVisibility(View.GONE);
        }

    }


    /**
     * Detail reads completed for the page being loaded. loadMoreData resets it to 0 and adds one
     * per successful read, so it reaches limitSize only when a full page has been completely read;
     * the first page sets it directly.
     */
    private int newItems = 0;
    /**
     * Appends the next page after lastVisible. It adds a placeholder row, queries the page and
     * reads each entry's details. Only when all of them have arrived does it swap the placeholder
     * for the buffered items in one step. A failed or missing detail read goes to Error.
     */
    private void loadMoreData() {
        itemMastersList.size();
        newItems = 0;

        // Per-page buffer, so the shared list changes once per page rather than once per read.
        List<ItemMaster> itemMasterList = new ArrayList<>();
        // This is the first page's query continued after the cursor. firebaseUser must be non-null
        // here; the scroll gate only opens after a first page was loaded for a signed-in user.
        Query query = db.collection("USERS").document(firebaseUser.getUid()).collection("UPLOAD_REVIEW").orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(limitSize);
        // a null entry is shown as the loading row
        itemMastersList.add(null);
        itemAdapterMaster.notifyItemInserted(itemMastersList.size());

        query.get().addOnCompleteListener(task -> {
           if (task.isSuccessful()){
               QuerySnapshot documentSnapshot = task.getResult();
               if (!documentSnapshot.isEmpty()){
                   List<DocumentSnapshot> snapshotList = documentSnapshot.getDocuments();
                   int size = snapshotList.size();
                   // A short page is the last one.
                   if (size < limitSize){
                       stopLoadMore = true;
                   }
                   for (DocumentSnapshot snpashot : snapshotList) {
                       ItemMaster itemMaster = snpashot.toObject(ItemMaster.class);
                       // Display fields come from the ADMIN_* document, as on the first page.
                       String fetchCollection = adminCollection(itemMaster.getCollection());

                       // The failure listener and a missing document both lead to Error.
                       db.collection(fetchCollection).document(itemMaster.getId()).get().addOnFailureListener(e -> Error()).addOnSuccessListener(documentSnapshot1 -> {
                           // A content document that is gone fails the page the same way.
                           if (documentSnapshot1 != null && documentSnapshot1.exists()){
                               String title = documentSnapshot1.getString("title");
                               String thumbnail = documentSnapshot1.getString("thumbnail");
                               String date = documentSnapshot1.getString("date");
                               int likes = documentSnapshot1.getLong("likes").intValue();

                               itemMaster.setTitle(title);
                               itemMaster.setThumbnail(thumbnail);
                               itemMaster.setLikes(likes);
                               itemMaster.setDate(date);

                               if (itemMaster.getCollection().contains("MAP")){
                              String version = documentSnapshot1.getString("version");
                              int price = documentSnapshot1.getLong("price").intValue();
                              int downloads = documentSnapshot1.getLong("downloads").intValue();
                              itemMaster.setDownloads(downloads);
                              itemMaster.setPrice(price);
                              itemMaster.setVersion(version);
                              itemMaster.setContentsType("MAP");
                               }else if (itemMaster.getCollection().contains("SEED")){
                                   String version = documentSnapshot1.getString("version");
                                   String seed = documentSnapshot1.getString("seed");
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setSeed(seed);
                                   itemMaster.setVersion(version);
                                   itemMaster.setContentsType("SEED");
                               }else if (itemMaster.getCollection().contains("SKIN")){
                                   String model = documentSnapshot1.getString("model");
                                   itemMaster.setModel(model);
                                   itemMaster.setContentsType("SKIN");
                               }else if (itemMaster.getCollection().contains("TEXTURE")){
                                   String version = documentSnapshot1.getString("version");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setContentsType("TEXTURE");
                               }else if (itemMaster.getCollection().contains("MOD")){
                                   String version = documentSnapshot1.getString("version");
                                   String type = documentSnapshot1.getString("type");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int downloads = documentSnapshot1.getLong("downloads").intValue();
                                   itemMaster.setDownloads(downloads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setType(type);
                                   itemMaster.setContentsType("MOD");
                               }else if (itemMaster.getCollection().contains("GUIDE")){
                                   String version = documentSnapshot1.getString("version");
                                   int price = documentSnapshot1.getLong("price").intValue();
                                   int difficulty = documentSnapshot1.getLong("difficulty").intValue();
                                   int reads = documentSnapshot1.getLong("reads").intValue();
                                   itemMaster.setReads(reads);
                                   itemMaster.setPrice(price);
                                   itemMaster.setVersion(version);
                                   itemMaster.setDifficulty(difficulty);
                                   itemMaster.setContentsType("GUIDE");
                               }
                               // Only reads that found a document are counted. On a page of 10
                               // where one read fails, newItems stops at 9, so the buffer is never
                               // added and only Error removes the placeholder.
                               newItems++;
                               itemMasterList.add(itemMaster);

                               // When the last of the page's reads lands, the placeholder is still
                               // the last list element and is removed. The buffer is then appended
                               // in arrival order without re-sorting, and the cursor moves to the
                               // page's last document.
                               if (size == newItems){
                                   itemMastersList.remove(itemMastersList.size() - 1);
                                   itemAdapterMaster.notifyDataSetChanged();
                                   isLoading = false;
                                   itemMastersList.addAll(itemMasterList);
                                   itemAdapterMaster.notifyDataSetChanged();
                                   lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                               }
                           } else {
                               Error();
                           }
                       });
                   }
                   // Cleared as soon as the reads are issued, before any of them completes; the
                   // newItems gate in the scroll listener holds paging until they finish.
                   isLoading = false;

               }else {
                   // No more documents: drop the placeholder and stop paging.
                   itemMastersList.remove(itemMastersList.size() - 1);
                   itemAdapterMaster.notifyDataSetChanged();
                   stopLoadMore = true;
                   isLoading = false;
               }
           } else {
               // A failed page query takes the same path as a failed detail read.
               Error();
           }
        });
    }

    /**
     * Shared failure path for page queries and detail reads; it removes the last element only if
     * it is the placeholder row.
     */
    private void Error() {
        // Called once per failing read, so several failures each show a toast, while the null
        // check removes the placeholder only once.
        if (!itemMastersList.isEmpty() && itemMastersList.get(itemMastersList.size() - 1) == null)
            itemMastersList.remove(itemMastersList.size() - 1);
        itemAdapterMaster.notifyDataSetChanged();
        // Any failure ends paging for this view.
        stopLoadMore = true;
        isLoading = false;
        Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The ADMIN_* collection a review entry's stored collection name points to, matched by
     * substring: the first match in this order wins, so a name containing both "MAP" and another
     * keyword is read from ADMIN_MAP.
     */
    private static String adminCollection(String collection) {
        // A null name throws NullPointerException at this first contains call.
        if (collection.contains("MAP")){
            return "ADMIN_MAP";
        }else if (collection.contains("SKIN")){
            return "ADMIN_SKIN";
        }else if (collection.contains("GUIDE")){
            return "ADMIN_GUIDE";
        }else if (collection.contains("TEXTURE")){
            return "ADMIN_TEXTURE";
        }else if (collection.contains("MOD")){
            return "ADMIN_MOD";
        }else if (collection.contains("SEED")){
            return "ADMIN_SEED";
        }
        // No keyword matched, so an empty name is returned.
        return "";
    }
}
