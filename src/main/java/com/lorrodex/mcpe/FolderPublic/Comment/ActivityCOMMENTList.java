/*
 * Lists the comments stored under collection/contentsID/COMMENT in Firestore, newest first in
 * pages of 10, and lets a signed-in user post a comment or, after tapping an item, write a reply
 * into that item's document. onCreate reads the target from Intent extras, wires views and the
 * scroll listener, then calls loadInitialDataWithFireStore, which sets ref and layoutManager for
 * loadMoreData and the listener. Paging state lives in newItems, lastVisible, isLoading and
 * stopLoadMore; reply state in isReply, userReplyID and position. Three places build the adapter
 * with the same reply click handler, so a change to reply selection must be made in each.
 */
package com.lorrodex.mcpe.FolderPublic.Comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.DebugTool.JMSLog;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCOMMENTList extends AppCompatActivity {
    private RecyclerView recycler_view;
    private ItemAdapterCOMMENT itemAdapterMaster;
    private ImageView image_view_push, image_view_cancel_comment;
    private CircularProgressIndicator circular_progress_indicator, progress_indicator;
    private EditText edit_text_evaluate;
    private TextView text_view_comment_user;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Points at the COMMENT subcollection; assigned only in loadInitialDataWithFireStore, which
     * must run before loadMoreData uses it.
     */
    private CollectionReference ref;
    private LinearLayoutManager layoutManager;
    private String collection, contentsID, name;
    /**
     * Size of the last fetched page, set by both loaders; it starts at 0, so no paging happens
     * until the first page arrives.
     */
    private int newItems = 0;
    /**
     * Firestore cursor: the last document of the newest page, passed to startAfter so the next
     * query continues below it.
     */
    private DocumentSnapshot lastVisible = null;
    /**
     * Set when a page request starts and cleared when a non-empty page or an error is handled,
     * blocking overlapping requests.
     */
    private boolean isLoading = false;
    private boolean stopLoadMore = false;
    /**
     * Id reported by the adapter for the tapped comment; checked for blankness before a reply is
     * written.
     */
    private String userReplyID ;
    /**
     * The list handed to each adapter; code mutates it and then calls a notify method, and
     * loadMoreData temporarily appends a null entry while a page is in flight.
     */
    List<ItemCOMMENT> myDocuments = new ArrayList<>();
    List<ItemCOMMENT> newItemsArrayList = new ArrayList<>();
    private boolean isMastersContents = false,isReply = false;
    public RecyclerView.OnScrollListener onScrollListener;
    // A variable to hold a reference to the animation
    private Animation animation;
    private FirebaseUser firebaseUser;
    /**
     * Index in myDocuments of the tapped comment; the reply write and the local update both use
     * it.
     */
    private int position= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        // Null when nobody is signed in; captured once here, so the send button checks this value
        // rather than the live auth state.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        Intent intent = getIntent();

        // These extras name the Firestore collection and document whose comments are shown; both
        // are used to build paths, so they must be present.
        collection = intent.getStringExtra("collection");
        contentsID = intent.getStringExtra("contentsID");
        isMastersContents = intent.getBooleanExtra("isMastersContents", false);
        name = intent.getStringExtra("name");

        recycler_view = findViewById(R.id.recycler_view);
        image_view_push = findViewById(R.id.image_view_push);
        edit_text_evaluate = findViewById(R.id.edit_text_evaluate);
        progress_indicator = findViewById(R.id.progress_indicator);
        circular_progress_indicator = findViewById(R.id.circular_progress_indicator);
        image_view_cancel_comment = findViewById(R.id.image_view_cancel_comment);
        text_view_comment_user = findViewById(R.id.text_view_comment_user);


        KeyboardUtil.hideKeyBoard(this, edit_text_evaluate);

        // Reply mode starts off; these two views appear only after an item is tapped.
        image_view_cancel_comment.setVisibility(View.GONE);
        text_view_comment_user.setVisibility(View.GONE);

        findViewById(R.id.image_view_back).setOnClickListener(view -> finish());

        new ViewDividerUtil().perform(findViewById(R.id.nested_scroll_view), findViewById(R.id.relative_layout_top));

        AdView adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        onScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Holds the index of the last completely visible item. Example: 6 children on
                // screen, last full item 9, 10 items in total gives 6 + 9 = 15 >= 10, so a load
                // starts.
                int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                if (!recyclerView.canScrollVertically(-1)) {
                    //top of list
                }

                // A page shorter than 10 means the last page is loaded, and a failed page sets
                // stopLoadMore, so scrolling fetches nothing more.
                if (   newItems == 10 && !stopLoadMore){


                    if (!isLoading){
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount){
                            // Set before the request so further scroll events during the fetch do
                            // nothing.
                            isLoading = true;
                            if (visibleItemCount > 0){
                                loadMoreData();
                            }

                        }
                    }



                }

            }
        };
        recycler_view.addOnScrollListener(onScrollListener);

        loadInitialDataWithFireStore();

        // Leaves reply mode; the next send posts a new top-level comment.
        image_view_cancel_comment.setOnClickListener(view -> {
            image_view_cancel_comment.setVisibility(View.GONE);
            text_view_comment_user.setVisibility(View.GONE);
            isReply = false;
        });


        image_view_push.setOnClickListener(view -> {
            // Posting needs a signed-in user, whose uid becomes the comment's document id and
            // userID field.
            if (firebaseUser != null) {
                String mycomment = edit_text_evaluate.getText().toString();
                // The send button is hidden while the write is pending and restored in each
                // success and failure listener, so one tap cannot start the write twice.
                image_view_push.setVisibility(View.GONE);
                progress_indicator.setVisibility(View.VISIBLE);
                Map<String, Object> user = new HashMap<>();
                // isBlank treats whitespace-only text as empty; such input writes nothing and just
                // restores the button.
                if (!mycomment.isBlank()) {
                    if (isReply) {
                        if (!userReplyID.isBlank()) {
                            // The reply fields masterDate and masterComment are added to the
                            // tapped comment's document, leaving its other fields as they are.
                            user.put("masterDate", UTC_TIME.getUTC());
                            user.put("masterComment", mycomment);
                            // The reply is written into the document of the comment being
                            // replied to; update() fails if that document does not exist.
                            db.collection(collection).document(contentsID).collection("COMMENT").document(myDocuments.get(position).getId()).update(user).addOnSuccessListener(unused -> {
                                Toast.makeText(this, "SUCCESS!", Toast.LENGTH_SHORT).show();
                                image_view_push.setVisibility(View.VISIBLE);
                                progress_indicator.setVisibility(View.GONE);

                                // The local item is updated only after the server confirms, with a
                                // fresh UTC_TIME.getUTC() value taken at this point.
                                myDocuments.get(position).setMasterDate(UTC_TIME.getUTC());
                                myDocuments.get(position).setMasterComment(mycomment);
                                if (itemAdapterMaster != null) {
                                    itemAdapterMaster.notifyDataSetChanged();
                                } else {
                                    itemAdapterMaster = new ItemAdapterCOMMENT(myDocuments, name, this, collection, contentsID, true,isMastersContents);
                                    itemAdapterMaster.setOnClick((selectValue, selectName,position) -> {
                                        text_view_comment_user.setVisibility(View.VISIBLE);
                                        image_view_cancel_comment.setVisibility(View.VISIBLE);
                                        text_view_comment_user.setText(selectName + "님에게 답장");
                                        isReply = true;
                                        this.edit_text_evaluate.requestFocus();
                                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(this.edit_text_evaluate, InputMethodManager.SHOW_IMPLICIT);
                                        userReplyID = selectValue ;
                                        this.position = position ;
                                    });
                                    recycler_view.setAdapter(itemAdapterMaster);
                                    recycler_view.setLayoutManager(layoutManager);
                                    itemAdapterMaster.notifyDataSetChanged();
                                }
                            }).addOnFailureListener(e -> {
                                Toast.makeText(this, "FAILED!", Toast.LENGTH_SHORT).show();
                                image_view_push.setVisibility(View.VISIBLE);
                                progress_indicator.setVisibility(View.GONE);
                            });
                        }
                    }else {
                        user.put("userComment", mycomment);
                        user.put("userID", firebaseUser.getUid());
                        user.put("date", UTC_TIME.getUTC());
                        // set() without merge replaces the whole document keyed by the user's uid,
                        // so each user holds at most one comment per item and posting again
                        // replaces the earlier one together with any reply fields on it.
                        db.collection(collection).document(contentsID).collection("COMMENT").document(firebaseUser.getUid()).set(user).addOnSuccessListener(aVoid -> {
                            image_view_push.setVisibility(View.VISIBLE);
                            progress_indicator.setVisibility(View.GONE);

                            ItemCOMMENT myComment = new ItemCOMMENT(firebaseUser.getUid(), mycomment, UTC_TIME.getUTC());
                            myComment.setId(firebaseUser.getUid());

                            // The new comment is shown at index 0 to match the newest-first order;
                            // the list is made visible because an empty initial load leaves it
                            // hidden.
                            myDocuments.add(0, myComment);
                            recycler_view.scrollToPosition(0);
                            recycler_view.setVisibility(View.VISIBLE);
                            // A new adapter replaces the old one, which also covers the case where
                            // the initial load found no comments and set none.
                            itemAdapterMaster = new ItemAdapterCOMMENT(myDocuments, name, this, collection, contentsID, true,isMastersContents);
                            itemAdapterMaster.setOnClick((selectValue, selectName,position) -> {
                                text_view_comment_user.setVisibility(View.VISIBLE);
                                image_view_cancel_comment.setVisibility(View.VISIBLE);
                                text_view_comment_user.setText(selectName + "님에게 답장");
                                isReply = true;
                                this.edit_text_evaluate.requestFocus();
                                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(this.edit_text_evaluate, InputMethodManager.SHOW_IMPLICIT);
                                userReplyID = selectValue ;
                                this.position = position ;
                            });
                            JMSLog.log("아이템: "+myDocuments.get(0));
                            recycler_view.setAdapter(itemAdapterMaster);
                            recycler_view.setLayoutManager(layoutManager);
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                image_view_push.setVisibility(View.VISIBLE);
                                progress_indicator.setVisibility(View.GONE);
                            }
                        });

                    }
                } else {
                    //내용 안적음
                    image_view_push.setVisibility(View.VISIBLE);
                    progress_indicator.setVisibility(View.GONE);
                }

            } else {
                Toast.makeText(this, R.string.this_feature_need_login, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void loadInitialDataWithFireStore() {

        // Hides the list and shows the spinner until the first page is handled.
        recycler_view.setVisibility(View.GONE);
        circular_progress_indicator.setVisibility(View.VISIBLE);

        ref = FirebaseFirestore.getInstance().collection(collection).document(contentsID).collection("COMMENT");

        layoutManager = new LinearLayoutManager(this);

        // Resets the list, adapter and cursor so the first page starts from an empty list and no
        // cursor.
        myDocuments.clear();
        newItemsArrayList.clear();
        recycler_view.setAdapter(null);
        recycler_view.setLayoutManager(null);
        newItems = 0;
        lastVisible = null;
        isLoading = false;

        // First page: the 10 newest comments by their date field.
        ref.orderBy("date", Query.Direction.DESCENDING).limit(10).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                QuerySnapshot documentSnapshots = task.getResult();

                if (!documentSnapshots.isEmpty()) {

                    // The page is applied 500 ms later on this thread's Looper; the list is
                    // cleared again inside so the page replaces its contents rather than adding to
                    // them.
                    new Handler().postDelayed(() -> {

                        myDocuments.clear();
                        newItems = 0;
                        circular_progress_indicator.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
                        recycler_view.setVisibility(View.VISIBLE);
                        recycler_view.startAnimation(animation);
                        newItemsArrayList = new ArrayList<>();
                        for (QueryDocumentSnapshot document :
                                documentSnapshots) {
                            // The document id is set separately, since the reply path later looks
                            // items up by getId().
                            ItemCOMMENT data = document.toObject(ItemCOMMENT.class);
                            data.setId(document.getId());
                            newItemsArrayList.add(data);
                        }
                        // Example: 7 documents give newItems 7, which is not 10, so the scroll
                        // listener never asks for another page.
                        newItems = newItemsArrayList.size();
                        myDocuments.addAll(newItemsArrayList);
                        itemAdapterMaster = new ItemAdapterCOMMENT(myDocuments, name, this, collection, contentsID, true,isMastersContents);
                        // Tapping an item switches to reply mode: it shows the target user's name,
                        // focuses the input, opens the soft keyboard, and saves the item's id and
                        // index for the send handler.
                        itemAdapterMaster.setOnClick((selectValue, selectName,position) -> {
                            text_view_comment_user.setVisibility(View.VISIBLE);
                            image_view_cancel_comment.setVisibility(View.VISIBLE);
                            text_view_comment_user.setText(selectName + "님에게 답장");
                            isReply = true;
                            this.edit_text_evaluate.requestFocus();
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(this.edit_text_evaluate, InputMethodManager.SHOW_IMPLICIT);
                            userReplyID = selectValue ;
                            this.position = position ;
                        });
                        recycler_view.setAdapter(itemAdapterMaster);
                        recycler_view.setLayoutManager(layoutManager);


                        // The last document of this page becomes the cursor loadMoreData starts
                        // after.
                        lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);


                        isLoading = false;


                    }, 500);


                } else {

                    // No comments: the list stays hidden and no adapter is set, so the first
                    // posted comment builds one.
                    circular_progress_indicator.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    isLoading = false;

                }

            } else {


                // A failed first load looks the same as an empty one; no message is shown.
                circular_progress_indicator.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                isLoading = false;


            }
        });
    }

    private void loadMoreData() {
        // Next page: up to 10 comments older than lastVisible in the same date order.
        Query query = ref.orderBy("date", Query.Direction.DESCENDING).startAfter(lastVisible).limit(10);

        // A null entry at the end marks the pending page; each outcome below removes it again.
        myDocuments.add(null);
        itemAdapterMaster.notifyItemInserted(myDocuments.size());


        query.get().addOnCompleteListener(task -> {


            if (task.isSuccessful()) {

                QuerySnapshot documentSnapshots = task.getResult();

                if (!documentSnapshots.isEmpty()) {

                    // The page is applied after 500 ms, like the first load.
                    new Handler().postDelayed(() -> {

                        // Removes the null entry added before the query.
                        if (this.myDocuments.size() > 0) {
                            this.myDocuments.remove(this.myDocuments.size() - 1);
                        }
                        itemAdapterMaster.notifyItemRemoved(this.myDocuments.size() - 1);
                        List<ItemCOMMENT> mewData = new ArrayList<>();
                        for (QueryDocumentSnapshot document : documentSnapshots) {
                            ItemCOMMENT data = document.toObject(ItemCOMMENT.class);
                            data.setId(document.getId());
                            mewData.add(data);
                        }
                        newItems = mewData.size();

                        this.myDocuments.addAll(mewData);
                        itemAdapterMaster.notifyDataSetChanged();
                        // Advances the cursor to this page's last document and clears isLoading so
                        // the next scroll can load again.
                        lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                        isLoading = false;
                    }, 500);

                } else {
                    // No older comments: only the null entry is removed, and isLoading is left
                    // true, so the scroll listener makes no further request.
                    myDocuments.remove(myDocuments.size() - 1);
                    itemAdapterMaster.notifyDataSetChanged();
                }

            } else {
                // A failed query goes to Error, which also stops paging.
                Error();
            }


        });
    }


    /**
     * Handles a failed page: removes the trailing null entry, which must be present or remove
     * throws, sets stopLoadMore so no later page is fetched, clears isLoading and shows an error
     * toast.
     */
    private void Error() {
        myDocuments.remove(myDocuments.size() - 1);
        itemAdapterMaster.notifyDataSetChanged();
        stopLoadMore = true;
        isLoading = false;
        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
    }


}
