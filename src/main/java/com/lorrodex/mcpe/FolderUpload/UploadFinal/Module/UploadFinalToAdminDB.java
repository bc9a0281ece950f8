/*
 * Writes the main content map to Firestore as the document randomDocumentID in the collection
 * named "ADMIN_" followed by category. The write starts in the constructor, and the listener is
 * told once whether it succeeded.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;

import java.util.Map;

public class UploadFinalToAdminDB {
    private Context context;
    private String category, randomDocumentID;
    private Map<String, Object> mainData;
    private StateListener stateListener;

    /**
     * Must be chained straight onto the constructor, since the write is already running; Firestore
     * delivers its callbacks later on the main thread.
     */
    public UploadFinalToAdminDB setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public UploadFinalToAdminDB(Context context, String category, String randomDocumentID,
                                Map<String, Object> mainData) {
        this.context = context;
        this.category = category;
        this.randomDocumentID = randomDocumentID;
        this.mainData = mainData;
        execute();
    }

    private void execute() {
        // For example, category "MAPS" and id "d1" give ADMIN_MAPS/d1; set() replaces the whole
        // document, so a second write with the same id overwrites the earlier content.
        FirebaseFirestore.getInstance().collection("ADMIN_" + category).document(randomDocumentID)
                .set(mainData).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        stateListener.onSuccess(context.getString(R.string.uld_msg_uploading_contents_complete));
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
