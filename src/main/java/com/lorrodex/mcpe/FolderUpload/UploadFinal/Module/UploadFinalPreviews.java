/*
 * Uploads each preview image to Firebase Storage under category/randomDocumentID, then collects
 * each file's download URL into a list that is handed to the listener once every URL is present.
 * All uploads start together in the constructor, and each reports its progress as text. A failed
 * upload or URL lookup calls onFailed once for each failing image; onSuccess then never fires,
 * because that image's slot stays null.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class UploadFinalPreviews {
    private Context context;
    private String category, randomDocumentID;
    /**
     * Has the same size and order as multipleImagesURIList; a null entry marks a preview whose URL
     * has not arrived yet.
     */
    private ArrayList<String> previewsArrayList;
    private ArrayList<Uri> multipleImagesURIList;
    private StateListener stateListener;

    /**
     * Must be chained straight onto the constructor, since the uploads are already running; their
     * callbacks fire later on the main thread.
     */
    public UploadFinalPreviews setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public UploadFinalPreviews(Context context, String category, String randomDocumentID, ArrayList<Uri> multipleImagesURIList) {
        this.context = context;
        this.category = category;
        this.previewsArrayList = new ArrayList<>();
        this.randomDocumentID = randomDocumentID;
        this.multipleImagesURIList = multipleImagesURIList;
        execute();
    }

    /**
     * With an empty URI list no upload starts, so neither onSuccess nor onFailed is ever called.
     */
    private void execute() {

        // All uploads start at once; each URL is stored at its own index, so the list keeps the
        // preview order whatever order the uploads finish in.
        for (int i = 0; i < multipleImagesURIList.size(); ++i) previewsArrayList.add(null);
        for (int i = 0; i < multipleImagesURIList.size(); ++i) {
            final int index = i;
            // File names count from one: the image at index 0 becomes
            // category/randomDocumentID/preview_1.webp, the image at index 1 becomes
            // preview_2.webp, and so on.
            FirebaseStorage.getInstance().getReference(category).child(randomDocumentID).
                    child("preview_" + (i + 1) + ".webp")
                    .putFile(multipleImagesURIList.get(i))
                    .addOnProgressListener(task -> {
                        // Each upload reports its own percentage, so messages from different
                        // previews interleave; for example, 512 of 2048 bytes gives 25.0, shown as
                        // the uploading text followed by " 25%...".
                        double progress = (task.getBytesTransferred() * 100.0 / task.getTotalByteCount());
                        stateListener.onProgress(context.getString(R.string.uld_msg_uploading_previews) +
                                " " + (int) progress + "%...");

                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            if (taskSnapshot != null) {
                                StorageReference storageReference = taskSnapshot.getStorage();
                                storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        if (uri != null) {
                                            // Task listeners run on the main thread, so these set
                                            // and contains calls do not race each other.
                                            previewsArrayList.set(index, uri.toString());
                                            // Report success once every preview has its download URL
                                            if (!previewsArrayList.contains(null)) {
                                                stateListener.onSuccess(previewsArrayList);
                                            }
                                        } else {
                                            errMsg();
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        errMsg();
                                    }
                                });
                            } else {
                                errMsg();
                            }
                        }
                    }).addOnFailureListener(e -> errMsg());
        }
    }

    private void errMsg() {
        stateListener.onFailed(context.getString(R.string.err_msg_default));
    }

    public interface StateListener {
        void onProgress(String msg);

        void onSuccess(ArrayList<String> imagesList);

        void onFailed(String msg);
    }
}
