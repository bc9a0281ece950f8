/*
 * Shows the signed-in user's purchased items as a paged list, newest purchase first. Each page is
 * read from the user's PURCHASED subcollection, ordered by performedDate and capped at limitSize.
 * Every entry names a collection and id, and a second fetch of that document fills in its title,
 * thumbnail, stats and type-specific fields. The first page is built in
 * loadInitialDataWithFireStore, which rebuilds the adapter as each item arrives. Later pages come
 * from loadMoreData, started by the scroll listener, which gathers a page in a temporary list and
 * appends it only when the count of accepted items reaches the count still expected. The fields
 * lastVisible, isLoading, stopLoadMore, newItems and maxSize are shared by the listener and both
 * loaders, and they decide when the next page may start.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Purchased;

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
 * Firestore listeners added without an executor run on the main thread, so the counters and the
 * list below are read and written from that one thread.
 */
public class ActivityPurchasedList extends AppCompatActivity {

    private Animation animation;
    private CircularProgressIndicator circular_progress_indicator;
    private ImageView image_view_back;
    private RecyclerView recycler_view;

    /**
     * Read once in onCreate. When it is null no query is made and the progress indicator stays
     * visible.
     */
    private FirebaseUser firebaseUser;

    /**
     * Replaced by a new instance for every accepted item of the first page. loadMoreData and Error
     * call notify methods on whichever instance is current, so they expect it to be set already.
     * The scroll listener's visibleItemCount > 0 check means items are on screen, so an adapter
     * exists by then.
     */
    private ItemAdapterDOWNLOADS itemAdapterMaster;
    /**
     * Backing list shared with the adapter. While a later page loads it ends in a null entry that
     * marks loading, and removePlaceholder or the empty-page branch takes that entry off again.
     */
    private List<ItemMaster> itemMastersList = new ArrayList<>();

    /**
     * One Firestore instance serves both the PURCHASED listing and the per-item detail fetches.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Created in loadInitialDataWithFireStore rather than in the field initialiser. The scroll
     * listener reads it, and onCreate calls that loader before any scroll event can arrive.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Count of items accepted from the page being loaded, set to limitSize once that page is
     * complete. The scroll listener asks for more only when this equals limitSize.
     */
    private int newItems = 0;

    /**
     * Cursor for the next page: the last PURCHASED document of the most recently shown page,
     * passed to startAfter. It stays null until the first page has at least one accepted item.
     */
    private DocumentSnapshot lastVisible = null;

    /**
     * Set by the scroll listener before it calls loadMoreData, so further scroll events in the
     * same burst do not call it again. The newItems gate holds back the next page until the
     * current one is complete.
     */
    private boolean isLoading = false;
    /**
     * Set when a page returns fewer than limitSize documents, when a page is empty, or when a
     * detail fetch fails. Nothing in this class clears it, so after that the listener never loads
     * more for this activity instance.
     */
    private boolean stopLoadMore = false;
    /**
     * Page size for both queries. It is also the value newItems must equal before the listener
     * asks for another page.
     */
    private int limitSize = 10;
    /**
     * Number of detail fetches still expected for the current page. Each fetch that fails, or whose
     * document fails the field checks, lowers it by one.
     */
    private int maxSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchased_list);

        // Captured once, so a sign-in change while this screen is open is not picked up.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // view_divider is a local variable, and only the listener closure keeps a reference to it.
        recycler_view = findViewById(R.id.recycler_view);
        View view_divider = findViewById(R.id.view_divider);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        image_view_back = findViewById(R.id.image_view_back);

        animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);

        // Hidden at start because the list begins at the top. The scroll listener toggles it after
        // that.
        view_divider.setVisibility(View.GONE);

        // Runs on every scroll step, so its checks are only cheap field reads and layout-manager
        // queries.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // visibleItemCount is the number of attached children, not a position. Adding it
                // to the last fully visible position makes the test fire before the true end.
                // Example: with 10 items, 5 children and the last fully visible item at position
                // 5, 5 + 5 >= 10, so loading starts while later rows are still partly off screen.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This local shadows the field of the same name, so the paging cursor is not
                // touched here.
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();

                // canScrollVertically(-1) is false only at the very top, so the divider shows once
                // any content has scrolled up under the header.
                if (!recyclerView.canScrollVertically(-1))
                    view_divider.setVisibility(View.GONE);
                else
                    view_divider.setVisibility(View.VISIBLE);

                // load the next page once the end of the list has been reached
                if (newItems == limitSize && !stopLoadMore &&
                        !isLoading && lastVisible + visibleItemCount >= totalItemCount) {
                    // Set before the call, so later scroll events wait until loadMoreData's
                    // callbacks clear it.
                    isLoading = true;
                    if (visibleItemCount > 0)
                        loadMoreData();
                }
            }
        };

        recycler_view.addOnScrollListener(scrollListener);


        // The back arrow closes the activity without setting a result.
        image_view_back.setOnClickListener(v -> finish());

        // Called last, after every view reference the loader uses has been assigned.
        loadInitialDataWithFireStore();
    }

    /**
     * Loads the first page. It hides the list, shows the spinner, resets the layout manager,
     * adapter and cursor, and then queries at most limitSize PURCHASED entries. For each entry it
     * fetches the referenced content document. Each accepted item is added to itemMastersList, the
     * list is re-sorted with ItemMaster.dateSort, and a new adapter is set. The list therefore
     * appears as soon as the first item arrives and grows as the other fetches complete, in
     * whatever order they finish.
     */
    private void loadInitialDataWithFireStore() {
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(this);

        // Detaching the old adapter before installing the new layout manager leaves nothing bound
        // while the page is fetched.
        recycler_view.setAdapter(null);

        recycler_view.setLayoutManager(layoutManager);

        // This query does not use a cursor. The field is set again from the page's last document
        // once an item is accepted.
        lastVisible = null;

        isLoading = false;

        // With no signed-in user nothing is queried, and the spinner keeps showing over a hidden
        // list.
        if(firebaseUser != null) {
            // Newest performedDate first. loadMoreData reuses the same order and limit, so
            // startAfter continues this same sequence.
            db.collection("USERS").document(firebaseUser.getUid()).collection("PURCHASED")
                    .orderBy("performedDate", Query.Direction.DESCENDING)
                    .limit(limitSize)
                    .get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            QuerySnapshot document = task.getResult();
                            if (document != null && !document.isEmpty()) {
                                List<DocumentSnapshot> documentSnapshot = document.getDocuments();

                                maxSize = 0;
                                // The expected count for this page. Here it only decides whether
                                // paging can continue.
                                maxSize = documentSnapshot.size();

                                // A short page means the entries are exhausted. Example: 7 entries
                                // with limitSize 10 sets stopLoadMore. Exactly 10 entries sets
                                // newItems to 10, which opens the scroll listener's gate.
                                if (maxSize < limitSize)
                                    stopLoadMore = true;
                                else
                                    newItems = maxSize;

                                for (DocumentSnapshot documentS : documentSnapshot) {
                                    // Only getCollection and getId of the mapped entry are used
                                    // here, to find the content document. The detail fields come
                                    // from that document below.
                                    ItemMaster itemMaster = documentS.toObject(ItemMaster.class);
                                    //cùng lúc này lấy dữ liệu về thumbnail
                                    if (itemMaster != null) {
                                        // One detail fetch per entry, all started together, so
                                        // their callbacks arrive in any order. Only a success
                                        // listener is attached here, so a failed fetch leaves its
                                        // entry out without any message.
                                        db.collection(itemMaster.getCollection()).document(itemMaster.getId()).get()
                                                .addOnSuccessListener(documentSnapshotsuccess -> {
                                                    if (documentSnapshotsuccess != null) {
                                                        // Fields that every content type must have. A
                                                        // document missing any of them is skipped.
                                                        if (documentSnapshotsuccess.contains("title") && documentSnapshotsuccess.contains("thumbnail")
                                                                && documentSnapshotsuccess.contains("date") && documentSnapshotsuccess.contains("likes")
                                                                && documentSnapshotsuccess.contains("user")) {

                                                            String title = documentSnapshotsuccess.getString("title");
                                                            String thumbnail = documentSnapshotsuccess.getString("thumbnail");
                                                            String date = documentSnapshotsuccess.getString("date");
                                                            // requireNonNull turns a likes field stored as null
                                                            // into a NullPointerException inside the callback,
                                                            // rather than a skipped item.
                                                            int likes = Objects.requireNonNull(documentSnapshotsuccess.getLong("likes")).intValue();
                                                            String uploader = documentSnapshotsuccess.getString("user");

                                                            itemMaster.setTitle(title);
                                                            itemMaster.setThumbnail(thumbnail);
                                                            itemMaster.setLikes(likes);
                                                            itemMaster.setDate(date);
                                                            itemMaster.setUploaderID(uploader);

                                                            //check nội dung Content Đã tải
                                                            if (itemMaster.getCollection().contains("MAP")) {

                                                                // Each type has its own required fields, and without
                                                                // them the item is skipped. The steps after the
                                                                // setters, which add, move the cursor, sort, set the
                                                                // adapter and show the list, repeat in every branch
                                                                // below.
                                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("price")
                                                                        && documentSnapshotsuccess.contains("downloads") && documentSnapshotsuccess.contains("fileSize")) {

                                                                    String version = documentSnapshotsuccess.getString("version");

                                                                    // contains only checks that the key exists, so
                                                                    // unboxing getLong here throws if fileSize is stored
                                                                    // as null.
                                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");
                                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();

                                                                    itemMaster.setDownloads(downloads);
                                                                    itemMaster.setPrice(price);
                                                                    itemMaster.setVersion(version);
                                                                    itemMaster.setContentsType("MAP");
                                                                    itemMaster.setFileSize(fileSize);


                                                                    // Added straight to the live list. The adapter is
                                                                    // rebuilt below instead of being notified.
                                                                    itemMastersList.add(itemMaster);

                                                                    // The cursor is the page's last PURCHASED entry, not
                                                                    // this item, so paging resumes after the whole page
                                                                    // whichever item arrives first.
                                                                    lastVisible = document.getDocuments().get(document.size() - 1);

                                                                    // Callbacks finish in any order, so sorting after
                                                                    // each add keeps the shown order independent of
                                                                    // arrival order.
                                                                    itemMastersList.sort(ItemMaster.dateSort);

                                                                    // A new adapter is set for every accepted item. The
                                                                    // one set by the last callback is the instance that
                                                                    // loadMoreData later notifies.
                                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "PURCHASED");
                                                                    recycler_view.setAdapter(itemAdapterMaster);

                                                                    // The first accepted item ends the loading state for
                                                                    // the whole page.
                                                                    circular_progress_indicator.setVisibility(View.GONE);

                                                                    recycler_view.setVisibility(View.VISIBLE);
                                                                }
                                                            } else if (itemMaster.getCollection().contains("SEED")) {

                                                                // SEED needs a seed string in place of a price.
                                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("seed")
                                                                        && documentSnapshotsuccess.contains("downloads") && documentSnapshotsuccess.contains("fileSize")) {

                                                                    String version = documentSnapshotsuccess.getString("version");
                                                                    String seed = documentSnapshotsuccess.getString("seed");
                                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();
                                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");

                                                                    itemMaster.setFileSize(fileSize);
                                                                    itemMaster.setDownloads(downloads);
                                                                    itemMaster.setSeed(seed);
                                                                    itemMaster.setVersion(version);
                                                                    itemMaster.setContentsType("SEED");

                                                                    itemMastersList.add(itemMaster);

                                                                    lastVisible = document.getDocuments().get(document.size() - 1);
                                                                    itemMastersList.sort(ItemMaster.dateSort);

                                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "PURCHASED");
                                                                    recycler_view.setAdapter(itemAdapterMaster);

                                                                    circular_progress_indicator.setVisibility(View.GONE);

                                                                    recycler_view.setVisibility(View.VISIBLE);
                                                                }

                                                            } else if (itemMaster.getCollection().contains("SKIN")) {

                                                                // SKIN requires only model. color is read even when
                                                                // absent, and getString then returns null.
                                                                if (documentSnapshotsuccess.contains("model")) {

                                                                    String model = documentSnapshotsuccess.getString("model");

                                                                    itemMaster.setModel(model);
                                                                    itemMaster.setColor(documentSnapshotsuccess.getString("color"));
                                                                    itemMaster.setContentsType("SKIN");

                                                                    itemMastersList.add(itemMaster);

                                                                    lastVisible = document.getDocuments().get(document.size() - 1);
                                                                    itemMastersList.sort(ItemMaster.dateSort);

                                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "PURCHASED");
                                                                    recycler_view.setAdapter(itemAdapterMaster);

                                                                    circular_progress_indicator.setVisibility(View.GONE);

                                                                    recycler_view.setVisibility(View.VISIBLE);
                                                                }

                                                            } else if (itemMaster.getCollection().contains("TEXTURE")) {

                                                                // TEXTURE needs the same fields as MAP.
                                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("price")
                                                                        && documentSnapshotsuccess.contains("downloads") && documentSnapshotsuccess.contains("fileSize")) {

                                                                    String version = documentSnapshotsuccess.getString("version");

                                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();
                                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");

                                                                    itemMaster.setDownloads(downloads);
                                                                    itemMaster.setFileSize(fileSize);
                                                                    itemMaster.setPrice(price);
                                                                    itemMaster.setVersion(version);
                                                                    itemMaster.setContentsType("TEXTURE");

                                                                    itemMastersList.add(itemMaster);

                                                                    lastVisible = document.getDocuments().get(document.size() - 1);
                                                                    itemMastersList.sort(ItemMaster.dateSort);

                                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "PURCHASED");
                                                                    recycler_view.setAdapter(itemAdapterMaster);

                                                                    circular_progress_indicator.setVisibility(View.GONE);

                                                                    recycler_view.setVisibility(View.VISIBLE);
                                                                }
                                                            } else if (itemMaster.getCollection().contains("MOD")) {

                                                                // MOD also needs a type string.
                                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("type")
                                                                        && documentSnapshotsuccess.contains("price") && documentSnapshotsuccess.contains("downloads")
                                                                        && documentSnapshotsuccess.contains("fileSize")) {

                                                                    String version = documentSnapshotsuccess.getString("version");
                                                                    String type = documentSnapshotsuccess.getString("type");

                                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();
                                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");

                                                                    itemMaster.setFileSize(fileSize);
                                                                    itemMaster.setDownloads(downloads);
                                                                    itemMaster.setPrice(price);
                                                                    itemMaster.setVersion(version);
                                                                    itemMaster.setType(type);
                                                                    itemMaster.setContentsType("MOD");

                                                                    itemMastersList.add(itemMaster);

                                                                    lastVisible = document.getDocuments().get(document.size() - 1);
                                                                    itemMastersList.sort(ItemMaster.dateSort);

                                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "PURCHASED");
                                                                    recycler_view.setAdapter(itemAdapterMaster);

                                                                    circular_progress_indicator.setVisibility(View.GONE);

                                                                    recycler_view.setVisibility(View.VISIBLE);
                                                                }
                                                            } else if (itemMaster.getCollection().contains("GUIDE")) {

                                                                // GUIDE has no downloads or fileSize and carries
                                                                // difficulty and reads instead.
                                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("price")
                                                                        && documentSnapshotsuccess.contains("difficulty") && documentSnapshotsuccess.contains("reads")) {

                                                                    String version = documentSnapshotsuccess.getString("version");

                                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                                    int difficulty = documentSnapshotsuccess.getLong("difficulty").intValue();
                                                                    int reads = documentSnapshotsuccess.getLong("reads").intValue();

                                                                    itemMaster.setReads(reads);
                                                                    itemMaster.setPrice(price);
                                                                    itemMaster.setVersion(version);
                                                                    itemMaster.setDifficulty(difficulty);
                                                                    itemMaster.setContentsType("GUIDE");

                                                                    itemMastersList.add(itemMaster);

                                                                    lastVisible = document.getDocuments().get(document.size() - 1);
                                                                    itemMastersList.sort(ItemMaster.dateSort);

                                                                    itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, this, "PURCHASED");
                                                                    recycler_view.setAdapter(itemAdapterMaster);

                                                                    circular_progress_indicator.setVisibility(View.GONE);

                                                                    recycler_view.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        // An entry that maps to null lowers the expected count,
                                        // and no detail fetch is made for it.
                                        maxSize--;
                                    }
                                }
                            } else {
                                // An empty PURCHASED collection hides the spinner but leaves the
                                // list hidden and shows no message.
                                circular_progress_indicator.setVisibility(View.GONE);
                            }
                        } else {
                            // A failed query hides the spinner and shows the generic error. The
                            // list stays hidden and no retry is scheduled.
                            circular_progress_indicator.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Fetches the page after lastVisible. A null placeholder is appended at once. Each entry's
     * detail fetch then either adds the item to temp and raises newItems, or lowers maxSize. When
     * the two counts meet, the placeholder is removed and temp is appended in arrival order
     * without re-sorting. The cursor then moves to this page's last entry, and newItems is set to
     * limitSize so the scroll listener may fetch again.
     */
    private void loadMoreData() {
        int currentSize = itemMastersList.size();

        // Reset so this page's accepted items are counted from zero. The scroll listener will not
        // trigger again until this page is complete.
        newItems = 0;

        // This page's items collect here and reach itemMastersList in one addAll, so the adapter
        // is never given part of a page.
        List<ItemMaster> temp = new ArrayList<>();

        // load the page that follows lastVisible
        Query secondQuery = db.collection("USERS").document(firebaseUser.getUid()).collection("PURCHASED")
                .orderBy("performedDate", Query.Direction.DESCENDING)
                .startAfter(lastVisible)
                .limit(limitSize);

        //+1 loading
        itemMastersList.add(null);
        // Notifying the insert lets the adapter draw the new last row for the null entry.
        itemAdapterMaster.notifyItemInserted(itemMastersList.size() - 1);

        // Results are handled only when the task succeeded.
        secondQuery.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot document = task.getResult();
                if (!document.isEmpty()) {
                    List<DocumentSnapshot> documentSnapshot = document.getDocuments();

                    // Starts at the page's entry count and drops by one for each rejected or
                    // failed entry.
                    maxSize = documentSnapshot.size();

                    // A short page is still shown, but paging ends after it.
                    if (maxSize < limitSize)
                        stopLoadMore = true;

                    for (DocumentSnapshot documentS : documentSnapshot) {
                        ItemMaster itemMaster = documentS.toObject(ItemMaster.class);

                        // Each entry gets its own detail fetch. Success and failure both adjust
                        // the counters, so the page-completion check can be reached from either
                        // path.
                        db.collection(itemMaster.getCollection()).document(itemMaster.getId()).get()
                                .addOnFailureListener(e -> {
                                    // A failed fetch counts as a rejected entry. Error also ends
                                    // paging and removes the placeholder.
                                    maxSize--;
                                    Error();
                                    // If this failure was the last outstanding entry, the items
                                    // already gathered are still shown. Example: 10 entries, 9
                                    // accepted, and the tenth fails. maxSize falls to 9, equals
                                    // newItems, and the 9 items are appended.
                                    if (maxSize == newItems) {
                                        itemMastersList.addAll(temp);
                                        itemAdapterMaster.notifyDataSetChanged();
                                    }
                                })
                                .addOnSuccessListener(documentSnapshotsuccess -> {
                                    if (documentSnapshotsuccess != null) {
                                        // An entry missing a common field is rejected, and the
                                        // else at the end of this block lowers maxSize.
                                        if (documentSnapshotsuccess.contains("title") && documentSnapshotsuccess.contains("thumbnail")
                                                && documentSnapshotsuccess.contains("date") && documentSnapshotsuccess.contains("likes")
                                                && documentSnapshotsuccess.contains("user")) {

                                            String title = documentSnapshotsuccess.getString("title");
                                            String thumbnail = documentSnapshotsuccess.getString("thumbnail");
                                            String date = documentSnapshotsuccess.getString("date");
                                            int likes = Objects.requireNonNull(documentSnapshotsuccess.getLong("likes")).intValue();
                                            String uploader = documentSnapshotsuccess.getString("user");

                                            itemMaster.setTitle(title);
                                            itemMaster.setThumbnail(thumbnail);
                                            itemMaster.setLikes(likes);
                                            itemMaster.setDate(date);
                                            itemMaster.setUploaderID(uploader);

                                            if (itemMaster.getCollection().contains("MAP")) {

                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("price")
                                                        && documentSnapshotsuccess.contains("downloads") && documentSnapshotsuccess.contains("fileSize")) {

                                                    String version = documentSnapshotsuccess.getString("version");

                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");
                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();

                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setContentsType("MAP");
                                                    itemMaster.setFileSize(fileSize);
                                                    // newItems and temp grow together, so newItems
                                                    // always equals the number of items waiting in temp.
                                                    newItems++;

                                                    temp.add(itemMaster);

                                                } else {
                                                    // Missing type-specific fields reject the entry like
                                                    // a failed fetch, but without the error message or
                                                    // the end of paging.
                                                    maxSize--;
                                                }
                                            } else if (itemMaster.getCollection().contains("SEED")) {

                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("seed")
                                                        && documentSnapshotsuccess.contains("downloads") && documentSnapshotsuccess.contains("fileSize")) {

                                                    String version = documentSnapshotsuccess.getString("version");
                                                    String seed = documentSnapshotsuccess.getString("seed");
                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();
                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");

                                                    itemMaster.setFileSize(fileSize);
                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setSeed(seed);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setContentsType("SEED");

                                                    newItems++;
                                                    temp.add(itemMaster);

                                                } else {
                                                    maxSize--;
                                                }

                                            } else if (itemMaster.getCollection().contains("SKIN")) {

                                                // As on the first page, SKIN requires only model.
                                                if (documentSnapshotsuccess.contains("model")) {
                                                    String model = documentSnapshotsuccess.getString("model");

                                                    itemMaster.setModel(model);
                                                    itemMaster.setColor(documentSnapshotsuccess.getString("color"));
                                                    itemMaster.setContentsType("SKIN");

                                                    newItems++;
                                                    temp.add(itemMaster);

                                                } else {
                                                    maxSize--;
                                                }

                                            } else if (itemMaster.getCollection().contains("TEXTURE")) {

                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("price")
                                                        && documentSnapshotsuccess.contains("downloads") && documentSnapshotsuccess.contains("fileSize")) {

                                                    String version = documentSnapshotsuccess.getString("version");

                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();
                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");

                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setFileSize(fileSize);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setContentsType("TEXTURE");

                                                    newItems++;
                                                    temp.add(itemMaster);

                                                } else {
                                                    maxSize--;
                                                }
                                            } else if (itemMaster.getCollection().contains("MOD")) {

                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("type")
                                                        && documentSnapshotsuccess.contains("price") && documentSnapshotsuccess.contains("downloads")
                                                        && documentSnapshotsuccess.contains("fileSize")) {

                                                    String version = documentSnapshotsuccess.getString("version");
                                                    String type = documentSnapshotsuccess.getString("type");

                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                    int downloads = documentSnapshotsuccess.getLong("downloads").intValue();
                                                    long fileSize = documentSnapshotsuccess.getLong("fileSize");

                                                    itemMaster.setFileSize(fileSize);
                                                    itemMaster.setDownloads(downloads);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setType(type);
                                                    itemMaster.setContentsType("MOD");

                                                    newItems++;
                                                    temp.add(itemMaster);

                                                } else {
                                                    maxSize--;
                                                }
                                            } else if (itemMaster.getCollection().contains("GUIDE")) {

                                                if (documentSnapshotsuccess.contains("version") && documentSnapshotsuccess.contains("price")
                                                        && documentSnapshotsuccess.contains("difficulty") && documentSnapshotsuccess.contains("reads")) {

                                                    String version = documentSnapshotsuccess.getString("version");

                                                    int price = documentSnapshotsuccess.getLong("price").intValue();
                                                    int difficulty = documentSnapshotsuccess.getLong("difficulty").intValue();
                                                    int reads = documentSnapshotsuccess.getLong("reads").intValue();

                                                    itemMaster.setReads(reads);
                                                    itemMaster.setPrice(price);
                                                    itemMaster.setVersion(version);
                                                    itemMaster.setDifficulty(difficulty);
                                                    itemMaster.setContentsType("GUIDE");

                                                    newItems++;
                                                    temp.add(itemMaster);

                                                } else {
                                                    maxSize--;
                                                }
                                            }
                                        } else {
                                            // Rejects a document that lacks any of the common
                                            // fields.
                                            maxSize--;
                                        }
                                        // The page is done when the accepted count equals the
                                        // expected count. For example, with 10 documents and 2
                                        // rejected, maxSize drops to 8 and the 8th acceptance
                                        // appends the page. newItems is then set to limitSize, so
                                        // the next page can still be requested.
                                        if (maxSize == newItems) {
                                            //xoá null đi
                                            removePlaceholder();

                                            // This notify covers the placeholder's removal. The
                                            // second one below covers the appended page.
                                            itemAdapterMaster.notifyDataSetChanged();
                                            isLoading = false;

                                            // temp is appended in the order the fetches completed.
                                            // This path does not call dateSort.
                                            itemMastersList.addAll(temp);

                                            itemAdapterMaster.notifyDataSetChanged();
                                            //cung lúc này lưu lại  Document Cuối Cùng
                                            lastVisible = document.getDocuments().get(document.size() - 1);
                                            // Restores the gate value, so the next scroll to the
                                            // end can request another page. If stopLoadMore was
                                            // set above, the listener still refuses.
                                            newItems = limitSize;
                                        }
                                    }
                                });

                    }

                    // Cleared once the fetches have only been started, before any has finished.
                    // The next page stays blocked by newItems, which stays below limitSize until
                    // the completion check sets it.
                    isLoading = false;
                } else { //hết nè
                    //xoá null đi
                    itemMastersList.remove(itemMastersList.size() - 1);

                    // An empty page means the entries are exhausted. The final list element,
                    // expected to be the placeholder, has just been removed, and paging stops.
                    itemAdapterMaster.notifyDataSetChanged();
                    stopLoadMore = true;
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Removes the loading placeholder if it is still the last element. It stops
     * paging and shows a short message.
     */
    private void Error() {
        //xoá null đi
        removePlaceholder();
        // A full refresh is used because removePlaceholder may or may not have removed anything.
        itemAdapterMaster.notifyDataSetChanged();
        // Any failed detail fetch ends paging for the rest of this screen's life, even when the
        // rest of the page succeeds.
        stopLoadMore = true;
        isLoading = false;
        // Each failure shows its own toast, so several failed fetches in one page show several
        // toasts.
        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the last element before removing it, so a repeat call, or a call after the
     * placeholder is already gone, leaves real items alone. Example: [a, b, null] becomes [a, b],
     * and a second call on [a, b] does nothing. An empty list gives last = -1 and is skipped.
     */
    private void removePlaceholder() {
        int last = itemMastersList.size() - 1;
        if (last >= 0 && itemMastersList.get(last) == null)
            itemMastersList.remove(last);
    }
}
