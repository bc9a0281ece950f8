/*
 * Uploads one thumbnail image to Firebase Storage as category/randomDocumentID/thumbnail.webp,
 * then looks up its download URL and passes that URL to onSuccess. The upload starts in the
 * constructor, and progress is reported as a raw percentage. Each run ends in either onSuccess or
 * a single onFailed, whether the failure comes from the upload or from the URL lookup.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorrodex.mcpe.R;

public class UploadFinalThumbnail {
    private Context context;
    private String category, randomDocumentID;
    private Uri imageUri;
    public StateListener stateListener;

    /**
     * Must be chained straight onto the constructor, since the upload is already running; its
     * callbacks fire later on the main thread.
     */
    public UploadFinalThumbnail setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public UploadFinalThumbnail(Context context, String category, String randomDocumentID, Uri imageUri) {
        this.context = context;
        this.category = category;
        this.randomDocumentID = randomDocumentID;
        this.imageUri = imageUri;
        execute();
    }

    private void execute() {
        // A second upload with the same category and id writes to the same path and replaces the
        // earlier file.
        FirebaseStorage.getInstance().getReference(category).child(randomDocumentID).
                child("thumbnail.webp")
                .putFile(imageUri)
                .addOnProgressListener(task -> {
                    // The percentage is passed on unrounded, for example 300 of 1200 bytes gives
                    // 25.0; the listener decides how to show it.
                    double progress = ((100.0 * task.getBytesTransferred()) / task.getTotalByteCount());
                    stateListener.onProgress(progress);

                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // A null snapshot and a null URL both count as failure, so onSuccess
                        // always gets a non-null Uri.
                        if (taskSnapshot != null) {
                            StorageReference storageReference = taskSnapshot.getStorage();
                            storageReference.getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            if (uri != null) {
                                                stateListener.onSuccess(uri);
                                            } else {
                                                errorMsg();
                                            }
                                        }
                                    }).addOnFailureListener(e -> errorMsg());
                        } else {
                            errorMsg();
                        }
                    }
                }).addOnFailureListener(e -> errorMsg());
    }

    private void errorMsg() {
        stateListener.onFailed(context.getResources().getString(R.string.err_msg_default));
    }

    public interface StateListener {
        void onProgress(double progress);

        void onSuccess(Uri imageUri);

        void onFailed(String msg);
    }
}
