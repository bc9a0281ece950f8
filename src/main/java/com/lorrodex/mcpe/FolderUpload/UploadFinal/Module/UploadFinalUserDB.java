/*
 * Records an upload under the user's own Firestore data: the map is written to
 * USERS/firebaseUserID/UPLOAD_REVIEW as a document whose id joins the map's "collection" entry and
 * randomDocumentID. The write starts in the constructor, and the listener is told once whether it
 * succeeded.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.Map;

public class UploadFinalUserDB {
    private Context context;
    private String category, randomDocumentID, firebaseUserID;
    private StateListener stateListener;
    /**
     * The constructor replaces this with its argument before execute() reads it.
     */
    private Map<String, Object> userData = new HashMap<>();

    /**
     * Must be chained straight onto the constructor, since the write is already running; its
     * callbacks come later on the main thread.
     */
    public UploadFinalUserDB setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public UploadFinalUserDB(Context context, String category, String randomDocumentID,
                             Map<String, Object> userData, String firebaseUserID) {
        this.context = context;
        this.category = category;
        this.randomDocumentID = randomDocumentID;
        this.userData = userData;
        this.firebaseUserID = firebaseUserID;
        execute();
    }

    private void execute() {
        FirebaseFirestore.getInstance().collection("USERS").document(firebaseUserID)
                .collection("UPLOAD_REVIEW").document(userData.get("collection")
                        + "-" + randomDocumentID).set(userData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        stateListener.onSuccess(context.getString(R.string.uld_msg_uploading_user_data_complete));
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        errMsg();
                    }
                });
    }

    private void errMsg() {
        stateListener.onFailed(context.getString(R.string.err_msg_default));
    }

    public interface StateListener {
        void onSuccess(String msg);

        void onFailed(String msg);
    }
}
