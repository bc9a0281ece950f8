/*
 * Records one download of a content item in Firestore. pushDownloadRecord always increments the
 * item's "downloads" counter. When a user is signed in, it also saves the item under that user's
 * DOWNLOADS and increments "totalDownloads" on the USERS document named by userID. If that
 * document belongs to someone other than the downloader, a one-time MESSAGE document is written,
 * and only after that write succeeds is a push notification sent. The constructor builds the
 * document references, but the per-user ones only when a user is signed in, and pushDownloadRecord
 * checks the same condition before using them.
 */
package com.lorrodex.mcpe.FolderPublic.Download;

import android.app.Activity;
import android.util.Log;

import com.deeplabstudio.fcmsend.FCMSend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Transaction;
import com.lorrodex.mcpe.FolderPublic.Notification.NotificationUtil;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.Variable.Variable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RecordDownloadHelper {
    private FirebaseFirestore firebaseFirestore;
    private DocumentReference contentsDB, userDB, masterDB,masterContentsDB;
    private Activity activity;
    private FirebaseUser firebaseUser;
    /**
     * authUID defaults to an empty string, so the isBlank checks work when nobody is signed in.
     */
    private String collection,authUID = "",contentsID,userID = "",language,category,image,title;
    public RecordDownloadHelper(Activity activity, String category, String collection, String contentsID, String title, String image , String userID){
        this.activity = activity;
        this.firebaseFirestore = FirebaseFirestore.getInstance();
        this.contentsDB = firebaseFirestore.collection(collection).document(contentsID);
        this.collection = collection;
        this.contentsID = contentsID;
        this.userID = userID;
        this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (this.firebaseUser != null) authUID  = this.firebaseUser.getUid();
        // When this fails, userDB, masterContentsDB and masterDB stay null.
        if (!authUID.isBlank()) {
            this.userDB = firebaseFirestore.collection("USERS").document(authUID).collection("DOWNLOADS").document(collection + "-" + contentsID);
            this.masterContentsDB = firebaseFirestore.collection("USERS").document(authUID).collection("UPLOAD").document(collection + "-" + contentsID);
            this.masterDB = firebaseFirestore.collection("USERS").document(userID);
        }
        // The language is the part of the collection name before the first underscore, for example
        // "ENG_MAPS" gives "ENG". A name with no underscore is used whole.
        this.language = collection.split("_")[0];
        this.category = category;
        this.title = title;
        this.image = image;
    }
    public void pushDownloadRecord(){
        // This counter is incremented for signed-out users as well.
        addContentsDownload();
        if (!authUID.isBlank()) {
            addDownloadedContents();
            addMasterDownload();
            if (this.authUID != null && userID != null && !authUID.equals(userID)){
                pushFireStoreMessage();
            }
        }

    }
    private void addMasterDownload(){
        Log.d("MCPEHUB", "addMasterDownload");
        firebaseFirestore.runTransaction((Transaction.Function<Void>) transaction -> {
            // The read and the write share one transaction, so concurrent downloads are retried
            // rather than losing increments. A missing "totalDownloads" field makes requireNonNull
            // throw, and that fails the transaction without writing anything.
            transaction.update(masterDB,"totalDownloads",Objects.requireNonNull(transaction.get(masterDB).getLong("totalDownloads")).intValue() + 1);
            return null;
        });
    }
    private void addDownloadedContents() {
        Log.d("MCPEHUB", "addDownloadedContents");
        Map<String, Object> data = new HashMap<>();
        data.put("collection", collection);
        data.put("id", contentsID);
        data.put("performedDate", UTC_TIME.getUTC());
        // The document id combines the collection and the item id, so downloading the same item
        // again updates one document. Merge refreshes performedDate and keeps any other fields.
        userDB.set(data, SetOptions.merge());
    }
    private void addContentsDownload() {
        firebaseFirestore.runTransaction((Transaction.Function<Void>) transaction -> {
            // Same read-then-write increment as addMasterDownload, applied to the item's
            // "downloads" field. It fails in the same way if the field is absent.
            transaction.update(contentsDB,"downloads",Objects.requireNonNull(transaction.get(contentsDB).getLong("downloads")).intValue() + 1);
            return null;
        });
    }
    private void pushFireStoreMessage(){
        Log.d("MCPEHUB", "pushFireStoreMessage");
        Map<String, Object> MESSAGE = new HashMap<>();
        MESSAGE.put("collection",collection);
        MESSAGE.put("id", contentsID);
        MESSAGE.put("performedDate", UTC_TIME.getUTC());
        MESSAGE.put("user",authUID );
        MESSAGE.put("type","DOWNLOAD");
        // Only the first download by this user creates a message and a notification
        firebaseFirestore.collection("USERS").document(userID).collection("MESSAGE").document(collection + "-" + contentsID + "-" + authUID + "-DOWNLOAD").get().addOnSuccessListener(
                documentSnapshot -> {
                    if (!documentSnapshot.exists()){
                        // The id joins collection, item id, downloader id and "DOWNLOAD" with
                        // hyphens, for example "ENG_MAPS-abc-u1-DOWNLOAD", giving one message per
                        // downloader and item.
                        firebaseFirestore.collection("USERS").document(userID).collection("MESSAGE").document(collection + "-" + contentsID+ "-" + authUID + "-DOWNLOAD").set(MESSAGE).addOnSuccessListener(
                                unused -> pushNotification()
                        );

                    }
                }
        );
    }
    /**
     * First looks up the owner's notification id through NotificationUtil. When the lookup
     * finishes, the owner's "notification" flag is set to true, and only after that succeeds is an
     * FCM message sent to that id, carrying the collection and item id as data.
     */
    private void pushNotification(){
        Log.d("MCPEHUB", "pushNotification");
        NotificationUtil NOTIFICATIONUTIL = new NotificationUtil();
        NOTIFICATIONUTIL.getNotificationIDbyUserID(userID);
        NOTIFICATIONUTIL.setOnFinish(new NotificationUtil.onFinishedListener() {
            @Override
            public void taskFinish(String ID) {
                firebaseFirestore.collection("USERS").document(userID).update("notification",true)
                        .addOnSuccessListener(unused -> {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("collection", collection);
                            data.put("contentsID", contentsID);
                            String imageUrl = "https://upload.wikimedia.org/wikipedia/commons/thumb/b/b6/Image_created_with_a_mobile_phone.png/1024px-Image_created_with_a_mobile_phone.png";
                            FCMSend.SetServerKey(Variable.SERVER_KEY);
                            new FCMSend.Builder(ID)
                                    .setTitle("<Title>")
                                    .setBody("<Message>")
                                    .setImage(imageUrl)
                                    .setData(data)
                                    .send();
                        });
            }
            // A failed id lookup sends nothing and sets no flag.
            @Override
            public void onTaskFailed() {}
        });
    }

}
