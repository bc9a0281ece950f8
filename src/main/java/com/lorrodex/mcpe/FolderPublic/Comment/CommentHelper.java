/*
 * Wires an activity's comment section to Firestore. The constructor finds the input box, send
 * button, spinners, list and "all comments" link in the host activity. initialize must then be
 * called once with the collection and content ID before anything works. Sending writes a new
 * document under that content's COMMENT subcollection and puts it at the top of the list. Loading
 * asks DAOComment for a page, turns each document and its nested comment_list replies into items,
 * and keeps the last document as the position for the next page. itemCommentTestsList holds every
 * comment shown so far and is shared by both paths.
 */
package com.lorrodex.mcpe.FolderPublic.Comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.FolderPublic.Comment.checker.DAOComment;
import com.lorrodex.mcpe.FolderPublic.Comment.checker.ItemCommentTest;
import com.lorrodex.mcpe.FolderPublic.Comment.checker.ItemReply;
import com.lorrodex.mcpe.FolderPublic.Comment.checker.TestActivityCommentList;
import com.lorrodex.mcpe.FolderPublic.Comment.checker.TestItemAdapterComment;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentHelper {
    private String collection;
    private String contentsID;
    /**
     * Every comment shown so far, in display order: loaded pages are appended at the end, and a
     * newly posted comment is inserted at index 0.
     */
    private ArrayList<ItemCommentTest> itemCommentTestsList = new ArrayList<>();
    /**
     * Last document of the most recently loaded page, handed to daoComment.get as the paging
     * position; it stays null until the first non-empty page arrives.
     */
    private DocumentSnapshot lastVisible = null;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private DAOComment daoComment;
    private Activity context;
    private boolean isLoading = false;
    private EditText edit_text_evaluate;
    private String comment;
    private CircularProgressIndicator push_progress_indicator;
    private ImageView image_view_push;
    private RecyclerView recycler_view;
    private CircularProgressIndicator progress_indicator;
    private TestItemAdapterComment testItemAdapterComment;
    private TextView text_view_all_comment;
    private FirebaseUser firebaseUser;

    /**
     * The context must be an Activity whose content view already holds all six views, because each
     * is found with findViewById and the cast fails for any other context. The signed-in user is
     * read only here, so a sign-in that happens later is not seen by this helper.
     */
    public CommentHelper(Context context) {
        this.context = (Activity) context;
        edit_text_evaluate = ((Activity) context).findViewById(R.id.edit_text_evaluate);
        push_progress_indicator  = ((Activity) context).findViewById(R.id.progress_indicator);
        image_view_push  = ((Activity) context).findViewById(R.id.image_view_push);
        recycler_view  = ((Activity) context).findViewById(R.id.recycler_view_comment);
        progress_indicator  = ((Activity) context).findViewById(R.id.progress_indicator_comment);
        text_view_all_comment = ((Activity) context).findViewById(R.id.text_view_all_comment);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

    }
    /**
     * Order matters here. collection and contentsID are stored first because performComment builds
     * its document path from them. The adapter and daoComment are created before loadData, because
     * its callback writes into the adapter. The "all comments" link passes userID under the extra
     * key "name".
     */
    public void initialize(String collection,String contentsID, String userID, boolean isUserID) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        text_view_all_comment.setOnClickListener(v -> {
            Intent intent = new Intent(context, TestActivityCommentList.class);
            intent.putExtra("collection",collection);
            intent.putExtra("contentsID", contentsID);
            intent.putExtra("name", userID);
            context.startActivity(intent);
        });
        this.collection = collection;
        this.contentsID = contentsID;

        KeyboardUtil.hideKeyBoard(context,edit_text_evaluate);
        postComment();

        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recycler_view.setLayoutManager(layoutManager);

        testItemAdapterComment = new TestItemAdapterComment(context,collection,contentsID,false);
        recycler_view.setAdapter(testItemAdapterComment);
        daoComment = new DAOComment(collection, contentsID);
        loadData();
    }

    /**
     * Hiding the send icon while a write is in flight means it cannot be tapped again until
     * enablePushButton brings it back.
     */
    private void disablePushButton() {
        image_view_push.setVisibility(View.GONE);
        push_progress_indicator.setVisibility(View.VISIBLE);
    }
    private void enablePushButton() {
        image_view_push.setVisibility(View.VISIBLE);
        push_progress_indicator.setVisibility(View.GONE);
    }
    /**
     * Only registers the click handler. The text is read at click time and kept in the comment
     * field, which performComment uses for both the stored document and the local item. With no
     * signed-in user, a toast is shown, goToLoginFeature runs, and nothing is written.
     */
    private void postComment(){
        image_view_push.setOnClickListener(v -> {
            comment = edit_text_evaluate.getText().toString();
            if (firebaseUser == null || comment.isBlank()) {
                if(firebaseUser == null){
                    Toast.makeText(context,R.string.this_feature_need_login, Toast.LENGTH_SHORT).show();
                    goToLoginFeature();
                }else if(!comment.isBlank()){
                    showErrorMessage();
                }
            }else {
                disablePushButton();
                performComment();
            }
        });
    }
    private void performComment() {
        Map<String, Object> postData = new HashMap<>();
        postData.put("userComment", comment);
        postData.put("userID", firebaseUser.getUid());
        postData.put("date", UTC_TIME.getUTC());
        // document() with no argument creates a new ID on the client, so postId is known before
        // the write and the local item carries the same ID as the stored document.
        DocumentReference postDocumentRef = db.collection(collection).document(contentsID).collection("COMMENT").document();
        String postId = postDocumentRef.getId();
        postDocumentRef.set(postData).addOnSuccessListener(unused -> {
            enablePushButton();
            ItemCommentTest itemCOMMENT = new ItemCommentTest(firebaseUser.getUid(),comment,UTC_TIME.getUTC());
            itemCOMMENT.setId(postId);
            // A new adapter is built from the full list instead of updating the old one, so the
            // new comment appears first, followed by every page loaded before.
            itemCommentTestsList.add(0,itemCOMMENT);
            testItemAdapterComment = new TestItemAdapterComment(context,collection,contentsID,false);
            testItemAdapterComment.setItems(itemCommentTestsList);
            recycler_view.setAdapter(testItemAdapterComment);
            recycler_view.setVisibility(View.VISIBLE);
        }).addOnFailureListener(e -> {
            // On failure the send button comes back and the text stays in the input box, so the
            // user can send again.
            enablePushButton();
            showErrorMessage();
        });
    }

    private void showErrorMessage() {
        Toast.makeText(context,context.getString(R.string.error),Toast.LENGTH_SHORT).show();
    }

    /**
     * Used both for an empty page and for a failed query. The spinner goes away, the list keeps
     * what it had, and lastVisible is left unchanged.
     */
    private void errorInLoadingComments(){
        progress_indicator.setVisibility(View.GONE);
        isLoading = false;
    }
    /**
     * Asks for the page after lastVisible; null on the first call. For example, a first page of 10
     * documents gives addItemsPos(0), the list grows to 10 items, and lastVisible becomes document
     * index 9.
     */
    private void loadData() {
        daoComment.get(lastVisible).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                        // The spinner is hidden and the list faded in only when the page has
                        // documents.
                        if (!querySnapshot.isEmpty()) {
                            progress_indicator.setVisibility(View.GONE);
                            Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
                            recycler_view.setVisibility(View.VISIBLE);
                            recycler_view.startAnimation(fadeIn);
                            ArrayList<ItemCommentTest> newItems = new ArrayList<>();
                            for (QueryDocumentSnapshot documentSnapshot : querySnapshot) {
                                ItemCommentTest itemCOMMENT = documentSnapshot.toObject(ItemCommentTest.class);
                                itemCOMMENT.setId(documentSnapshot.getId());
                                //내부 아레이리스트가 있을경우 firestore 에서 이렇게 변환시켜줍니다.
                                List<ItemReply> itemReplyList = new ArrayList<>();
                                // comment_list holds replies as maps with the keys date, userID,
                                // userComment and toWhomUserID. A document without it gets an
                                // empty reply list, not null.
                                if (documentSnapshot.contains("comment_list")) {
                                    List<HashMap<String, Object>> commentList = (List<HashMap<String, Object>>) documentSnapshot.get("comment_list");
                                    for (HashMap<String, Object> commentData : commentList) {
                                        String date = (String) commentData.get("date");
                                        String userID = (String) commentData.get("userID");
                                        String userComment = (String) commentData.get("userComment");
                                        String toWhomUserID = (String) commentData.get("toWhomUserID");
                                        ItemReply itemReply = new ItemReply(userID,userComment,date,toWhomUserID);
                                        itemReplyList.add(itemReply);
                                    }
                                }
                                itemCOMMENT.setMoreCommentList(itemReplyList);
                                newItems.add(itemCOMMENT);
                            }
                            // The adapter receives only the new page plus the index where that
                            // page begins. The index is read before addAll, so it equals the old
                            // list size.
                            testItemAdapterComment.setItems(newItems);
                            testItemAdapterComment.addItemsPos(itemCommentTestsList.size());
                            itemCommentTestsList.addAll(newItems);
                            // The snapshot is non-empty on this path, so size() - 1 is always a
                            // valid index.
                            lastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                            isLoading = false;
                    } else {
                            //더 이상 로드할 항목이 없습니다.
                        errorInLoadingComments();
                    }
                } else {
                    //문서 모음을 가져오는 중에 오류가 발생했습니다.
                    errorInLoadingComments();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                   //오류가 발생했습니다.
                }
            });
        }
    private void goToLoginFeature() {
    }
}
