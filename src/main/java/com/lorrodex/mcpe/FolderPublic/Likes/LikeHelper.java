/*
 * Records a signed-in user's like on a content document in Firestore and passes it on to the
 * uploader's records. initialize finds the current user, builds the path to that user's like
 * marker for this content, starts an asynchronous check for the marker and attaches the tap
 * handler to the like card. A tap raises the content's likes count in a transaction and, only once
 * that commits, the uploader's totalLikes. It also writes the marker, and once that succeeds, a
 * like from someone other than the uploader leaves one message and a notification flag for the
 * uploader. The check and the tap handler share the isAlreadyChecked flag.
 */
package com.lorrodex.mcpe.FolderPublic.Likes;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Transaction;
import com.lorrodex.mcpe.FolderPublic.Notification.NotificationUtil;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LikeHelper {

    private final MaterialCardView material_card_view_like;

    private FirebaseFirestore firebaseFirestore;

    private DocumentReference contentsDB, masterContentsDB, userDB, masterDB;
    private FirebaseUser firebaseUser;

    private String collection, contentsID, userID, image, title, category, authUID = "";
    private int likes;
    /**
     * Becomes true once the user's like marker is found or a like is sent from this instance;
     * after that, taps only show the already-liked message.
     */
    private boolean isAlreadyChecked = false;

    private Activity activity;

    public LikeHelper(Activity activity, String collection, String category, String contentsID, String title, String image, int likes, String userID) {
        this.activity = activity;
        this.firebaseFirestore = FirebaseFirestore.getInstance();
        this.material_card_view_like = activity.findViewById(R.id.material_card_view_like);
        this.collection = collection;
        this.contentsID = contentsID;
        this.likes = likes;
        this.category = category;
        this.image = image;
        this.title = title;
        this.userID = userID;

        // Sub-document ids join the collection and content id with a dash, e.g. collection "MAP"
        // and id "abc" give "MAP-abc"; masterDB is the uploader's user document that holds
        // totalLikes.
        this.contentsDB = firebaseFirestore.collection(collection).document(contentsID);
        this.masterContentsDB = firebaseFirestore.collection("USERS").document(userID).collection("UPLOAD").document(collection + "-" + contentsID);
        this.masterDB = firebaseFirestore.collection("USERS").document(userID);
    }

    public void initialize() {
        // userDB needs the signed-in UID, so it is built here rather than in the constructor; with
        // no user or a blank UID, no check runs and no tap handler is attached.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            authUID = firebaseUser.getUid();
            if (!authUID.isBlank() && authUID != null) {
                userDB = firebaseFirestore.collection("USERS").document(authUID).collection("LIKES").document(collection + "-" + contentsID);
                // checkLike only starts a read, while pushLike attaches the handler at once, so a
                // tap before the read returns still sees isAlreadyChecked as false.
                checkLike();
                pushLike();
            }
        }
    }

    private void checkLike() {
        // A failed read or a missing marker leaves the flag false; only an existing marker
        // document sets it.
        userDB.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot documentSnapshot = task.getResult();
                if (documentSnapshot != null) {
                    if (documentSnapshot.exists()) {
                        isAlreadyChecked = true;
                    }
                }
            }
        });
    }

    private void pushLike() {
        material_card_view_like.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (authUID != null) {
                    if (!isAlreadyChecked) {

                        if (authUID != null) {
                            likes = likes + 1;
                            Toast.makeText(activity, R.string.you_liked_content, Toast.LENGTH_SHORT).show();
                            addContentsLike();
                            addToUserLikeDatabase();
                            // The flag is set once both writes have started, not when they
                            // succeed, so a failed write still blocks further taps in this
                            // instance.
                            isAlreadyChecked = true;
                        }
                    } else {
                        Toast.makeText(activity, R.string.you_have_already_liked, Toast.LENGTH_SHORT).show();
                    }
                }

            }


        });
    }

    private void addContentsLike() {
        // Firestore may rerun apply when the document changes underneath, so the count is read
        // inside the transaction; e.g. a stored 41 becomes 42. A missing likes field makes
        // requireNonNull throw and fails the transaction.
        firebaseFirestore.runTransaction(new Transaction.Function<Object>() {
            @Override
            public Object apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(contentsDB);
                long addLike = Objects.requireNonNull(snapshot.getLong("likes")).intValue() + 1;
                transaction.update(contentsDB, "likes", (int) addLike);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                    // Runs only after the content's count commits, so a failed content update
                    // leaves the uploader's totalLikes unchanged.
                    addMasterContentsTotalLikes();
            }
        });
    }

    private void addToUserLikeDatabase() {
        Map<String, Object> map = new HashMap<>();
        map.put("collection", collection);
        map.put("id", contentsID);
        map.put("performedDate", UTC_TIME.getUTC());
        // The merge write creates or updates the marker that checkLike looks for on later visits.
        userDB.set(map, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        if (authUID != null) {
                            if (userID != null) {
                                // Likes on one's own content still count, but send no message.
                                if (!authUID.equals(userID)) {
                                    pushFireStoreMessage();
                                }
                            }
                        }
                    }
                });
    }


    private void addMasterContentsTotalLikes() {
        firebaseFirestore.runTransaction(new Transaction.Function<Object>() {
            @Override
            public Object apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(masterDB);
                // Same read-then-add step on the uploader's user document; a missing totalLikes
                // field fails this transaction.
                long addLike = Objects.requireNonNull(snapshot.getLong("totalLikes")).intValue() + 1;
                transaction.update(masterDB, "totalLikes", (int) addLike);
                return null;
            }
        });
    }

    private void pushFireStoreMessage() {
        Map<String, Object> map = new HashMap<>();
        map.put("collection", collection);
        map.put("id", contentsID);
        map.put("performedDate", UTC_TIME.getUTC());
        map.put("user", authUID);
        map.put("type", "LIKE");

        // The message id combines content and liker, e.g. "MAP-abc-u1-LIKE", so each user leaves
        // at most one like message per content; when it already exists, both the write and the
        // notification are skipped.
        firebaseFirestore.collection("USERS").document(userID).collection("MESSAGE").document(collection + "-" + contentsID + "-" + authUID + "-LIKE").get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (!documentSnapshot.exists()) {
                            firebaseFirestore.collection("USERS").document(userID).collection("MESSAGE").document(collection + "-" + contentsID + "-" + authUID + "-LIKE").set(map)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void unused) {
                                            pushNotification();
                                        }
                                    });
                        }
                    }
                });
    }

    private void pushNotification() {
        NotificationUtil notificationUtil = new NotificationUtil();
        // When NotificationUtil reports an id for the uploader, the uploader's document gets
        // notification set to true and the id is logged.
        notificationUtil.getNotificationIDbyUserID(userID);
        notificationUtil.setOnFinish(new NotificationUtil.onFinishedListener() {
            @Override
            public void taskFinish(String notificationID) {
                firebaseFirestore.collection("USERS").document(userID).update("notification", true).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("MCPEHUB", "NOTI: " + notificationID);
                        HashMap<String, String> map =  new HashMap<>();
                        map.put("collection", collection);
                        map.put("contentsID", contentsID);
                    }
                });
            }
            @Override
            public void onTaskFailed() {

            }

        });
    }
}
