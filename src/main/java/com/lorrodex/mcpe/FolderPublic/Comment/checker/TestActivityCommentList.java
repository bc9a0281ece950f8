/*
 * Shows the comments of one content document in pages of 10, posts new top-level comments, and
 * appends replies to a comment's "comment_list" array. onCreate reads the Firestore path from the
 * intent, wires the views, the adapter and the DAO, loads the first page, and adds a scroll
 * listener that fetches further pages. itemCommentTestsList mirrors what has been handed to the
 * adapter. lastVisible is the paging cursor, while lastPageSize and isLoading gate further loads.
 * The adapter's reply click sets isReply, replyID, replyDocID and position, which decide whether
 * the push button posts a comment or a reply and where the reply goes.
 */
package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivityCommentList extends AppCompatActivity
{
    private EditText edit_text_evaluate;
    private ImageView image_view_push, image_view_cancel_reply;
    private TextView text_view_comment_to_whom_user;
    /**
     * comment is read when the push button is clicked and reused in the success callbacks. replyID
     * holds the target user's id, and replyDocID holds the id of the comment document the reply is
     * stored under.
     */
    private String collection, contentsID, name, comment, replyID, replyDocID;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private TestItemAdapterComment testItemAdapterComment;
    private RecyclerView recycler_view;
    /**
     * isLoading keeps scroll events from starting overlapping page loads. The scroll listener sets
     * it before calling loadData; a successful page or errorInLoadingComments resets it.
     */
    private boolean isLoading = false, isReply = false;
    /**
     * Index into itemCommentTestsList of the comment being replied to, captured when the reply is
     * clicked.
     */
    private int position = 0;
    private ArrayList<ItemCommentTest> itemCommentTestsList = new ArrayList<>();
    private CircularProgressIndicator push_progress_indicator, list_load_indicator;
    private DAOComment daoComment;
    /**
     * Read once when the activity is created, so a sign-in that happens later is not seen by this
     * activity.
     */
    private FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    private DocumentSnapshot lastVisible = null;
    /**
     * Size of the page last fetched; more are fetched only while it is a full page of 10.
     */
    private int lastPageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);

        final Intent intent = getIntent();
        // Both extras form the Firestore path used by the DAO and by the posting methods, so the
        // activity needs both.
        collection = intent.getStringExtra("collection");
        contentsID = intent.getStringExtra("contentsID");
        name = intent.getStringExtra("name");


        recycler_view = findViewById(R.id.recycler_view);
        image_view_push = findViewById(R.id.image_view_push);
        edit_text_evaluate = findViewById(R.id.edit_text_evaluate);
        push_progress_indicator = findViewById(R.id.progress_indicator);
        list_load_indicator = findViewById(R.id.circular_progress_indicator);
        image_view_cancel_reply = findViewById(R.id.image_view_cancel_comment);
        text_view_comment_to_whom_user = findViewById(R.id.text_view_comment_user);
        KeyboardUtil.hideKeyBoard(this, edit_text_evaluate);

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

        AdView adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        /** hide reply window **/
        image_view_cancel_reply.setOnClickListener(v -> {
            image_view_cancel_reply.setVisibility(View.GONE);
            text_view_comment_to_whom_user.setVisibility(View.GONE);

            isReply = false;
        });

        // Both reply views start hidden until a reply is chosen in the adapter.
        hideReplyWindow();
        // Only installs the push button listener; nothing is sent here.
        postComment();


        /** create-recycler-view **/
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        testItemAdapterComment = new TestItemAdapterComment(this, collection, contentsID, true);
        // The names swap here: the callback's userID becomes this.replyID, the target user, and
        // its replyID becomes replyDocID, the comment document.
        testItemAdapterComment.setOnClick((userID, userName, position, replyID) ->
        {
            text_view_comment_to_whom_user.setVisibility(View.VISIBLE);
            image_view_cancel_reply.setVisibility(View.VISIBLE);
            text_view_comment_to_whom_user.setText(userName + "님에게 답장");
            isReply = true;
            edit_text_evaluate.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit_text_evaluate, InputMethodManager.SHOW_IMPLICIT);

            this.replyID = userID;
            this.position = position;

            this.replyDocID = replyID;
        });


        recycler_view.setAdapter(testItemAdapterComment);

        // Must exist before loadData, which reads from it.
        daoComment = new DAOComment(collection, contentsID);
        loadData();


        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads when the last fully visible row is within two of the end. For example,
                // with 10 items, a last visible index of 8 gives 10 < 11, so a load starts; an
                // index of 6 gives 10 < 9, so it does not. lastPageSize == 10 means the previous
                // page was full, so a shorter page stops paging.
                if ((linearLayoutManager.getItemCount() < linearLayoutManager.findLastCompletelyVisibleItemPosition() + 3)
                        && lastPageSize == 10 && !isLoading)
                {
                    isLoading = true;
                    loadData();
                }
            }
        });
    }

    private void hideReplyWindow()
    {
        image_view_cancel_reply.setVisibility(View.GONE);
        text_view_comment_to_whom_user.setVisibility(View.GONE);
    }

    /**
     * Swaps the push icon for a progress indicator so the user cannot send twice while a write is
     * pending.
     */
    private void disablePushButton()
    {
        image_view_push.setVisibility(View.GONE);
        push_progress_indicator.setVisibility(View.VISIBLE);
    }

    private void enablePushButton()
    {
        image_view_push.setVisibility(View.VISIBLE);
        push_progress_indicator.setVisibility(View.GONE);
    }

    private void postComment()
    {
        image_view_push.setOnClickListener(v ->
        {
            comment = edit_text_evaluate.getText().toString();
            // Signed-out users get a toast and the login route. A blank comment from a signed-in
            // user sends nothing and shows no message.
            if (firebaseUser == null || comment.isBlank())
            {
                if (firebaseUser == null)
                {
                    Toast.makeText(this, R.string.this_feature_need_login, Toast.LENGTH_SHORT).show();
                    goToLoginFeature();
                }
                else
                    if (!comment.isBlank())
                        showErrorMessage();
            }
            else
            {
                // Every outcome of performComment and performReply calls enablePushButton, so the
                // button comes back after success or failure.
                disablePushButton();
                if (!isReply) performComment(); else performReply();
            }
        });
    }

    private void performComment()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("userComment", comment);
        map.put("userID", firebaseUser.getUid());
        map.put("date", UTC_TIME.getUTC());

        // The id is generated on the client before the write, so the same id can be set on the
        // local item.
        DocumentReference documentReference = db.collection(collection).document(contentsID).collection("COMMENT").document();
        String docID = documentReference.getId();

        documentReference.set(map).addOnSuccessListener(v ->
        {
            enablePushButton();
            // The local item gets a fresh UTC_TIME.getUTC() rather than the value written, so the
            // two dates can differ slightly.
            ItemCommentTest itemCommentTest = new ItemCommentTest(firebaseUser.getUid(), comment, UTC_TIME.getUTC());
            itemCommentTest.setId(docID);

            // Inserted at the front of both the list and the adapter, matching the newest-first
            // order of the query.
            itemCommentTestsList.add(0, itemCommentTest);
            testItemAdapterComment.addItem(itemCommentTest);
            recycler_view.smoothScrollToPosition(0);
        }).addOnFailureListener(e -> { enablePushButton(); showErrorMessage(); });
    }

    private void performReply()
    {
        String toWhomUserID = replyID;
        // A reply needs a non-blank target user id and a comment document id. Otherwise an error
        // is shown and the button is restored without any write.
        if (!toWhomUserID.isBlank() && replyDocID != null)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("userComment", comment);
            map.put("userID", firebaseUser.getUid());
            map.put("date", UTC_TIME.getUTC());
            map.put("toWhomUserID", toWhomUserID);

            // The update fails if the comment document no longer exists, which leads to the
            // failure listener.
            db.collection(collection).document(contentsID).collection("COMMENT")
                    .document(replyDocID).update("comment_list", FieldValue.arrayUnion(map)).addOnSuccessListener(
                            unused ->
                            {
                                enablePushButton();
                                // Mirrors the write locally: the reply is appended to the comment
                                // at the stored index, and the adapter is asked to update that
                                // position.
                                List<ItemReply> itemMoreLsit = itemCommentTestsList.get(position).getMoreCommentList();
                                itemMoreLsit.add(new ItemReply(firebaseUser.getUid(), comment, UTC_TIME.getUTC(), toWhomUserID));

                                itemCommentTestsList.get(position).setMoreCommentList(itemMoreLsit);
                                if (testItemAdapterComment != null)
                                    testItemAdapterComment.updateItems(position);

                            }
            ).addOnFailureListener(e -> { showErrorMessage(); enablePushButton(); });
        }
        else
        {
            showErrorMessage();
            enablePushButton();
        }
    }


    private void showErrorMessage()
    {
        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    private void errorInLoadingComments()
    {
        list_load_indicator.setVisibility(View.GONE);
        isLoading = false;
        // Uses the same size condition as loadData, so the placeholder is removed only when one
        // would have been added.
        if (itemCommentTestsList.size() > 1) testItemAdapterComment.removeLoadingItem();
    }

    private void loadData()
    {
        // A loading placeholder is shown only for later pages, once the list already holds more
        // than one item.
        if (itemCommentTestsList.size() > 1) testItemAdapterComment.addLoadingItem();
        daoComment.get(lastVisible)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                    {
                        QuerySnapshot querySnapshot = task.getResult();
                        // Set before the empty check, so an empty page stores 0 and the scroll
                        // listener stops loading.
                        lastPageSize = querySnapshot.size();
                        if (!querySnapshot.isEmpty())
                        {
                            list_load_indicator.setVisibility(View.GONE);
                            Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(fade_in);
                            ArrayList<ItemCommentTest> list = new ArrayList<>();
                            for (QueryDocumentSnapshot snapshot : querySnapshot)
                            {
                                ItemCommentTest itemCommentTest = snapshot.toObject(ItemCommentTest.class);
                                itemCommentTest.setId(snapshot.getId());

                                List<ItemReply> itemsList = new ArrayList<>();
                                if (snapshot.contains("comment_list"))
                                {
                                    // Reply exists
                                    List<HashMap<String, Object>> listMap = (List) snapshot.get("comment_list");
                                    for (HashMap<String, Object> map : listMap)
                                    {
                                        String date = (String) map.get("date"),
                                               userID = (String) map.get("userID"),
                                               userComment = (String) map.get("userComment"),
                                               toWhomUserID = (String) map.get("toWhomUserID");
                                        itemsList.add(new ItemReply(userID, userComment, date, toWhomUserID));
                                    }
                                }
                                itemCommentTest.setMoreCommentList(itemsList);

                                // Add the list-item and reply-item
                                list.add(itemCommentTest);
                            }

                            // The placeholder goes before the new page is handed over, so it does
                            // not sit among the comments.
                            if (itemCommentTestsList.size() > 1) testItemAdapterComment.removeLoadingItem();
                            testItemAdapterComment.setItems(list);
                            // The start index of the new block is the list size before addAll. For
                            // example, with 10 comments loaded, a new page of 10 passes 10, and
                            // the list then grows to 20.
                            testItemAdapterComment.addItemsPos(itemCommentTestsList.size());
                            itemCommentTestsList.addAll(list);
                            // The last document of this page becomes the cursor for the next
                            // query.
                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                            isLoading = false;
                        } else
                            errorInLoadingComments();
                    } else
                        errorInLoadingComments();
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (itemCommentTestsList.size() > 1) testItemAdapterComment.removeLoadingItem();
                    }
                });
    }

    private void goToLoginFeature() {}

}
