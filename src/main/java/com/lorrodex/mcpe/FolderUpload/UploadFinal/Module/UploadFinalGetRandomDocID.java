/*
 * Reserves a new Firestore document id by adding a one-field document to the RANDOM_UID collection
 * and handing back the new document's reference, whose generated id is the result. The request
 * starts in the constructor, and its outcome comes back once through the listener, either as the
 * reference or as a failure message.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.Map;

public class UploadFinalGetRandomDocID {
    private String randDocID = "";
    private Context context;
    private DialogProgressLoading dialogProgressLoading;
    private UploadFinalMessage uploadFinalMessage;
    public StateListener stateListener;

    /**
     * The request is already in flight when this runs; this works because Firestore task listeners
     * fire later on the main thread, so the call must be chained onto the constructor in the same
     * main-thread turn.
     */
    public UploadFinalGetRandomDocID setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public UploadFinalGetRandomDocID(Context context) {
        this.context = context;
        execute();
    }

    /**
     * Firestore generates the document id on add(); this map only gives the new document a single
     * field.
     */
    private void execute() {
        Map<String, Object> uid = new HashMap<>();
        uid.put("random", "");

        FirebaseFirestore.getInstance().collection("RANDOM_UID").add(uid)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // A null reference is reported as failure, so onSuccess always gets a
                        // usable reference.
                        if (documentReference != null) {
                            stateListener.onSuccess(documentReference);
                        } else {
                            errMsg();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        errMsg();
                    }
                });
    }

    private void errMsg() {
        stateListener.onFailed(context.getResources().getString(R.string.err_msg_default));
    }

    public interface StateListener {
        void onSuccess(DocumentReference documentReference);

        void onFailed(String msg);
    }
}
