/*
 * Shows one user's published uploads as a two-column grid that grows as the user scrolls. Pages
 * come from the user's UPLOAD_PUBLISH entries, newest date first, ten at a time. Each entry only
 * points at a collection and id, so a second read per entry fetches the item's title, thumbnail,
 * likes and category-specific fields. The first page is built straight into itemMastersList, while
 * loadMoreData gathers a page in a separate list and merges it once every per-entry read has
 * finished. The scroll listener, both loaders and their callbacks share newItems, isLoading,
 * stopLoadMore and lastVisible, which decide when another page may be requested and where it
 * starts.
 */
package com.lorrodex.mcpe.FolderPublic.MasterContents;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityMASTERContents extends AppCompatActivity {
    private ImageView image_view_back;
    private NestedScrollView nested_scroll_view;
    private RecyclerView recycler_view;
    private CircularProgressIndicator circular_progress_indicator;
    private String userID;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    private List<ItemMaster> itemMastersList = new ArrayList<>();

    private View view_divider;

    private Animation animation;

    private ItemAdapterMasterContents itemAdapterMaster;
    /**
     * Paging gate: the scroll listener asks for more only while this equals limitSize. A full
     * first page sets it to 10; loadMoreData resets it to 0 and counts finished detail reads, so a
     * full page reopens the gate only after its last read.
     */
    private int newItems = 0;
    /**
     * Query cursor holding the last document of the latest page query, passed to startAfter so the
     * next page begins right after it.
     */
    private DocumentSnapshot lastVisible = null;
    /**
     * isLoading holds back overlapping requests from repeated scroll events; stopLoadMore ends
     * paging once a page returns fewer than limitSize documents, or none.
     */
    private boolean isLoading = false, stopLoadMore = false;
    /**
     * Page size for both queries; a page shorter than this is treated as the last.
     */
    private int limitSize = 10;
    private GridLayoutManager layoutManager;

    private AdView ad_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mastercontents);

        userID = getIntent().getStringExtra("userID");
        recycler_view = findViewById(R.id.recycler_view);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        ad_view = findViewById(R.id.ad_view);
        ad_view.loadAd(MainActivity.adRequest);
        image_view_back = findViewById(R.id.image_view_back);
        view_divider = findViewById(R.id.view_divider);
        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        animation = AnimationUtils.loadAnimation(ActivityMASTERContents.this, R.anim.abc_fade_in);   //애니메이션 효과

        //화면에 구분선을 정한다. 디폴트는 숨김
        view_divider.setVisibility(View.GONE);

        //스크롤 뷰에 view 구분선을 적용한다.
        ViewDividerUtil viewDividerUtil = new ViewDividerUtil();
        viewDividerUtil.perform(nested_scroll_view, view_divider);

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();  // 보이는 아이템 개수
                int totalItemCount = layoutManager.getItemCount();        // 전체 아이템 개수
                int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();  // 마지막으로 완전히 보이는 아이템의 위치


                if (newItems == limitSize) {
                    if (!stopLoadMore) {
                        if (!isLoading) {
                            // With 10 items in two columns, 6 attached children and position 5 the
                            // last fully visible, 5 + 6 = 11 >= 10, so the next page is requested;
                            // adding the child count makes this fire before the very end of the
                            // list.
                            if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount) {
                                isLoading = true;
                                if (visibleItemCount > 0) {
                                    loadMoreData();
                                }
                            }
                        }
                    }
                }
            }
        };

        //스크롤 이벤트 처리
        recycler_view.addOnScrollListener(onScrollListener);

        //뒤로가기 버튼
        image_view_back.setOnClickListener(v -> finish());

        // Without a userID extra, no query runs.
        if (userID != null) {
            loadInitialDataWithFireStore();
        }
    }

    private void loadInitialDataWithFireStore() {
        // The grid stays hidden behind the progress indicator until the first item arrives; the
        // adapter, cursor and isLoading are reset so the page is built from scratch.
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);

        layoutManager = new GridLayoutManager(this, 2);

        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(layoutManager);
        lastVisible = null;
        isLoading = false;

        // First page: the ten newest entries by date, the same ordering that startAfter continues
        // in loadMoreData.
        Query query1 = db.collection("USERS").document(userID).collection("UPLOAD_PUBLISH").orderBy("date", Query.Direction.DESCENDING).limit(limitSize);
        query1.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (querySnapshot != null && !querySnapshot.isEmpty()) {
                    List<DocumentSnapshot> snapshotList = querySnapshot.getDocuments();
                    // A short page, e.g. 7 of 10, is the last one, so paging stops and newItems
                    // stays 0; a full page sets newItems to 10, which opens the scroll gate.
                    if (snapshotList.size() < limitSize) {
                        stopLoadMore = true;
                    } else {
                        newItems = snapshotList.size();
                    }
                    for (DocumentSnapshot snapshot : snapshotList) {
                        // The entry supplies the collection and id of the item's own document, and
                        // the same object is then filled with that document's fields.
                        ItemMaster itemMasters = snapshot.toObject(ItemMaster.class);
                        // One read per entry, and callbacks may return in any order, so each adds
                        // its item, re-sorts with ItemMaster.dateSort and shows the grid when the
                        // first item lands. A failed read, a document without title, thumbnail,
                        // date and likes, or a collection name matching no category leaves the
                        // entry out.
                        db.collection(itemMasters.getCollection()).document(itemMasters.getId()).get().addOnSuccessListener(documentSnapshot -> {
                            if (documentSnapshot != null) {
                                if  (documentSnapshot.contains("title") && documentSnapshot.contains("thumbnail")
                                        && documentSnapshot.contains("date") && documentSnapshot.contains("likes")) {
                                    String title = documentSnapshot.getString("title"),
                                            thumbnail = documentSnapshot.getString("thumbnail"),
                                            date = documentSnapshot.getString("date"),
                                            user = documentSnapshot.getString("user");
                                    int likes = Objects.requireNonNull(documentSnapshot.getLong("likes")).intValue();
                                    itemMasters.setTitle(title);
                                    itemMasters.setThumbnail(thumbnail);
                                    itemMasters.setLikes(likes);
                                    itemMasters.setDate(date);
                                    itemMasters.setUploaderID(user);
                                    // The category is chosen by substring of the collection name,
                                    // tested in the order MAP, SEED, SKIN, TEXTURE, MOD, GUIDE;
                                    // the first match wins, so a name containing both "MAP" and
                                    // "MOD" is shown as a map.
                                    if (itemMasters.getCollection().contains("MAP")) {
                                        String version = documentSnapshot.getString("version");
                                        // price, downloads and fileSize are unboxed directly, so
                                        // the document must hold all three.
                                        int price = documentSnapshot.getLong("price").intValue(),
                                                downloads = documentSnapshot.getLong("downloads").intValue();
                                        long fileSize = documentSnapshot.getLong("fileSize");

                                        itemMasters.setDownloads(downloads);
                                        itemMasters.setPrice(price);
                                        itemMasters.setVersion(version);
                                        itemMasters.setContentsType("MAP");
                                        itemMasters.setFileSize(fileSize);
                                        itemMastersList.add(itemMasters);
                                        itemMastersList.sort(ItemMaster.dateSort);

                                        // A new adapter is made on every arrival, so
                                        // itemAdapterMaster is the one attached to recycler_view
                                        // when loadMoreData later notifies it.
                                        itemAdapterMaster = new ItemAdapterMasterContents(itemMastersList, ActivityMASTERContents.this, "MASTER");
                                        recycler_view.setAdapter(itemAdapterMaster);

                                        // Every callback sets the same cursor: the last document
                                        // of this page query, not of the item just added.
                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                                        circular_progress_indicator.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);


                                    } else if (itemMasters.getCollection().contains("SEED")) {
                                        String version = documentSnapshot.getString("version"),
                                                seed = documentSnapshot.getString("seed");
                                        int downloads = documentSnapshot.getLong("downloads").intValue();
                                        long fileSize = documentSnapshot.getLong("fileSize");

                                        itemMasters.setDownloads(downloads);
                                        itemMasters.setSeed(seed);
                                        itemMasters.setVersion(version);
                                        itemMasters.setContentsType("SEED");
                                        itemMasters.setFileSize(fileSize);
                                        itemMasters.setFileSize(fileSize);
                                        itemMastersList.add(itemMasters);
                                        itemMastersList.sort(ItemMaster.dateSort);

                                        itemAdapterMaster = new ItemAdapterMasterContents(itemMastersList, ActivityMASTERContents.this, "MASTER");
                                        recycler_view.setAdapter(itemAdapterMaster);

                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                                        circular_progress_indicator.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);

                                    } else if (itemMasters.getCollection().contains("SKIN")) {
                                        // Skins carry only a model, with no price, downloads or
                                        // file size.
                                        String model = documentSnapshot.getString("model");
                                        itemMasters.setModel(model);
                                        itemMasters.setContentsType("SKIN");

                                        itemMastersList.add(itemMasters);
                                        itemMastersList.sort(ItemMaster.dateSort);

                                        itemAdapterMaster = new ItemAdapterMasterContents(itemMastersList, ActivityMASTERContents.this, "MASTER");
                                        recycler_view.setAdapter(itemAdapterMaster);

                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                                        circular_progress_indicator.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);


                                    } else if (itemMasters.getCollection().contains("TEXTURE")) {
                                        String version = documentSnapshot.getString("version");
                                        int price = documentSnapshot.getLong("price").intValue(),
                                                downloads = documentSnapshot.getLong("downloads").intValue();
                                        long fileSize = documentSnapshot.getLong("fileSize");

                                        itemMasters.setDownloads(downloads);
                                        itemMasters.setPrice(price);
                                        itemMasters.setVersion(version);
                                        itemMasters.setContentsType("TEXTURE");
                                        itemMasters.setFileSize(fileSize);
                                        itemMastersList.add(itemMasters);
                                        itemMastersList.sort(ItemMaster.dateSort);

                                        itemAdapterMaster = new ItemAdapterMasterContents(itemMastersList, ActivityMASTERContents.this, "MASTER");
                                        recycler_view.setAdapter(itemAdapterMaster);

                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                                        circular_progress_indicator.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);
                                    } else if (itemMasters.getCollection().contains("MOD")) {
                                        String version = documentSnapshot.getString("version"),
                                                type = documentSnapshot.getString("type");
                                        int price = documentSnapshot.getLong("price").intValue(),
                                                downloads = documentSnapshot.getLong("downloads").intValue();
                                        long fileSize = documentSnapshot.getLong("fileSize");

                                        itemMasters.setDownloads(downloads);
                                        itemMasters.setPrice(price);
                                        itemMasters.setVersion(version);
                                        itemMasters.setType(type);
                                        itemMasters.setContentsType("MOD");
                                        itemMasters.setFileSize(fileSize);
                                        itemMastersList.add(itemMasters);
                                        itemMastersList.sort(ItemMaster.dateSort);

                                        itemAdapterMaster = new ItemAdapterMasterContents(itemMastersList, ActivityMASTERContents.this, "MASTER");
                                        recycler_view.setAdapter(itemAdapterMaster);

                                        circular_progress_indicator.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);

                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                                    } else if (itemMasters.getCollection().contains("GUIDE")) {
                                        String version = documentSnapshot.getString("version");
                                        // Guides use reads and difficulty in place of downloads
                                        // and fileSize; reads, price and difficulty must all be
                                        // present.
                                        int price = documentSnapshot.getLong("price").intValue(),
                                                difficulty = documentSnapshot.getLong("difficulty").intValue();
                                        itemMasters.setReads(documentSnapshot.getLong("reads").intValue());
                                        itemMasters.setPrice(price);
                                        itemMasters.setVersion(version);
                                        itemMasters.setDifficulty(difficulty);
                                        itemMasters.setContentsType("GUIDE");
                                        itemMastersList.add(itemMasters);
                                        itemMastersList.sort(ItemMaster.dateSort);

                                        itemAdapterMaster = new ItemAdapterMasterContents(itemMastersList, ActivityMASTERContents.this, "MASTER");
                                        recycler_view.setAdapter(itemAdapterMaster);

                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);

                                        circular_progress_indicator.setVisibility(View.GONE);
                                        recycler_view.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // An empty first page only hides the indicator; newItems stays 0, so scrolling
                    // never asks for more.
                    Log.d("MCPEHUB", "NO CONTENTS");
                    circular_progress_indicator.setVisibility(View.GONE);
                }
            } else {
                // A failed first query also leaves newItems at 0, so no page loads until the
                // activity runs loadInitialDataWithFireStore again.
                circular_progress_indicator.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMoreData() {
        if (itemMastersList.size() >= 1) {

        }
        // Starting from zero closes the scroll gate until this page's reads have been counted.
        newItems = 0;
        // The page is gathered apart from itemMastersList so the loading placeholder stays last
        // until the merge.
        List<ItemMaster> mExampleList = new ArrayList<>();
        // startAfter(lastVisible) continues right after the previous page's last document, with
        // the same ordering and limit as the first query.
        Query newQuery = db.collection("USERS").document(userID).collection("UPLOAD_PUBLISH").orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(limitSize);
        // 로딩 표시용 빈 항목
        itemMastersList.add(null);
        // The null entry must stay the last element, because every path that ends this load
        // removes index size() - 1.
        itemAdapterMaster.notifyItemInserted(itemMastersList.size() - 1);
        newQuery.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (!querySnapshot.isEmpty()) {
                    List<DocumentSnapshot> myListOfDocuments = querySnapshot.getDocuments();
                    int fetchSize = myListOfDocuments.size();
                    // A short page, e.g. 4 documents, marks the end; its merge then fires when
                    // newItems reaches 4.
                    if (fetchSize < limitSize) {
                        stopLoadMore = true;
                    }

                    for (DocumentSnapshot snapshot : myListOfDocuments) {
                        ItemMaster itemMaster = snapshot.toObject(ItemMaster.class);
                        db.collection(itemMaster.getCollection()).document(itemMaster.getId()).get()
                                .addOnFailureListener(e -> {
                                    // A failed read still counts toward the page, so the items
                                    // that did arrive are merged.
                                    newItems = newItems + 1;
                                    if (fetchSize == newItems) {
                                        // The placeholder is removed before addAll, so index
                                        // size() - 1 still points at it rather than at a newly
                                        // added item.
                                        itemMastersList.remove(itemMastersList.size() - 1);
                                        isLoading = false;
                                        itemMastersList.addAll(mExampleList);
                                        itemAdapterMaster.notifyDataSetChanged();
                                        lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                                    }
                                })
                                .addOnSuccessListener(documentSnapshot -> {
                                    if (documentSnapshot != null) {
                                        // Entries whose target has no "likes" value, such as
                                        // deleted documents, are skipped but still counted.
                                        if (documentSnapshot.getLong("likes") != null) {
                                        // Only likes is checked here; title, thumbnail and date
                                        // may come back null.
                                        String title = documentSnapshot.getString("title"),
                                                thumbnail = documentSnapshot.getString("thumbnail"),
                                                date = documentSnapshot.getString("date");
                                        int likes = documentSnapshot.getLong("likes").intValue();

                                        itemMaster.setTitle(title);
                                        itemMaster.setThumbnail(thumbnail);
                                        itemMaster.setLikes(likes);
                                        itemMaster.setDate(date);

                                        // Same category order as the first page; an item matching
                                        // none is still added with only the common fields set.
                                        if (itemMaster.getCollection().contains("MAP")) {
                                            String version = documentSnapshot.getString("version");
                                            int price = documentSnapshot.getLong("price").intValue(),
                                                    downloads = documentSnapshot.getLong("downloads").intValue();

                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setContentsType("MAP");

                                        } else if (itemMaster.getCollection().contains("SEED")) {
                                            String version = documentSnapshot.getString("version"),
                                                    seed = documentSnapshot.getString("seed");
                                            int downloads = documentSnapshot.getLong("downloads").intValue();

                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setSeed(seed);
                                            itemMaster.setVersion(version);
                                            itemMaster.setContentsType("SEED");

                                        } else if (itemMaster.getCollection().contains("SKIN")) {
                                            String model = documentSnapshot.getString("model");
                                            itemMaster.setModel(model);
                                            itemMaster.setContentsType("SKIN");

                                        } else if (itemMaster.getCollection().contains("TEXTURE")) {
                                            String version = documentSnapshot.getString("version");
                                            int price = documentSnapshot.getLong("price").intValue(),
                                                    downloads = documentSnapshot.getLong("downloads").intValue();

                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setContentsType("TEXTURE");

                                        } else if (itemMaster.getCollection().contains("MOD")) {
                                            String version = documentSnapshot.getString("version"),
                                                    type = documentSnapshot.getString("type");
                                            int price = documentSnapshot.getLong("price").intValue(),
                                                    downloads = documentSnapshot.getLong("downloads").intValue();

                                            itemMaster.setDownloads(downloads);
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setType(type);
                                            itemMaster.setContentsType("MOD");

                                        } else if (itemMaster.getCollection().contains("GUIDE")) {
                                            String version = documentSnapshot.getString("version");
                                            int price = documentSnapshot.getLong("price").intValue(),
                                                    difficulty = documentSnapshot.getLong("difficulty").intValue();
                                            itemMaster.setReads(documentSnapshot.getLong("reads").intValue());
                                            itemMaster.setPrice(price);
                                            itemMaster.setVersion(version);
                                            itemMaster.setDifficulty(difficulty);
                                            itemMaster.setContentsType("GUIDE");

                                        }

                                            // Items join in the order their reads complete, and
                                            // this page is not re-sorted.
                                            mExampleList.add(itemMaster);
                                        }

                                        // Counts finished reads, failed ones included. The page is
                                        // merged once all fetchSize reads are done.
                                        newItems = newItems + 1;


                                        // 모든 항목을 받으면 로딩 항목을 지우고 목록에 추가한다
                                        if (fetchSize == newItems) {
                                            itemMastersList.remove(itemMastersList.size() - 1);
                                            itemAdapterMaster.notifyDataSetChanged();
                                            isLoading = false;
                                            itemMastersList.addAll(mExampleList);
                                            itemAdapterMaster.notifyDataSetChanged();
                                            // The cursor is set in the same callback that
                                            // completes the count, so by the time the scroll gate
                                            // reopens it already points past this page.
                                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                                        }
                                    }
                                });
                    }
                    // Cleared as soon as the reads have started, before any returns; new requests
                    // are still held back because newItems stays below limitSize until the last
                    // read of a full page is counted.
                    isLoading = false;
                } else {
                    // An empty page removes the placeholder and ends paging.
                    itemMastersList.remove(itemMastersList.size() - 1);
                    itemAdapterMaster.notifyDataSetChanged();
                    stopLoadMore = true;
                    isLoading = false;
                }
            } else {
                itemMastersList.remove(itemMastersList.size() - 1);
                itemAdapterMaster.notifyDataSetChanged();
                // Setting newItems to limitSize reopens the scroll gate, so a later scroll
                // requests the same page again from the unchanged lastVisible.
                newItems = limitSize;
                isLoading = false;
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
