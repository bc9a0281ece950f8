/*
 * Shows the signed-in user's published uploads as a paged list, newest first. onCreateView wires a
 * scroll listener and starts the first load. Each page is a Firestore query on the user's
 * UPLOAD_PUBLISH subcollection, and each entry in it triggers a second fetch of the content
 * document named by its collection and id; readContents copies that document's fields into the
 * ItemMaster. The scroll listener calls loadMoreData, which resumes after the lastVisible cursor,
 * and the fields isLoading, newItems and stopLoadMore decide whether another page may be
 * requested. Failures while paging go through Error, which ends paging.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.ItemAdapterDOWNLOADS;
import com.lorrodex.mcpe.FolderPublic.ItemMaster;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentPUBLISHEDList extends Fragment {


    /**
     * The activity passed here is kept in a field. The view code below uses requireActivity(),
     * while the callbacks that may arrive after the screen is gone use the field.
     */
    public FragmentPUBLISHEDList(Activity Activity) {

        this.activity = Activity;
    }


    private View view;

    public RecyclerView recycler_view;

    private FirebaseUser firebaseUser;
    private TextView text_view_none;
    private CircularProgressIndicator circular_progress_indicator;

    private Activity activity;

    private Animation animation;

    /**
     * Rebuilt for each resolved entry of the first page; loadMoreData and Error notify it and
     * expect it to exist.
     */
    private ItemAdapterDOWNLOADS itemAdapterMaster;
    /**
     * Assigned in loadInitialDataWithFireStore; the scroll listener reads it, so the initial load
     * must run before any scrolling can happen.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Query cursor: the last UPLOAD_PUBLISH document of the newest page loaded. It is null until
     * the first page has a resolved entry, and it is passed to startAfter for the next page.
     */
    private DocumentSnapshot lastVisible = null;
    /**
     * True while a page request is pending. The scroll listener sets it, and it is cleared when
     * the page query returns or on error.
     */
    private boolean isLoading = false;
    /**
     * Checked against limitSize before paging. It is set to 10 when a full first page arrives,
     * reset to 0 by loadMoreData and raised by one per resolved entry. So it equals limitSize only
     * after a full page has been completely resolved.
     */
    private int newItems = 0;
    public boolean isVisibleToUser = false;

    /**
     * Page size of both queries; a page shorter than this ends the list.
     */
    private int limitSize = 10;

    /**
     * Backing list shared with the adapter; during loadMoreData a trailing null marks the loading
     * row.
     */
    private List<ItemMaster> itemMastersList = new ArrayList<>();
    /**
     * Set once a short, empty or failed page shows there is nothing more to load; nothing here
     * sets it back to false.
     */
    private boolean stopLoadMore = false;

    public RecyclerView.OnScrollListener onScrollListener;

    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    private CollectionReference ref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        // Read once per view creation. Both loads use this value, and loadMoreData assumes it is
        // not null.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        recycler_view = view.findViewById(R.id.recycler_view);
        text_view_none = view.findViewById(R.id.text_view_none);
        circular_progress_indicator = view.findViewById(R.id.circular_progress_indicator);

        animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.abc_fade_in);


        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get Total number of items in RecyclerView
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Returns -1 when no item is fully visible.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Checking if scroll has reached at the end of RecyclerView
                if (newItems == limitSize
                        && !stopLoadMore
                        && !isLoading
                        && lastVisibleItemPosition + visibleItemCount >= totalItemCount) {
                    // Reached when the page guards pass and the end is near. For example, 10
                    // items, 4 attached children and a last fully visible position of 6 give 6 + 4
                    // = 10 >= 10. isLoading is set first so that later scroll events skip this
                    // block.
                    isLoading = true;
                    if (visibleItemCount > 0) {
                        loadMoreData();
                    }
                }
            }
        };

        recycler_view.addOnScrollListener(scrollListener);

        // Starts the first page; its results arrive asynchronously, after the view has been
        // returned.
        loadInitialDataWithFireStore();


        return view;
    }

    private void loadInitialDataWithFireStore() {

        // The list stays hidden and the spinner shown until the first entry resolves or the query
        // reports none.
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(requireActivity());

        // Detaches any earlier adapter; a new one is set once the first entry resolves.
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(layoutManager);

        // Resets the cursor and the loading flag so paging restarts from the newest upload.
        lastVisible = null;
        isLoading = false;

        // With no signed-in user no query runs, and the spinner set above stays shown.
        if (firebaseUser != null) {

            // First page: the 10 newest entries of the user's UPLOAD_PUBLISH subcollection,
            // ordered by date.
            db.collection("USERS")
                    .document(firebaseUser.getUid())
                    .collection("UPLOAD_PUBLISH")
                    .orderBy("date", Query.Direction.DESCENDING)
                    .limit(limitSize)
                    .get()
                    .addOnCompleteListener(task -> {

                        if (task.isSuccessful()) {
                            QuerySnapshot result = task.getResult();
                            if (result != null && !result.isEmpty()) {
                                List<DocumentSnapshot> documents = result.getDocuments();

                                int size = documents.size();
                                // Example: 7 documents end paging at once, while 10 documents set
                                // newItems to 10 so the scroll listener may ask for more. limit()
                                // keeps size at most limitSize.
                                if (size < limitSize) {
                                    stopLoadMore = true;
                                } else {
                                    newItems = size;
                                }

                                // Each document starts its own fetch, and these complete in any
                                // order. Documents that do not map to ItemMaster are skipped.
                                for (DocumentSnapshot in : documents) {
                                    ItemMaster model = in.toObject(ItemMaster.class);
                                    if (model != null) {
                                        // Fill in the item details from the content's own document
                                        db.collection(model.getCollection())
                                                .document(model.getId())
                                                .get()
                                                .addOnSuccessListener(documentSnapshot -> {
                                                    // Only success is handled here, so an entry whose
                                                    // detail fetch fails is left out of the list.
                                                    if (documentSnapshot != null) {

                                                        readContents(documentSnapshot, model);

                                                        itemMastersList.add(model);

                                                        // Every callback sets the same value, the last
                                                        // document of this page, so the cursor is ready
                                                        // whichever fetch finishes first.
                                                        lastVisible = result.getDocuments().get(result.size() - 1);

                                                        // Entries arrive in completion order, so each add is
                                                        // followed by sorting with ItemMaster.dateSort.
                                                        itemMastersList.sort(ItemMaster.dateSort);

                                                        // A new adapter is built and set for every resolved
                                                        // entry, so the list grows one row at a time. It
                                                        // receives the kept activity and the UPLOAD_PUBLISH
                                                        // key.
                                                        itemAdapterMaster = new ItemAdapterDOWNLOADS(itemMastersList, activity, "UPLOAD_PUBLISH");
                                                        recycler_view.setAdapter(itemAdapterMaster);

                                                        // The 500 ms delay keeps the spinner up briefly. It
                                                        // is scheduled again for each entry, and every run
                                                        // shows the same state.
                                                        new Handler().postDelayed(() -> {
                                                            circular_progress_indicator.setVisibility(View.GONE);
                                                            recycler_view.setVisibility(View.VISIBLE);
                                                        }, 500);
                                                    }
                                                });

                                    }

                                }


                            } else {
                                // Empty page: shows the empty-state text instead of a list.
                                circular_progress_indicator.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.GONE);
                                text_view_none.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Failed query: the list stays hidden from the start of this method,
                            // and the empty-state text is shown.
                            text_view_none.setVisibility(View.VISIBLE);
                            circular_progress_indicator.setVisibility(View.GONE);
                        }

                    });

        }

    }

    /**
     * Fetches the page after lastVisible and appends it. It needs a non-null firebaseUser, a
     * lastVisible cursor and an adapter. All three exist only after the first page has resolved at
     * least one entry, and the scroll listener reaches this only after a full first page.
     */
    private void loadMoreData() {

        int currentSize = itemMastersList.size();
        // Zeroed so it can count this page's resolved entries; until it reaches limitSize again,
        // the scroll listener cannot request another page.
        newItems = 0;

        // Collects this page's resolved entries so they are added to the adapter's list in one
        // step.
        List<ItemMaster> ml = new ArrayList<>();

        Query q = db.collection("USERS")
                .document(firebaseUser.getUid())
                .collection("UPLOAD_PUBLISH")
                .orderBy("date", Query.Direction.DESCENDING)
                .startAfter(lastVisible)
                .limit(limitSize);

        // Null entry acts as the loading row while the next page is fetched
        itemMastersList.add(null);
        itemAdapterMaster.notifyItemInserted(itemMastersList.size() - 1);

        q.get().addOnCompleteListener(task -> {

            if (task.isSuccessful()) {

                QuerySnapshot result = task.getResult();

                if (!result.isEmpty()) {

                    List<DocumentSnapshot> documents = result.getDocuments();

                    int size = documents.size();
                    // A short page is the last one, but its entries are still added below.
                    if (size < limitSize) {
                        stopLoadMore = true;
                    }

                    for (DocumentSnapshot doc : result.getDocuments()) {
                        ItemMaster model = doc.toObject(ItemMaster.class);
                        if (model != null) {
                            // Unlike on the first page, a failed detail fetch here goes to Error,
                            // which ends paging and shows a toast.
                            db.collection(model.getCollection())
                                    .document(model.getId())
                                    .get()
                                    .addOnFailureListener(e -> Error())
                                    .addOnSuccessListener(documentSnapshot -> {
                                        if (documentSnapshot != null) {

                                            readContents(documentSnapshot, model);

                                            // Counts resolved entries; when the count reaches
                                            // size, this is the last callback of the page.
                                            newItems++;

                                            ml.add(model);

                                            // Once every document of the page is resolved, swap the loading row for the new items
                                            if (size == newItems) {

                                                itemMastersList.remove(itemMastersList.size() - 1);
                                                itemAdapterMaster.notifyDataSetChanged();
                                                isLoading = false;

                                                // The entries in ml are appended in the order their
                                                // fetches finished and are not re-sorted, unlike the
                                                // first page.
                                                itemMastersList.addAll(ml);
                                                itemAdapterMaster.notifyDataSetChanged();

                                                // Advances the cursor to this page's last
                                                // UPLOAD_PUBLISH document, which the next startAfter
                                                // resumes after.
                                                lastVisible = result.getDocuments().get(result.size() - 1);

                                            }

                                        }

                                    });

                        }


                    }

                    // Cleared as soon as the page query returns, before the detail fetches finish.
                    // The scroll listener still waits, because newItems stays below limitSize
                    // until every entry of a full page has resolved.
                    isLoading = false;

                } else {

                    // Empty page: drops the loading row and ends paging.
                    itemMastersList.remove(itemMastersList.size() - 1);
                    itemAdapterMaster.notifyDataSetChanged();

                    stopLoadMore = true;
                    isLoading = false;
                }
            } else {
                // A failed page query takes the same path as a failed detail fetch.
                Error();
            }
        });
    }

    /**
     * Fills an upload's display fields from its content document, for the first page and the
     * later ones alike; the content type is set only when the document holds that type's fields.
     */
    private static void readContents(DocumentSnapshot documentSnapshot, ItemMaster model) {
        // Entries whose content document lacks these fields are still added by the callers, with
        // only the values from UPLOAD_PUBLISH.
        if (documentSnapshot.contains("title") && documentSnapshot.contains("thumbnail") && documentSnapshot.contains("thumbnail")) {

            String title = documentSnapshot.getString("title");
            String thumbnail = documentSnapshot.getString("thumbnail");
            String date = documentSnapshot.getString("date");
            // likes is read without a contains check. If it is absent, getLong returns null and
            // requireNonNull throws.
            int likes = Objects.requireNonNull(documentSnapshot.getLong("likes")).intValue();

            model.setTitle(title);
            model.setThumbnail(thumbnail);
            model.setLikes(likes);
            model.setDate(date);
            model.setUploaderID(documentSnapshot.getString("user"));
            // fileSize is optional and is kept as a long.
            if (documentSnapshot.contains("fileSize")) {
                model.setFileSize(Objects.requireNonNull(documentSnapshot.getLong("fileSize")));
            }

            // Each branch tests the collection name by substring, in this order, and the first
            // match wins: a name holding both MAP and MOD takes the MAP branch. A branch whose
            // fields are missing leaves the content type unset.
            if (model.getCollection().contains("MAP")) {

                if (documentSnapshot.contains("version") && documentSnapshot.contains("price") && documentSnapshot.contains("downloads")) {

                    String version = documentSnapshot.getString("version");
                    int price = Objects.requireNonNull(documentSnapshot.getLong("price")).intValue();

                    model.setDownloads(Objects.requireNonNull(documentSnapshot.getLong("downloads")).intValue());
                    model.setPrice(price);
                    model.setVersion(version);

                    model.setContentsType("MAP");

                }

            } else if (model.getCollection().contains("SEED")) {

                if (documentSnapshot.contains("version") && documentSnapshot.contains("seed") && documentSnapshot.contains("downloads")) {

                    String version = documentSnapshot.getString("version");
                    String seed = documentSnapshot.getString("seed");

                    model.setDownloads(Objects.requireNonNull(documentSnapshot.getLong("downloads")).intValue());
                    model.setSeed(seed);
                    model.setVersion(version);

                    model.setContentsType("SEED");

                }

            } else if (model.getCollection().contains("SKIN")) {

                // A skin needs only model; color may be null if that field is absent.
                if (documentSnapshot.contains("model")) {

                    String m = documentSnapshot.getString("model");

                    model.setModel(m);
                    model.setColor(documentSnapshot.getString("color"));

                    model.setContentsType("SKIN");

                }

            } else if (model.getCollection().contains("TEXTURE")) {

                if (documentSnapshot.contains("version") && documentSnapshot.contains("price") && documentSnapshot.contains("downloads")) {

                    String version = documentSnapshot.getString("version");
                    int price = documentSnapshot.getLong("price").intValue();

                    model.setDownloads(documentSnapshot.getLong("downloads").intValue());
                    model.setPrice(price);
                    model.setVersion(version);

                    model.setContentsType("TEXTURE");

                }

            } else if (model.getCollection().contains("MOD")) {

                if (documentSnapshot.contains("version") && documentSnapshot.contains("type") && documentSnapshot.contains("price") && documentSnapshot.contains("downloads")) {

                    String version = documentSnapshot.getString("version");
                    String type = documentSnapshot.getString("type");
                    int price = Objects.requireNonNull(documentSnapshot.getLong("price")).intValue();

                    model.setDownloads(Objects.requireNonNull(documentSnapshot.getLong("downloads")).intValue());
                    model.setPrice(price);
                    model.setVersion(version);
                    model.setType(type);

                    model.setContentsType("MOD");

                }

            } else if (model.getCollection().contains("GUIDE")) {

                // Guides store reads and difficulty instead of downloads.
                if (documentSnapshot.contains("version") && documentSnapshot.contains("price") && documentSnapshot.contains("difficulty") && documentSnapshot.contains("reads")) {

                    String version = documentSnapshot.getString("version");
                    int price = Objects.requireNonNull(documentSnapshot.getLong("price")).intValue();
                    int difficulty = Objects.requireNonNull(documentSnapshot.getLong("difficulty")).intValue();

                    model.setReads(Objects.requireNonNull(documentSnapshot.getLong("reads")).intValue());
                    model.setPrice(price);
                    model.setVersion(version);
                    model.setDifficulty(difficulty);

                    model.setContentsType("GUIDE");

                }

            }

        }
    }

    /**
     * Called on a failed page query or detail fetch. It removes the last list entry only if it is
     * the loading row, ends paging, and shows the error toast. If several fetches of one page
     * fail, it runs once for each, but only the first removes the loading row.
     */
    private void Error() {

        if (!itemMastersList.isEmpty() && itemMastersList.get(itemMastersList.size() - 1) == null)
            itemMastersList.remove(itemMastersList.size() - 1);
        itemAdapterMaster.notifyDataSetChanged();

        stopLoadMore = true;
        isLoading = false;

        Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();

    }
}
