/*
 * Writes a map of metadata to Firestore as the document named randomDocumentID in the collection
 * formed by category plus "_COMPLICATED". The write starts in the constructor, and the listener is
 * told once whether it succeeded.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.Map;

public class UploadFinalMetaData {
    private Context context;
    private String category, randomDocumentID, description;
    private StateListener stateListener;
    /**
     * The constructor replaces this with its argument, so the empty map made here is never
     * written.
     */
    private Map<String, Object> metaData = new HashMap<>();

    /**
     * Must be chained straight onto the constructor, since the write is already running; its
     * Firestore callbacks fire later on the main thread.
     */
    public UploadFinalMetaData setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public UploadFinalMetaData(Context context, String category, String randomDocumentID,
                               Map<String, Object> metaData) {
        this.context = context;
        this.category = category;
        this.randomDocumentID = randomDocumentID;
        this.metaData = metaData;
        execute();
    }

    private void execute() {
        // For example, category "MAPS" and id "d1" write to MAPS_COMPLICATED/d1; set() replaces
        // any existing document with that id rather than merging into it.
        FirebaseFirestore.getInstance().collection(category.concat("_COMPLICATED")).document(randomDocumentID)
                .set(metaData).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        stateListener.onSuccess(context.getString(R.string.uld_msg_uploading_meta_data_complete));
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
