/*
 * Shows the signed-in user's liked items as a scrolling list that loads ten at a time. Each page
 * comes from the user's LIKES subcollection, newest performedDate first. Each like document maps
 * to an ItemMaster that names a content collection and document id. A second read per like fetches
 * that content document, and the fields copied depend on which category name the collection
 * contains. onCreate installs a scroll listener and calls loadInitialDataWithFireStore. The
 * listener then calls loadMoreData, and both share the paging state: the lastVisible cursor, the
 * newItems and maxSize counters, and the isLoading and stopLoadMore flags.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Likes;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.ItemAdapterDOWNLOADS;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds the list and the paging state for every query callback. The Firestore task listeners here
 * are added without an executor, so they run on the main thread, and the counters and lists are
 * changed from one thread only.
 */
public class ActivityLikeList extends AppCompatActivity {
    /**
     * One Firestore handle serves the page queries on USERS/{uid}/LIKES and the per-item reads
     * from each item's own collection.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private RecyclerView recycler_view;
    /**
     * Shown alone while the first page loads, and hidden on a failed or empty first query or when
     * the first item resolves.
     */
    private CircularProgressIndicator circular_progress_indicator;
    private ImageView image_view_back;
    private Animation animation;
    /**
     * Read once in onCreate. When it is null, loadInitialDataWithFireStore runs no query, and the
     * spinner stays visible with the list hidden.
     */
    private FirebaseUser firebaseUser;
    /**
     * Replaced by a new adapter each time a first-page item resolves. loadMoreData notifies this
     * adapter directly, so the first page must have created one before any later page loads.
     */
    private ItemAdapterDOWNLOADS itemAdapterMaster;
    /**
     * Recreated on each initial load; the scroll listener reads its child count, item count and
     * last fully visible position.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Backing list shared with the adapter. While a later page is loading, its last element is a
     * null placeholder, which is removed before that page's items are appended.
     */
    private List<ItemMaster> itemMastersList = new ArrayList<>();
    /**
     * newItems counts the usable items of the page being resolved and is set to limitSize once a
     * later page has merged. Paging continues only while it equals limitSize.
     */
    private int newItems = 0;
    /**
     * Paging cursor: the last like document of the most recent page, taken from the query result
     * rather than from the resolved items. Later pages therefore continue after every like already
     * fetched, even those whose content was dropped.
     */
    private DocumentSnapshot lastVisible = null;
    /**
     * Blocks a second loadMoreData call while the scroll listener's conditions stay true on later
     * scroll events.
     */
    private boolean isLoading = false;
    /**
     * Set after a short or empty page. No code in this class clears it, so once it is true,
     * scrolling loads nothing more for the life of the activity.
     */
    private boolean stopLoadMore = false;
    /**
     * Page size of both queries; the scroll gate opens only after a full page.
     */
    private int limitSize = 10;
    /**
     * Expected number of usable items in the page being loaded. It starts as the page's document
     * count and drops by one for each item that cannot be used. A later page merges when newItems
     * reaches it. For example, 10 documents with 2 missing fields give a maxSize of 8, and the
     * page merges on the 8th good item.
     */
    private int maxSize = 0;

    /**
     * Binds the views and installs the scroll listener before the first query, so the listener
     * exists once items arrive. Then it starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        // Captured before loading, because both queries build their path from this user's uid.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        recycler_view = findViewById(R.id.recycler_view);
        final View view_divider = findViewById(R.id.view_divider);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        image_view_back = findViewById(R.id.image_view_back);
        // The fade-in animation is loaded once here, with the rest of the views.
        animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        // The list starts at the top, so the divider begins hidden and the scroll listener shows
        // it once the list moves down.
        view_divider.setVisibility(View.GONE);
        // Runs on every scroll and on layout passes. It toggles the divider and decides whether
        // the next page should be requested.
        final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Number of item views currently attached, roughly the rows on screen.
                int visibleItemCount = layoutManager.getChildCount();
                // Total rows in the adapter, including a trailing null placeholder while a page is
                // loading.
                int totalItemCount = layoutManager.getItemCount();
                // Index of the last row fully on screen, or -1 when none is.
                int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();

                // canScrollVertically(-1) is false only when the list cannot move further up, that
                // is, when it is at the top.
                if (!recyclerView.canScrollVertically(-1)) {
                    //top
                    view_divider.setVisibility(View.GONE);
                } else {
                    //not top
                    view_divider.setVisibility(View.VISIBLE);
                }

                // More data is requested only while the last batch came back full. newItems equals
                // limitSize (10) only after a full first page or once a later page has merged. In any other case,
                // including before the first page resolves, scrolling never triggers a load.
                if (newItems == limitSize) {
                    // After a short or empty page, no further requests are made.
                    if (!stopLoadMore) {
                        // A request already in flight is not duplicated.
                        if (!isLoading) {
                            // The condition adds a position to a count. With 20 rows and 6 on
                            // screen, it first holds when the last fully visible index reaches 14,
                            // since 14 + 6 = 20 is at least 20.
                            if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                                // The flag is raised before the request starts, so scroll events
                                // that arrive before loadMoreData runs cannot start a second load.
                                isLoading = true;
                                // A request is made only when at least one row view is attached.
                                if (visibleItemCount > 0) {
                                    loadMoreData();
                                }
                            }
                        }
                    }
                }
            }
        };
        // Registered before the first load, so rows laid out by the first page are already
        // observed.
        recycler_view.addOnScrollListener(onScrollListener);

        // The back arrow simply closes this activity.
        image_view_back.setOnClickListener(view -> finish());

        // The first page is loaded here. Later pages come only from the scroll listener.
        loadInitialDataWithFireStore();
    }

    /**
     * Resets the list and cursor, shows the spinner, and requests the first page of likes. Each
     * like then starts its own content read, and every read that resolves fully adds its item and
     * redraws the list. This method sets newItems only for a full page, which is what allows
     * scrolling to load more.
     */
    private void loadInitialDataWithFireStore() {
        // The list stays hidden behind the spinner until the first item resolves or the query ends
        // empty or failed.
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(this);
        // The adapter is detached before the new layout manager is set, so no rows from an earlier
        // load are drawn with it.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(layoutManager);
        // A null cursor means the next page query would start from the newest like again.
        lastVisible = null;
        isLoading = false;
        // Without a signed-in user, no query is sent and the spinner is left showing.
        if (firebaseUser != null) {
            // Reads USERS/{uid}/LIKES newest performedDate first, at most limitSize (10)
            // documents.
            db.collection("USERS")
                    .document(firebaseUser.getUid())
                    .collection("LIKES")
                    .orderBy("performedDate", Query.Direction.DESCENDING)
                    .limit(limitSize)
                    .get()
                    .addOnCompleteListener(task -> {
                        // A failed or empty first query hides the spinner and leaves paging
                        // untouched. A failure also shows the error toast.
                        if (!task.isSuccessful() || task.getResult() == null || task.getResult().isEmpty()) {
                            circular_progress_indicator.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                            if (!task.isSuccessful()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The branch above handles the spinner and toast for a failed or empty
                        // query. This branch builds the items, and both can run for the same
                        // result.
                        if (task.isSuccessful()) {
                            QuerySnapshot result = task.getResult();
                            if (result != null) {
                                if (!result.isEmpty()) {
                                    // The like documents in query order: newest performedDate
                                    // first.
                                    List<DocumentSnapshot> urlList = result.getDocuments();
                                    maxSize = 0;
                                    // For example, 7 likes returned is fewer than the limit of 10,
                                    // so paging stops and newItems stays 0. A full 10 sets
                                    // newItems to 10, which opens the scroll gate.
                                    maxSize = urlList.size();
                                    if (maxSize < limitSize) {
                                        stopLoadMore = true;
                                    } else {
                                        newItems = maxSize;
                                    }
                                    // One content read is started per like, all at once. They
                                    // complete in any order, so the list is sorted again after
                                    // every addition.
                                    for (DocumentSnapshot urlSnapshot : urlList) {
                                        // The like document maps to an ItemMaster carrying at
                                        // least the content collection name and document id used
                                        // below.
                                        ItemMaster itemMaster = urlSnapshot.toObject(ItemMaster.class);
                                        if (itemMaster != null) {
                                            // The content lives in the collection named by the
                                            // like, under the same id, so each category is read
                                            // from its own collection.
                                            db.collection(itemMaster.getCollection())
                                                    .document(itemMaster.getId())
                                                    .get()
                                                    .addOnSuccessListener(docs -> {
                                                        // An item whose content read fails has no failure
                                                        // listener on this page, so that item is simply
                                                        // absent from the list.
                                                        if (docs != null) {
                                                            // These five fields are required for every category.
                                                            // A document missing any of them adds no row.
                                                            if (docs.contains("title")
                                                                    && docs.contains("thumbnail")
                                                                    && docs.contains("date")
                                                                    && docs.contains("likes")
                                                                    && docs.contains("user")) {

                                                                String title = docs.getString("title");
                                                                String thumbnail = docs.getString("thumbnail");
                                                                String date = docs.getString("date");
                                                                // requireNonNull throws if the likes field exists
                                                                // but holds null, instead of unboxing a null Long.
                                                                int likes = Objects.requireNonNull(docs.getLong("likes")).intValue();
                                                                String user = docs.getString("user");

                                                                itemMaster.setTitle(title);
                                                                itemMaster.setThumbnail(thumbnail);
                                                                itemMaster.setLikes(likes);
                                                                itemMaster.setDate(date);
                                                                itemMaster.setUploaderID(user);
                                                                // The category is chosen by substring, tested in the
                                                                // order MAP, SEED, SKIN, TEXTURE, MOD, GUIDE, and
                                                                // the first match wins. A collection containing none
                                                                // of these adds no row.
                                                                if (itemMaster.getCollection().contains("MAP")) {
                                                                    // Maps also require version, price, downloads and
                                                                    // fileSize. A map without them adds no row.
                                                                    if (docs.contains("version")
                                                                            && docs.contains("price")
                                                                            && docs.contains("downloads")
                                                                            && docs.contains("fileSize")) {
                                                                        String version = docs.getString("version");
                                                                        // getLong returns a Long, and unboxing it into a
                                                                        // long throws if the field exists with a null value.
                                                                        long fileSize = docs.getLong("fileSize");
                                                                        int price = docs.getLong("price").intValue();
                                                                        int downloads = docs.getLong("downloads").intValue();

                                                                        itemMaster.setDownloads(downloads);
                                                                        itemMaster.setPrice(price);
                                                                        itemMaster.setVersion(version);
                                                                        itemMaster.setContentsType("MAP");
                                                                        itemMaster.setFileSize(fileSize);

                                                                        // Each resolved item is appended to the shared list,
                                                                        // which is then re-sorted with ItemMaster.dateSort.
                                                                        // A new adapter is then attached, so the whole list
                                                                        // redraws on every arrival.
                                                                        itemMastersList.add(itemMaster);
                                                                        // Every item of the page sets the same value: the
                                                                        // last like document in the query result, for
                                                                        // example index 9 of a 10-document page.
                                                                        lastVisible = result.getDocuments().get(result.size() - 1);
                                                                        itemMastersList.sort(ItemMaster.dateSort);
                                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "LIKES");
                                                                        recycler_view.setAdapter(itemAdapterMaster);
                                                                        // Hidden on the first item that resolves. Later
                                                                        // arrivals repeat the same calls with no visible
                                                                        // change.
                                                                        circular_progress_indicator.setVisibility(View.GONE);
                                                                        recycler_view.setVisibility(View.VISIBLE);
                                                                    }
                                                                } else if (itemMaster.getCollection().contains("SEED")) {
                                                                    if (docs.contains("version")
                                                                            && docs.contains("seed")
                                                                            && docs.contains("downloads")
                                                                            && docs.contains("fileSize")) {
                                                                        String version = docs.getString("version");
                                                                        String seed = docs.getString("seed");
                                                                        int downloads = docs.getLong("downloads").intValue();
                                                                        long fileSize = docs.getLong("fileSize");


                                                                        itemMaster.setFileSize(fileSize);
                                                                        itemMaster.setDownloads(downloads);
                                                                        itemMaster.setSeed(seed);
                                                                        itemMaster.setVersion(version);
                                                                        itemMaster.setContentsType("SEED");

                                                                        // Seeds are appended, sorted and redrawn in the same
                                                                        // way as maps.
                                                                        itemMastersList.add(itemMaster);
                                                                        lastVisible = result.getDocuments().get(result.size() - 1);
                                                                        itemMastersList.sort(ItemMaster.dateSort);
                                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "LIKES");
                                                                        recycler_view.setAdapter(itemAdapterMaster);
                                                                        circular_progress_indicator.setVisibility(View.GONE);
                                                                        recycler_view.setVisibility(View.VISIBLE);
                                                                    }
                                                                } else if (itemMaster.getCollection().contains("SKIN")) {
                                                                    if (docs.contains("model")) {
                                                                        String model = docs.getString("model");

                                                                        itemMaster.setModel(model);
                                                                        itemMaster.setColor(docs.getString("color"));
                                                                        itemMaster.setContentsType("SKIN");

                                                                        // Skins are appended, sorted and redrawn in the same
                                                                        // way as maps.
                                                                        itemMastersList.add(itemMaster);
                                                                        lastVisible = result.getDocuments().get(result.size() - 1);
                                                                        itemMastersList.sort(ItemMaster.dateSort);
                                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "LIKES");
                                                                        recycler_view.setAdapter(itemAdapterMaster);
                                                                        circular_progress_indicator.setVisibility(View.GONE);
                                                                        recycler_view.setVisibility(View.VISIBLE);
                                                                    }
                                                                } else if (itemMaster.getCollection().contains("TEXTURE")) {
                                                                    if (docs.contains("version")
                                                                            && docs.contains("price")
                                                                            && docs.contains("downloads")
                                                                            && docs.contains("fileSize")) {
                                                                        String version = docs.getString("version");
                                                                        int price = docs.getLong("price").intValue();
                                                                        int downloads = docs.getLong("downloads").intValue();
                                                                        long fileSize = docs.getLong("fileSize");

                                                                        itemMaster.setDownloads(downloads);
                                                                        itemMaster.setFileSize(fileSize);
                                                                        itemMaster.setPrice(price);
                                                                        itemMaster.setVersion(version);
                                                                        itemMaster.setContentsType("TEXTURE");

                                                                        // Textures are appended, sorted and redrawn in the
                                                                        // same way as maps.
                                                                        itemMastersList.add(itemMaster);
                                                                        lastVisible = result.getDocuments().get(result.size() - 1);
                                                                        itemMastersList.sort(ItemMaster.dateSort);
                                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "LIKES");
                                                                        recycler_view.setAdapter(itemAdapterMaster);
                                                                        circular_progress_indicator.setVisibility(View.GONE);
                                                                        recycler_view.setVisibility(View.VISIBLE);
                                                                    }
                                                                } else if (itemMaster.getCollection().contains("MOD")) {
                                                                    if (docs.contains("version")
                                                                            && docs.contains("type")
                                                                            && docs.contains("price")
                                                                            && docs.contains("downloads")
                                                                            && docs.contains("fileSize")) {
                                                                        String version = docs.getString("version");
                                                                        String type = docs.getString("type");
                                                                        int price = docs.getLong("price").intValue();
                                                                        int downloads = docs.getLong("downloads").intValue();
                                                                        long fileSize = docs.getLong("fileSize");

                                                                        itemMaster.setFileSize(fileSize);
                                                                        itemMaster.setDownloads(downloads);
                                                                        itemMaster.setPrice(price);
                                                                        itemMaster.setVersion(version);
                                                                        itemMaster.setType(type);
                                                                        itemMaster.setContentsType("MOD");

                                                                        // Mods are appended, sorted and redrawn in the same
                                                                        // way as maps.
                                                                        itemMastersList.add(itemMaster);
                                                                        lastVisible = result.getDocuments().get(result.size() - 1);
                                                                        itemMastersList.sort(ItemMaster.dateSort);
                                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "LIKES");
                                                                        recycler_view.setAdapter(itemAdapterMaster);
                                                                        circular_progress_indicator.setVisibility(View.GONE);
                                                                        recycler_view.setVisibility(View.VISIBLE);
                                                                    }
                                                                } else if (itemMaster.getCollection().contains("GUIDE")) {
                                                                    if (docs.contains("version")
                                                                            && docs.contains("price")
                                                                            && docs.contains("difficulty")
                                                                            && docs.contains("reads")) {

                                                                        String version = docs.getString("version");
                                                                        int price = docs.getLong("price").intValue();
                                                                        int difficulty = docs.getLong("difficulty").intValue();
                                                                        int reads = docs.getLong("reads").intValue();

                                                                        itemMaster.setReads(reads);
                                                                        itemMaster.setPrice(price);
                                                                        itemMaster.setVersion(version);
                                                                        itemMaster.setDifficulty(difficulty);
                                                                        itemMaster.setContentsType("GUIDE");

                                                                        // Guides are appended, sorted and redrawn in the
                                                                        // same way as maps.
                                                                        itemMastersList.add(itemMaster);
                                                                        lastVisible = result.getDocuments().get(result.size() - 1);
                                                                        itemMastersList.sort(ItemMaster.dateSort);
                                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "LIKES");
                                                                        recycler_view.setAdapter(itemAdapterMaster);
                                                                        circular_progress_indicator.setVisibility(View.GONE);
                                                                        recycler_view.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // A like document that maps to null is taken off this
                                            // page's expected count. No content read is started
                                            // for it.
                                            maxSize = maxSize - 1;
                                        }
                                    }
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Fetches the page after lastVisible and shows a loading row at the bottom meanwhile. The
     * page's content reads collect their items in a local batch. When the number of good items
     * reaches the expected count, the placeholder is removed, the batch is appended and the cursor
     * moves forward. Paging ends on an empty or short page.
     */
    private void loadMoreData() {
        int currentSize = itemMastersList.size();
        // Zeroing the counter closes the scroll gate until this page merges and sets it back to
        // limitSize. It also starts the count of good items in this page.
        newItems = 0;
        // Items of this page are held here until the whole page is settled, so the list never
        // shows a partly loaded page.
        List<ItemMaster> itemMasterList = new ArrayList<>();
        // startAfter(lastVisible) continues the same newest-first order directly after the last
        // like of the previous page.
        Query nextQuery = db.collection("USERS")
                .document(firebaseUser.getUid())
                .collection("LIKES")
                .orderBy("performedDate", Query.Direction.DESCENDING)
                .startAfter(lastVisible)
                .limit(limitSize);
        //add a null placeholder at the bottom while loading
        itemMastersList.add(null);
        // For example, with 10 items the placeholder lands at index 10, the new last index.
        itemAdapterMaster.notifyItemInserted(itemMastersList.size() - 1);
        nextQuery.get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        QuerySnapshot result = task.getResult();
                        // An empty result is handled in the else branch at the end.
                        if (!result.isEmpty()) {
                            List<DocumentSnapshot> urlList = result.getDocuments();
                            // The page's document count is the starting expected total, for
                            // example 10 for a full page.
                            maxSize = urlList.size();
                            if (maxSize < limitSize) {
                                // A short page, for example 6 of 10, still merges its items, but
                                // no page is requested after it.
                                stopLoadMore = true;
                            }
                            for (DocumentSnapshot urlSnapshot : urlList) {
                                // Each like document of the page becomes an ItemMaster naming
                                // where its content lives.
                                ItemMaster itemMaster = urlSnapshot.toObject(ItemMaster.class);
                                // All content reads of the page run at once and finish in any
                                // order. Every callback re-checks whether the page is now
                                // complete.
                                db.collection(itemMaster.getCollection())
                                        .document(itemMaster.getId())
                                        .get()
                                        .addOnFailureListener(e -> {
                                            // A failed read is taken off the expected total, so the
                                            // rest of the page still merges.
                                            maxSize = maxSize - 1;
                                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                            // This merge is the same as the one in the success
                                            // path. For example, with 10 expected, 8 already good
                                            // and one earlier drop, this failure brings maxSize to
                                            // 8, which equals newItems, so the page merges now.
                                            if (maxSize == newItems) {
                                                itemMastersList.remove(itemMastersList.size() - 1);
                                                isLoading = false;
                                                itemMastersList.addAll(itemMasterList);
                                                itemAdapterMaster.notifyDataSetChanged();
                                                lastVisible = result.getDocuments().get(result.size() - 1);
                                                newItems = limitSize;
                                            }
                                        })
                                        .addOnSuccessListener(docs -> {
                                            // Both counters change only inside this block, so a
                                            // read that returns null settles nothing.
                                            if (docs != null) {
                                                // A document missing any of the five common fields
                                                // is dropped at the else branch below, which lowers
                                                // maxSize.
                                                if (docs.contains("title")
                                                        && docs.contains("thumbnail")
                                                        && docs.contains("date")
                                                        && docs.contains("likes")
                                                        && docs.contains("user")) {

                                                    String title = docs.getString("title");
                                                    String thumbnail = docs.getString("thumbnail");
                                                    String date = docs.getString("date");
                                                    // requireNonNull throws on a likes field that holds
                                                    // null, instead of unboxing a null Long.
                                                    int likes = Objects.requireNonNull(docs.getLong("likes")).intValue();
                                                    String user = docs.getString("user");

                                                    itemMaster.setTitle(title);
                                                    itemMaster.setThumbnail(thumbnail);
                                                    itemMaster.setLikes(likes);
                                                    itemMaster.setDate(date);
                                                    itemMaster.setUploaderID(user);
                                                    // The categories and their required fields match the
                                                    // first page. A good item raises newItems and joins
                                                    // the batch, and a document missing category fields
                                                    // lowers maxSize.
                                                    if (itemMaster.getCollection().contains("MAP")) {
                                                        if (docs.contains("version")
                                                                && docs.contains("price")
                                                                && docs.contains("downloads")
                                                                && docs.contains("fileSize")) {
                                                            String version = docs.getString("version");
                                                            long fileSize = docs.getLong("fileSize");
                                                            int price = docs.getLong("price").intValue();
                                                            int downloads = docs.getLong("downloads").intValue();

                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setContentsType("MAP");

                                                            itemMaster.setFileSize(fileSize);
                                                            // This item counts toward the page's total of good
                                                            // items.
                                                            newItems = newItems + 1;

                                                            // The item goes into the local batch, not the shown
                                                            // list, until the page merges.
                                                            itemMasterList.add(itemMaster);

                                                        } else {
                                                            // A map missing its extra fields lowers the expected
                                                            // total, so the page can still complete without it.
                                                            maxSize = maxSize - 1;
                                                        }
                                                    } else if (itemMaster.getCollection().contains("SEED")) {
                                                        // Seeds need version, seed, downloads and fileSize.
                                                        if (docs.contains("version")
                                                                && docs.contains("seed")
                                                                && docs.contains("downloads")
                                                                && docs.contains("fileSize")) {
                                                            String version = docs.getString("version");
                                                            String seed = docs.getString("seed");
                                                            int downloads = docs.getLong("downloads").intValue();
                                                            long fileSize = docs.getLong("fileSize");


                                                            itemMaster.setFileSize(fileSize);
                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setSeed(seed);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setContentsType("SEED");
                                                            // A complete seed counts toward the page total and
                                                            // joins the batch.
                                                            newItems = newItems + 1;

                                                            itemMasterList.add(itemMaster);

                                                        } else {
                                                            // A seed missing fields is taken off the expected
                                                            // total.
                                                            maxSize = maxSize - 1;
                                                        }
                                                    } else if (itemMaster.getCollection().contains("SKIN")) {
                                                        // A skin needs only a model. Its color may be null.
                                                        if (docs.contains("model")) {
                                                            String model = docs.getString("model");

                                                            itemMaster.setModel(model);
                                                            itemMaster.setColor(docs.getString("color"));
                                                            itemMaster.setContentsType("SKIN");
                                                            // A complete skin counts toward the page total and
                                                            // joins the batch.
                                                            newItems = newItems + 1;

                                                            itemMasterList.add(itemMaster);

                                                        } else {
                                                            // A skin without a model is taken off the expected
                                                            // total.
                                                            maxSize = maxSize - 1;
                                                        }
                                                    } else if (itemMaster.getCollection().contains("TEXTURE")) {
                                                        // Textures need the same four fields as maps.
                                                        if (docs.contains("version")
                                                                && docs.contains("price")
                                                                && docs.contains("downloads")
                                                                && docs.contains("fileSize")) {
                                                            String version = docs.getString("version");
                                                            int price = docs.getLong("price").intValue();
                                                            int downloads = docs.getLong("downloads").intValue();
                                                            long fileSize = docs.getLong("fileSize");

                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setFileSize(fileSize);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setContentsType("TEXTURE");
                                                            // A complete texture counts toward the page total
                                                            // and joins the batch.
                                                            newItems = newItems + 1;

                                                            itemMasterList.add(itemMaster);

                                                        } else {
                                                            // A texture missing fields is taken off the expected
                                                            // total.
                                                            maxSize = maxSize - 1;
                                                        }
                                                    } else if (itemMaster.getCollection().contains("MOD")) {
                                                        // Mods need type as well as the four map fields.
                                                        if (docs.contains("version")
                                                                && docs.contains("type")
                                                                && docs.contains("price")
                                                                && docs.contains("downloads")
                                                                && docs.contains("fileSize")) {
                                                            String version = docs.getString("version");
                                                            String type = docs.getString("type");
                                                            int price = docs.getLong("price").intValue();
                                                            int downloads = docs.getLong("downloads").intValue();
                                                            long fileSize = docs.getLong("fileSize");

                                                            itemMaster.setFileSize(fileSize);
                                                            itemMaster.setDownloads(downloads);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setType(type);
                                                            itemMaster.setContentsType("MOD");
                                                            // A complete mod counts toward the page total and
                                                            // joins the batch.
                                                            newItems = newItems + 1;

                                                            itemMasterList.add(itemMaster);
                                                        } else {
                                                            // A mod missing fields is taken off the expected
                                                            // total.
                                                            maxSize = maxSize - 1;
                                                        }
                                                    } else if (itemMaster.getCollection().contains("GUIDE")) {
                                                        // Guides need version, price, difficulty and reads.
                                                        if (docs.contains("version")
                                                                && docs.contains("price")
                                                                && docs.contains("difficulty")
                                                                && docs.contains("reads")) {

                                                            String version = docs.getString("version");
                                                            int price = docs.getLong("price").intValue();
                                                            int difficulty = docs.getLong("difficulty").intValue();
                                                            int reads = docs.getLong("reads").intValue();

                                                            itemMaster.setReads(reads);
                                                            itemMaster.setPrice(price);
                                                            itemMaster.setVersion(version);
                                                            itemMaster.setDifficulty(difficulty);
                                                            itemMaster.setContentsType("GUIDE");
                                                            // A complete guide counts toward the page total and
                                                            // joins the batch.
                                                            newItems = newItems + 1;

                                                            itemMasterList.add(itemMaster);
                                                        } else {
                                                            // A guide missing fields is taken off the expected
                                                            // total.
                                                            maxSize = maxSize - 1;
                                                        }
                                                    }
                                                } else {
                                                    // A document missing any common field is taken off
                                                    // the expected total.
                                                    maxSize = maxSize - 1;
                                                }


                                                // Every callback lowers maxSize or raises newItems,
                                                // so the two meet once the last document of the page
                                                // is settled. For example, 10 documents with 3
                                                // dropped leave maxSize at 7, and the 7th good item
                                                // triggers the merge.
                                                if (maxSize == newItems) {
                                                    //remove the null placeholder
                                                    itemMastersList.remove(itemMastersList.size() - 1);
                                                    // The placeholder is taken off the end before the
                                                    // batch is appended, so it never ends up between two
                                                    // pages.
                                                    itemAdapterMaster.notifyDataSetChanged();
                                                    isLoading = false;
                                                    // The batch is appended in the order its reads
                                                    // completed. Unlike the first page, it is not sorted
                                                    // here.
                                                    itemMastersList.addAll(itemMasterList);
                                                    itemAdapterMaster.notifyDataSetChanged();
                                                    // The cursor moves to the last like document of this
                                                    // page, for example index 9 of 10, so the next query
                                                    // starts after it.
                                                    lastVisible = result.getDocuments().get(result.size() - 1);
                                                    // Resetting the counter to limitSize reopens the
                                                    // scroll gate, so the next page can be requested.
                                                    newItems = limitSize;
                                                }
                                            }
                                        });

                            }
                            // The flag drops as soon as the reads are started, before they finish.
                            // Until this page merges, the newItems gate, still below limitSize, is
                            // what keeps the scroll listener from loading again.
                            isLoading = false;
                        } else {
                            //remove the null placeholder
                            itemMastersList.remove(itemMastersList.size() - 1);
                            itemAdapterMaster.notifyDataSetChanged();
                            // An empty page means no likes remain, so no further page is ever
                            // requested.
                            stopLoadMore = true;
                            isLoading = false;
                        }
                    }

                });
    }
}
