/*
 * Shows the signed-in user's downloaded contents as a list that pages in more entries as the user
 * scrolls. Each page is read from the user's DOWNLOADS subcollection, newest performedDate first,
 * ten documents at a time. Each entry then looks up the document it points to, and the fields of
 * that document fill in the card. onCreate loads the first page through
 * loadInitialDataWithFireStore, which rebuilds the adapter as each lookup arrives. The scroll
 * listener then calls loadMoreData, which collects a whole page before appending it. The shared
 * fields newItems, isLoading, stopLoadMore, maxSize and lastVisible carry the paging state between
 * the listener, the query callbacks and Error.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The paging state lives in fields because the scroll listener and the Firestore task listeners
 * read and change it between calls. Task listeners added without an executor run on the main
 * thread, so they never overlap the scroll callbacks.
 */
public class ActivityDownloadList extends AppCompatActivity {

    /**
     * One Firestore instance serves both the DOWNLOADS page queries and the per-item lookups in
     * the content collections.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CircularProgressIndicator circular_progress_indicator;
    /**
     * Assigned in loadInitialDataWithFireStore, which runs inside onCreate before any layout pass.
     * The scroll listener added earlier therefore finds it set when it first reads it.
     */
    private LinearLayoutManager layoutManager;
    private ImageView image_view_back;
    private RecyclerView recycler_view;
    /**
     * Read once in onCreate. If no user is signed in, the first query is never made and the
     * progress indicator stays on screen.
     */
    private FirebaseUser firebaseUser;
    /**
     * Backs the adapter. While loadMoreData is waiting for a page, it also holds one null entry at
     * its end as the loading row.
     */
    private List<ItemMaster> itemMastersList = new ArrayList<>();
    /**
     * Built anew each time the first page accepts an item. loadMoreData and Error only notify it,
     * so paging assumes the first page displayed at least one item.
     */
    private ItemAdapterDOWNLOADS itemAdapterMaster;

    /**
     * Paging gate read by the scroll listener, which requests a page only when this equals
     * limitSize. loadMoreData sets it to 0 and counts accepted items while a page is pending. A
     * finished page sets it back to limitSize.
     */
    private int newItems = 0;
    /**
     * Query cursor: the last document of the most recently read DOWNLOADS page, passed to
     * startAfter. The scroll listener declares a local int with the same name, so inside
     * onScrolled the name means a list position instead.
     */
    private DocumentSnapshot lastVisible = null;
    /**
     * Set by the scroll listener just before loadMoreData, so repeated scroll events during that
     * call do not start a second request.
     */
    private boolean isLoading = false;
    /**
     * Set when a page holds fewer than limitSize documents, when a page comes back empty, or when
     * a lookup fails. Nothing in this class sets it back to false, so paging stays off for the
     * life of the activity.
     */
    private boolean stopLoadMore = false;
    /**
     * Page size for every DOWNLOADS query. A page of exactly this many documents is what lets
     * further paging continue.
     */
    private int limitSize = 10;
    /**
     * Number of documents on the current page still expected to resolve. It starts at the page's
     * document count and drops by one for each document that is rejected.
     */
    private int maxSize = 0;


    /**
     * Inflates the layout, wires the header elevation, paging and back handlers, then starts the
     * first page load. The scroll listener is attached before any data exists, and it does nothing
     * useful until the first page sets newItems.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        recycler_view   = findViewById(R.id.recycler_view);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        image_view_back = findViewById(R.id.image_view_back);
        // Kept as a local because the scroll listener captures it to lift or flatten the header as
        // the list moves.
        RelativeLayout relative_layout = findViewById(R.id.relative_layout);
        TextView text_view_upload_title = findViewById(R.id.text_view_upload_title);
        text_view_upload_title.setText(R.string.downloaded_contents);



        // Handles two separate jobs on every scroll event: the header shadow and the request for
        // the next page.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // childCount is the number of item views currently attached, not the adapter size.
                // itemCount is the adapter's full count, including any null loading row.
                int currentItems = layoutManager.getChildCount();
                int totalItems = layoutManager.getItemCount();
                // This local int shadows the lastVisible cursor field for the rest of onScrolled.
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                // The header has no elevation while the list cannot scroll further up, and 10
                // elevation units otherwise, so a shadow appears only once content is under it.
                if (!recyclerView.canScrollVertically(-1))//scrolled to top!
                    relative_layout.setElevation(0f);
                else //not at the top
                    relative_layout.setElevation(10f);

                // load the next page once the end of the list is reached
                if (newItems == limitSize){
                    // The checks run in order: newItems gates on a finished full page,
                    // stopLoadMore on the end of data or an earlier error, and isLoading on a call
                    // already made.
                    if (!stopLoadMore){
                        if (!isLoading) {
                            // Adds the last fully visible position to the number of attached
                            // views. With 10 items, 6 attached and position 4 the last fully
                            // shown, 4 + 6 = 10 meets totalItems, so the request can start before
                            // the final row is fully on screen.
                            if ((lastVisible + currentItems) >= totalItems) {
                                // Set before the currentItems test, so it turns true even when no
                                // call follows.
                                isLoading = true;
                                // An empty RecyclerView has no attached children, so no page is
                                // requested for it.
                                if (currentItems > 0)
                                    loadMoreData();
                            }
                        }
                    }
                }

            }
        };

        recycler_view.addOnScrollListener(onScrollListener);

        // The back arrow only finishes the activity; no query callbacks are cancelled.
        image_view_back.setOnClickListener(v -> {finish();});



        //Load initial data with Firestore
        loadInitialDataWithFireStore();
    }


    /**
     * Resets the view and the cursor, then reads the first page. Each entry's lookup is started
     * separately, and the list is redrawn each time one of them is accepted.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadInitialDataWithFireStore(){
        // The list stays hidden behind the spinner until the first item is accepted or the page
        // comes back empty.
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(this);
        // Dropping the old adapter means no stale rows show while the new page loads.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(layoutManager);
        // Only the cursor and isLoading are reset here. stopLoadMore, newItems and itemMastersList
        // keep whatever values they already hold.
        lastVisible = null;
        isLoading = false;

        if (firebaseUser != null){
            // Path USERS/{uid}/DOWNLOADS, sorted by performedDate with the newest first and capped
            // at limitSize. Later pages repeat this ordering so that startAfter continues the same
            // sequence.
            Query query = db.collection("USERS").document(firebaseUser.getUid())
                    .collection("DOWNLOADS")
                    .orderBy("performedDate", Query.Direction.DESCENDING)
                    .limit(limitSize);


            // Only a successful task with a non-null result changes the screen. On failure the
            // spinner simply stays.
            query.get().addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    QuerySnapshot queryDocumentSnapshots = task.getResult();
                    if (queryDocumentSnapshots != null){
                        // An empty page swaps the spinner for the list, which has no adapter and
                        // so shows nothing.
                        if (queryDocumentSnapshots.isEmpty()){
                            circular_progress_indicator.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                        }
                        if(!queryDocumentSnapshots.isEmpty()){
                            List<DocumentSnapshot> snapshotArrayList = queryDocumentSnapshots.getDocuments();

                            maxSize = 0;
                            // maxSize holds the page's document count.
                            maxSize = snapshotArrayList.size();
                            // A short page means there is nothing further. For example, 7
                            // documents set stopLoadMore and leave newItems at 0, so the scroll
                            // gate is closed twice over. With 10 documents, newItems becomes 10
                            // and scrolling can page.
                            if (maxSize < limitSize){
                                stopLoadMore = true;
                            } else{
                                newItems = maxSize;
                            }



                            // One lookup is started per document and the loop does not wait for
                            // any of them. Results can arrive in any order, which is why every
                            // accepted item triggers a re-sort.
                            for (DocumentSnapshot snapshot : snapshotArrayList) {


                                final ItemMaster itemMaster = snapshot.toObject(ItemMaster.class);
                                // Entries that do not map to ItemMaster are skipped without a
                                // lookup.
                                if (itemMaster == null) {
                                    maxSize = maxSize-1;
                                    continue;
                                }
                                // The download entry stores the collection name and the document
                                // id of the content it refers to. These two values locate the
                                // document holding the display fields.
                                CollectionReference global_collection = db.collection(itemMaster.getCollection());
                                DocumentReference globalDocRef = global_collection.document(itemMaster.getId());
                                // Only success is handled here. A failed lookup on the first page
                                // adds nothing and changes no state.
                                globalDocRef.get().addOnSuccessListener(globalDoc -> {
                                    if (globalDoc != null){
                                        // These five fields are required for every content type. A
                                        // document missing any of them is silently left out of the
                                        // list.
                                        if (globalDoc.contains("title") && globalDoc.contains("thumbnail") && globalDoc.contains("date") && globalDoc.contains("likes") && globalDoc.contains("user")){
                                            String title = globalDoc.getString("title");
                                            String thumbnail = globalDoc.getString("thumbnail");
                                            String date = globalDoc.getString("date");
                                            // contains only checks that the key exists. A likes
                                            // field stored as null makes requireNonNull throw a
                                            // NullPointerException inside this listener.
                                            int likes = Objects.requireNonNull(globalDoc.getLong("likes")).intValue();
                                            String user = globalDoc.getString("user");

                                            itemMaster.setTitle(title);
                                            itemMaster.setThumbnail(thumbnail);
                                            itemMaster.setLikes(likes);
                                            itemMaster.setDate(date);
                                            itemMaster.setUploaderID(user);


                                            // The content type is chosen by substring of the
                                            // collection name, tested in the order MAP, SEED,
                                            // SKIN, TEXTURE, MOD, GUIDE. The first match wins, and
                                            // a name matching none of them adds no item.
                                            if (itemMaster.getCollection().contains("MAP")){
                                                if (globalDoc.contains("version") && globalDoc.contains("price") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                                    String version = globalDoc.getString("version");
                                                    // getLong returns a boxed Long. Assigning it to a
                                                    // long unboxes it, so a null value stored under
                                                    // fileSize throws here.
                                                    long fileSize = globalDoc.getLong("fileSize");

                                                    int downloads = globalDoc.getLong("downloads").intValue();
                                                    int price = globalDoc.getLong("price").intValue();


                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setContentsType("MAP");
                                                    itemMaster.setFileSize(fileSize);

                                                    // Each accepted item is added to the list, the list
                                                    // is re-sorted with ItemMaster.dateSort, and a fresh
                                                    // adapter replaces the old one. Every arrival
                                                    // therefore redraws the whole list. lastVisible is
                                                    // set to the page's last document each time,
                                                    // whichever item triggered the update.
                                                    itemMastersList.add(itemMaster);
                                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                                    itemMastersList.sort(ItemMaster.dateSort);
                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "DOWNLOADS");
                                                    recycler_view.setAdapter(itemAdapterMaster);
                                                    circular_progress_indicator.setVisibility(View.GONE);
                                                    recycler_view.setVisibility(View.VISIBLE);
                                                }

                                            }else if (itemMaster.getCollection().contains("SEED")){
                                                // Seeds require a version, the seed string,
                                                // downloads and fileSize. They have no price.
                                                if (globalDoc.contains("version") && globalDoc.contains("seed") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                                    String version = globalDoc.getString("version");
                                                    String seed = globalDoc.getString("seed");
                                                    int downloads = globalDoc.getLong("downloads").intValue();
                                                    long fileSize = globalDoc.getLong("fileSize");


                                                    itemMaster.setFileSize(fileSize);
                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setSeed(seed);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setContentsType("SEED");

                                                    itemMastersList.add(itemMaster);
                                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                                    itemMastersList.sort(ItemMaster.dateSort);
                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "DOWNLOADS");
                                                    recycler_view.setAdapter(itemAdapterMaster);
                                                    circular_progress_indicator.setVisibility(View.GONE);
                                                    recycler_view.setVisibility(View.VISIBLE);
                                                }

                                            }else if (itemMaster.getCollection().contains("SKIN")){
                                                // On the first page a skin needs both model and
                                                // color, and it carries no version, price, downloads
                                                // or fileSize.
                                                if (globalDoc.contains("model") && globalDoc.contains("color")){
                                                    String model = globalDoc.getString("model");
                                                    String color = globalDoc.getString("color");


                                                    itemMaster.setModel(model);
                                                    itemMaster.setColor(color);
                                                    itemMaster.setContentsType("SKIN");


                                                    itemMastersList.add(itemMaster);
                                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                                    itemMastersList.sort(ItemMaster.dateSort);
                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "DOWNLOADS");
                                                    recycler_view.setAdapter(itemAdapterMaster);
                                                    circular_progress_indicator.setVisibility(View.GONE);
                                                    recycler_view.setVisibility(View.VISIBLE);
                                                }

                                            }else if (itemMaster.getCollection().contains("TEXTURE")){
                                                // Textures need the same four fields as maps:
                                                // version, price, downloads and fileSize.
                                                if (globalDoc.contains("version") && globalDoc.contains("price") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                                    String version = globalDoc.getString("version");
                                                    int price = globalDoc.getLong("price").intValue();
                                                    int downloads = globalDoc.getLong("downloads").intValue();
                                                    long fileSize = globalDoc.getLong("fileSize");

                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setFileSize(fileSize);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setContentsType("TEXTURE");

                                                    itemMastersList.add(itemMaster);
                                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                                    itemMastersList.sort(ItemMaster.dateSort);
                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "DOWNLOADS");
                                                    recycler_view.setAdapter(itemAdapterMaster);
                                                    circular_progress_indicator.setVisibility(View.GONE);
                                                    recycler_view.setVisibility(View.VISIBLE);
                                                }

                                            }else if (itemMaster.getCollection().contains("MOD")){
                                                // Mods need everything maps need, plus a type
                                                // string.
                                                if (globalDoc.contains("version") && globalDoc.contains("type") && globalDoc.contains("price") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                                    String version = globalDoc.getString("version");
                                                    String type = globalDoc.getString("type");
                                                    int price = globalDoc.getLong("price").intValue();
                                                    int downloads = globalDoc.getLong("downloads").intValue();
                                                    long fileSize = globalDoc.getLong("fileSize");


                                                    itemMaster.setFileSize(fileSize);
                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setType(type);
                                                    itemMaster.setContentsType("MOD");

                                                    itemMastersList.add(itemMaster);
                                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                                    itemMastersList.sort(ItemMaster.dateSort);
                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "DOWNLOADS");
                                                    recycler_view.setAdapter(itemAdapterMaster);
                                                    circular_progress_indicator.setVisibility(View.GONE);
                                                    recycler_view.setVisibility(View.VISIBLE);
                                                }

                                            }else if (itemMaster.getCollection().contains("GUIDE")){
                                                // Guides need version, price, difficulty and reads.
                                                // They have no downloads or fileSize.
                                                if (globalDoc.contains("version") && globalDoc.contains("price") && globalDoc.contains("difficulty") && globalDoc.contains("reads")){
                                                    String version = globalDoc.getString("version");
                                                    int price = globalDoc.getLong("price").intValue();
                                                    int difficulty = globalDoc.getLong("difficulty").intValue();
                                                    int reads = globalDoc.getLong("reads").intValue();


                                                    itemMaster.setReads(reads);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setDifficulty(difficulty);
                                                    itemMaster.setContentsType("GUIDE");

                                                    itemMastersList.add(itemMaster);
                                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                                    itemMastersList.sort(ItemMaster.dateSort);
                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "DOWNLOADS");
                                                    recycler_view.setAdapter(itemAdapterMaster);
                                                    circular_progress_indicator.setVisibility(View.GONE);
                                                    recycler_view.setVisibility(View.VISIBLE);
                                                }
                                            }


                                        }

                                    }
                                });


                            }



                        }
                    }
                }
            });
        }
    }



    /**
     * Reads the next DOWNLOADS page after lastVisible and shows a null loading row while it is
     * pending. It resolves each entry's lookup into a side list and appends the whole batch once
     * every document is accounted for.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadMoreData(){
        int startPosition = itemMastersList.size();
        // Zeroing this closes the scroll gate, which needs newItems == limitSize, until the page
        // completes. It then counts the items accepted on this page.
        newItems = 0;
        // Accepted items collect here instead of in the adapter's list, so a half-resolved page is
        // never shown. They are appended in one step when the page completes.
        List<ItemMaster> itemMastersListCopy = new ArrayList<>();

        // Same ordering and page size as the first query. startAfter skips up to and including the
        // cursor document, so no entry appears twice.
        Query query = db.collection("USERS").document(firebaseUser.getUid())
                .collection("DOWNLOADS")
                .orderBy("performedDate", Query.Direction.DESCENDING)
                .startAfter(lastVisible)
                .limit(limitSize);


        // placeholder row shown as the loading indicator
        itemMastersList.add(null);
        // The null entry is the loading row. Every completion path removes the last element if it
        // is still this placeholder.
        itemAdapterMaster.notifyItemInserted(itemMastersList.size() - 1);

        // An unsuccessful task is not handled, and the loading row inserted above stays in place.
        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()){
                final QuerySnapshot queryDocumentSnapshots = task.getResult();
                if(!queryDocumentSnapshots.isEmpty()){
                    List<DocumentSnapshot> snapshotArrayList = queryDocumentSnapshots.getDocuments();
                    // maxSize starts as the page size and drops by one for each document that
                    // fails validation or whose lookup fails. The page is complete when maxSize
                    // equals newItems.
                    maxSize = snapshotArrayList.size();


                    // A short page still gets its items added, but it ends paging afterwards.
                    if (maxSize < limitSize){
                        stopLoadMore = true;
                    }


                    for (DocumentSnapshot snapshot : snapshotArrayList) {



                        final ItemMaster itemMaster = snapshot.toObject(ItemMaster.class);
                        assert itemMaster != null;
                        // The collection name and id from the download entry locate the content
                        // document, as on the first page.
                        CollectionReference global_collection = db.collection(itemMaster.getCollection());
                        DocumentReference globalDocRef = global_collection.document(itemMaster.getId());
                        // A failed lookup removes the placeholder and stops all further paging; the
                        // rest of this page is still added once it has resolved.
                        globalDocRef.get().addOnFailureListener(e -> {
                            // A failed lookup removes one document from the expected count before
                            // Error tears down the loading row.
                            maxSize--;
                            Error();
                            // Completion check for the failure path. For example, with 10
                            // documents where 9 were already accepted, the tenth failing brings
                            // maxSize to 9, which equals newItems, so the 9 collected items are
                            // appended.
                            if (maxSize == newItems) {
                                itemMastersList.addAll(itemMastersListCopy);
                                itemAdapterMaster.notifyDataSetChanged();
                            }
                        }).addOnSuccessListener(globalDoc -> {
                            if (globalDoc != null){
                                // If any common field is missing, the else at the end of this
                                // block drops the document by decrementing maxSize.
                                if (globalDoc.contains("title") && globalDoc.contains("thumbnail") && globalDoc.contains("date") && globalDoc.contains("likes") && globalDoc.contains("user")){
                                    String title = globalDoc.getString("title");
                                    String thumbnail = globalDoc.getString("thumbnail");
                                    String date = globalDoc.getString("date");
                                    int likes = Objects.requireNonNull(globalDoc.getLong("likes")).intValue();
                                    String user = globalDoc.getString("user");

                                    itemMaster.setTitle(title);
                                    itemMaster.setThumbnail(thumbnail);
                                    itemMaster.setLikes(likes);
                                    itemMaster.setDate(date);
                                    itemMaster.setUploaderID(user);

                                    // Same type order and field rules as the first page. Each
                                    // accepted document adds one to newItems, and each document
                                    // with missing fields subtracts one from maxSize.
                                    if (itemMaster.getCollection().contains("MAP")){
                                        if (globalDoc.contains("version") && globalDoc.contains("price") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                            String version = globalDoc.getString("version");
                                            long fileSize = globalDoc.getLong("fileSize");

                                            int downloads = globalDoc.getLong("downloads").intValue();
                                            int price = globalDoc.getLong("price").intValue();


                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setContentsType("MAP");
                                            itemMaster.setFileSize(fileSize);

                                            // newItems and the side list grow together, so when
                                            // the page completes, newItems equals the number of
                                            // items about to be appended.
                                            newItems++;
                                            itemMastersListCopy.add(itemMaster);
                                        }else
                                            maxSize = maxSize-1;
                                    }else if (itemMaster.getCollection().contains("SEED")){
                                        // Same seed requirements as on the first page.
                                        if (globalDoc.contains("version") && globalDoc.contains("seed") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                            String version = globalDoc.getString("version");
                                            String seed = globalDoc.getString("seed");
                                            int downloads = globalDoc.getLong("downloads").intValue();
                                            long fileSize = globalDoc.getLong("fileSize");


                                            itemMaster.setFileSize(fileSize);
                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setSeed(seed);
                                            itemMaster.setVersion(version);
                                            itemMaster.setContentsType("SEED");

                                            newItems++;
                                            itemMastersListCopy.add(itemMaster);
                                        }else
                                            maxSize = maxSize-1;
                                    }else if (itemMaster.getCollection().contains("SKIN")){
                                        // Skins need only model on later pages; color is read as
                                        // on the first page, since the skin card is coloured by it.
                                        if (globalDoc.contains("model")){
                                            // getString returns null when color is absent, so a
                                            // skin can be accepted here with a null color.
                                            String model = globalDoc.getString("model");

                                            itemMaster.setModel(model);
                                            itemMaster.setColor(globalDoc.getString("color"));
                                            itemMaster.setContentsType("SKIN");


                                            newItems++;
                                            itemMastersListCopy.add(itemMaster);
                                        }else
                                            maxSize = maxSize-1;
                                    }else if (itemMaster.getCollection().contains("TEXTURE")){
                                        // Same texture requirements as on the first page.
                                        if (globalDoc.contains("version") && globalDoc.contains("price") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                            String version = globalDoc.getString("version");
                                            int price = globalDoc.getLong("price").intValue();
                                            int downloads = globalDoc.getLong("downloads").intValue();
                                            long fileSize = globalDoc.getLong("fileSize");



                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setFileSize(fileSize);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setContentsType("TEXTURE");

                                            newItems++;
                                            itemMastersListCopy.add(itemMaster);
                                        }else
                                            maxSize = maxSize-1;
                                    }else if (itemMaster.getCollection().contains("MOD")){
                                        // Same mod requirements as on the first page, including
                                        // type.
                                        if (globalDoc.contains("version") && globalDoc.contains("type") && globalDoc.contains("price") && globalDoc.contains("downloads") && globalDoc.contains("fileSize")){
                                            String version = globalDoc.getString("version");
                                            String type = globalDoc.getString("type");
                                            int price = globalDoc.getLong("price").intValue();
                                            int downloads = globalDoc.getLong("downloads").intValue();
                                            long fileSize = globalDoc.getLong("fileSize");


                                            itemMaster.setFileSize(fileSize);
                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setType(type);
                                            itemMaster.setContentsType("MOD");

                                            newItems++;
                                            itemMastersListCopy.add(itemMaster);
                                        }else
                                            maxSize = maxSize-1;
                                    }else if (itemMaster.getCollection().contains("GUIDE")){
                                        // Same guide requirements as on the first page.
                                        if (globalDoc.contains("version") && globalDoc.contains("price") && globalDoc.contains("difficulty") && globalDoc.contains("reads")){
                                            String version = globalDoc.getString("version");
                                            int price = globalDoc.getLong("price").intValue();
                                            int difficulty = globalDoc.getLong("difficulty").intValue();
                                            int reads = globalDoc.getLong("reads").intValue();


                                            itemMaster.setReads(reads);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setDifficulty(difficulty);
                                            itemMaster.setContentsType("GUIDE");

                                            newItems++;
                                            itemMastersListCopy.add(itemMaster);
                                        }else
                                            maxSize = maxSize-1;
                                    }


                                }else maxSize = maxSize-1;


                                // every document of this page has been resolved
                                if (maxSize == newItems){
                                    // Removes the loading row only if it is still last. A failed
                                    // lookup earlier on this page will already have removed it
                                    // through Error.
                                    if (!itemMastersList.isEmpty() && itemMastersList.get(itemMastersList.size()-1) == null)
                                        itemMastersList.remove(itemMastersList.size()-1);
                                    // The first notify reflects the removed loading row, the
                                    // second the appended batch.
                                    itemAdapterMaster.notifyDataSetChanged();
                                    isLoading = false;
                                    // Appends the whole batch at the end of the list. Unlike the
                                    // first page, it is not re-sorted, so items stay in the order
                                    // their lookups finished.
                                    itemMastersList.addAll(itemMastersListCopy);
                                    itemAdapterMaster.notifyDataSetChanged();
                                    // Advances the cursor to the page's last document, even if
                                    // that document itself was rejected, so the next query
                                    // continues past it.
                                    lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size()-1);
                                    // Reopens the scroll gate whether or not all ten documents
                                    // were accepted. For a short page, stopLoadMore already keeps
                                    // paging closed.
                                    newItems = limitSize;
                                }
                            }
                        });
                    }
                    // Cleared as soon as the lookups are started, before any of them finish. While
                    // they run, the zeroed newItems is what keeps the scroll listener from
                    // requesting another page.
                    isLoading = false;
                }else{
                    // An empty page removes the last element, which is the loading row added
                    // above, and stops all further paging.
                    itemMastersList.remove(itemMastersList.size()-1);
                    itemAdapterMaster.notifyDataSetChanged();
                    stopLoadMore = true;
                    isLoading = false;
                }
            }
        });
    }


    /**
     * This handles a failed lookup. The placeholder is removed if it is still last, paging is
     * disabled and a short error toast is shown.
     */
    private void Error(){
        // The null check keeps a real item from being removed. When two lookups on one page fail,
        // the first call removes the loading row and the second finds a real item last, leaving it
        // in place.
        if (!itemMastersList.isEmpty() && itemMastersList.get(itemMastersList.size()-1) == null)
            itemMastersList.remove(itemMastersList.size()-1);
        // Notifies the whole dataset because the removal may or may not have happened.
        itemAdapterMaster.notifyDataSetChanged();
        // stopLoadMore is never set back to false in this class, so one failed lookup turns off
        // paging for the rest of this activity.
        stopLoadMore = true;
        isLoading = false;
        // Uses the application context, so the toast is not tied to this activity's lifetime.
        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
    }



}
