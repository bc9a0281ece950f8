/*
 * Posts a user's skin to Firebase as a six-step chain. perform() checks the signed-in user and the
 * saved upload fields, shows the progress dialog, and then starts step 1; each later step starts
 * only from the previous step's success callback, so the steps run strictly in order. Step 1 gets
 * a random document ID, step 2 uploads the 2D image as the thumbnail, step 3 uploads the 3D image
 * to Storage as model.png, and steps 4 to 6 write the description, a user-side record and the full
 * listing record passed to UploadFinalToAdminDB. The fields randDocID, thumbnailUrl and modelUrl
 * carry results from earlier steps to later ones, and perform() sets firebaseUser before any step
 * reads it. A failure at any step shows a failure message and does not start the steps after it.
 */
package com.lorrodex.mcpe.FolderUpload.UploadSkin;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalGetRandomDocID;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalMessage;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalMetaData;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalThumbnail;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalToAdminDB;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalUserDB;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SkinUploader {
    /**
     * Built with the category saved at construction; its skin-image match check is the last gate
     * in perform().
     */
    private final UploadImageHelper _uploadImageHelper;
    private Context context;
    /**
     * _prefCONTENTS is bound to the category read once in the constructor, while the later steps
     * re-read the category from _prefUPLOAD on each call.
     */
    private PREF_UPLOAD _prefUPLOAD;
    private PREF_CONTENTS _prefCONTENTS;
    private FirebaseUser firebaseUser;
    /**
     * Stays empty until step 1 succeeds; steps 2 to 6 use it as the Storage folder name and the
     * document ID, so none of them may run before getRandomDocumentID reports success.
     */
    private String randDocID = "";
    private DialogProgressLoading dialogProgressLoading;
    private UploadFinalMessage uploadFinalMessage;
    /**
     * These are set in steps 2 and 3 and read only in getStringObjectMap during step 6.
     */
    private String thumbnailUrl;
    private String modelUrl;

    /**
     * Reads the category once to build the contents preferences and the image helper;
     * UploadFinalMessage receives the same loading dialog that the steps update.
     */
    public SkinUploader(Context context, DialogProgressLoading dialogProgressLoading) {
        this.context = context;
        _prefUPLOAD = new PREF_UPLOAD(context);
        _prefCONTENTS = new PREF_CONTENTS(context, _prefUPLOAD.getCategory());
        _uploadImageHelper = new UploadImageHelper(context, _prefUPLOAD.getCategory());
        this.dialogProgressLoading = dialogProgressLoading;
        uploadFinalMessage = new UploadFinalMessage(context, dialogProgressLoading);
    }

    /**
     * Checks run in a fixed order and stop at the first problem with a matching toast: category,
     * title, filter, language, both skin images, description, then the image match check. With no
     * signed-in user it returns without any message.
     */
    public void perform() {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        if (!(_prefUPLOAD.getCategory() != null && !_prefUPLOAD.getCategory().isBlank())) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!(_prefCONTENTS.getTitle() != null && !_prefCONTENTS.getTitle().isBlank())) {
            Toast.makeText(context, R.string.no_title, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!(_prefCONTENTS.getFilter() != null && !_prefCONTENTS.getFilter().isBlank())) {
            Toast.makeText(context, R.string.no_filter, Toast.LENGTH_SHORT).show();
            return;
        }

        if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank()) {
            Toast.makeText(context, R.string.no_language, Toast.LENGTH_SHORT).show();
            return;
        }

        if (_prefCONTENTS.getSkin2DImageStringUri().isBlank() || _prefCONTENTS.getSkin3DImageStringUri().isBlank()) {
            Toast.makeText(context, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
            return;
        }

        if (_prefCONTENTS.getDescription().isBlank()) {
            Toast.makeText(context, R.string.no_description, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!_uploadImageHelper.checkForSkinImageMatch()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before step 1 starts, so the steps' setText calls have a visible
        // dialog to update.
        dialogProgressLoading.showDialog();
        dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_starting_to_upload));
        dialogProgressLoading.setTitle(context.getString(R.string.posting));
        getRandomDocumentID();
    }

    //STEP 1 GET RANDOM DOCUMENT ID
    private void getRandomDocumentID() {
        new UploadFinalGetRandomDocID(context).setStateListener(new UploadFinalGetRandomDocID.StateListener() {
            @Override
            public void onSuccess(@NonNull DocumentReference documentReference) {
                // This ID keys the Storage folder and every database write that follows.
                randDocID = documentReference.getId();
                dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_ready_to_upload));
                // Only the path part of the saved 2D image URI string is kept, and it is wrapped
                // again as a file: URI for the thumbnail upload.
                Uri imageUri = Uri.fromFile(new File(Uri.parse(_prefCONTENTS.getSkin2DImageStringUri()).getPath()));
                uploadThumbnail(imageUri);
            }

            @Override
            public void onFailed(String message) {
                uploadFinalMessage.showFailedMessage(message);
            }
        });
    }

    //STEP 2 UPLOAD THUMBNAIL
    private void uploadThumbnail(Uri uri) {
        new UploadFinalThumbnail(context, _prefUPLOAD.getCategory(), randDocID, uri).setStateListener(new UploadFinalThumbnail.StateListener() {
            @Override
            public void onSuccess(Uri uri) {
                // Kept as text for the step 6 map; the 3D image URI is then converted the same way
                // as the 2D one before step 3.
                thumbnailUrl = uri.toString();
                dialogProgressLoading.setText(context.getString(R.string.uld_msg_uploading_file_prepare));
                Uri imageUri = Uri.fromFile(new File(Uri.parse(_prefCONTENTS.getSkin3DImageStringUri()).getPath()));
                uploadFileToStorage(imageUri);
            }

            @Override
            public void onProgress(double progress) {
                // Progress is cut to a whole number, so 57.9 shows as " 57%..." after the base
                // text.
                dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_uploading_thumbnail).concat(" " + (int) progress + "%..."));
            }

            @Override
            public void onFailed(String message) {
                uploadFinalMessage.showFailedMessage(message);
            }
        });
    }

    //STEP 3 UPLOAD FILE
    private void uploadFileToStorage(Uri uri) {
        /*
         * *** FIREBASE Storage ***
         *    |
         *     -> category
         *         |
         *         -> documentID
         *             |
         *             -> model.png
         *
         * ***
         */
        final StorageReference storageReference = FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory());

        // The object name is fixed, so the folder name randDocID is what keeps one post's model
        // apart from another's.
        storageReference.child(randDocID).child("model.png").putFile(uri)
                //to track how much percent the file has been uploaded
                .addOnProgressListener(taskSnapshot -> {
                    // For example, 512 of 2048 bytes gives 100.0 * 512 / 2048 = 25.0, shown as
                    // 25%. The 100.0 literal forces floating-point division, and a total of 0
                    // gives NaN, which the int cast turns into 0.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_uploading_skin_model).concat(" " + (int) progress + "%..."));
                })
                .addOnSuccessListener(taskSnapshot -> {
                    //uploaded successfully
                    Task<Uri> uriTask = taskSnapshot.getStorage().getDownloadUrl();
                    // If fetching the download URL fails, the chain stops and the dialog closes
                    // with an error message, as in the upload failure path below.
                    uriTask.addOnSuccessListener(uri1 -> {
                        // The download URL, not the Storage path, is what step 6 stores as
                        // downloadUrl.
                        modelUrl = uri1.toString();
                        uploadMetaData();
                    }).addOnFailureListener(e -> {
                        // Steps 1, 2 and 4 to 6 pass failures straight to showFailedMessage. This
                        // path first clears wasShowing and closes the dialog itself, then shows
                        // the default error text.
                        dialogProgressLoading.wasShowing = false;
                        dialogProgressLoading.closeDialog();
                        uploadFinalMessage.showFailedMessage(
                                context.getResources().getString(
                                        R.string.err_msg_default));
                    });
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Handled the same way as a failed download-URL fetch: only the default
                        // error text is shown, not the exception's message.
                        dialogProgressLoading.wasShowing = false;
                        dialogProgressLoading.closeDialog();
                        uploadFinalMessage.showFailedMessage(
                                context.getResources().getString(
                                        R.string.err_msg_default));
                    }
                });
    }

    //STEP 4 UPLOAD OTHER METADATA
    private void uploadMetaData() {
        // Only the description goes into this step's map; title, filter and the other listing
        // fields are written in step 6.
        Map<String, Object> metaDataMap = new HashMap<>();
        metaDataMap.put("description", _prefCONTENTS.getDescription());

        new UploadFinalMetaData(context, _prefUPLOAD.getCategory(), randDocID, metaDataMap).setStateListener(new UploadFinalMetaData.StateListener() {
            @Override
            public void onSuccess(String message) {
                // The helper's success message replaces the dialog text before step 5 begins.
                dialogProgressLoading.setText(message);
                uploadDataToUserDB();
            }

            @Override
            public void onFailed(String message) {
                uploadFinalMessage.showFailedMessage(message);
            }
        });
    }

    //STEP 5 UPLOAD DATA TO USER DB
    private void uploadDataToUserDB() {
        Map<String, Object> userDbMap = new HashMap<>();
        // Joins language code and category with an underscore; for example, "en" and "skins" give
        // "en_skins".
        userDbMap.put("collection", _prefUPLOAD.getLanguageCode() + "_" + _prefUPLOAD.getCategory());
        userDbMap.put("id", randDocID);
        // The date is taken here and again in getStringObjectMap, so the two records hold the
        // results of separate getUTC() calls.
        userDbMap.put("date", UTC_TIME.getUTC());

        // Unlike the other writes, this one also receives the signed-in user's UID.
        new UploadFinalUserDB(context, _prefUPLOAD.getCategory(), randDocID, userDbMap, firebaseUser.getUid()).setStateListener(new UploadFinalUserDB.StateListener() {
            @Override
            public void onSuccess(String message) {
                dialogProgressLoading.setText(message);
                uploadToAdminDB();
            }

            @Override
            public void onFailed(String message) {
                uploadFinalMessage.showFailedMessage(message);
            }
        });
    }

    //STEP 6 UPLOAD TO ADMIN DB
    private void uploadToAdminDB() {
        Map<String, Object> map = getStringObjectMap();

        new UploadFinalToAdminDB(context, _prefUPLOAD.getCategory(), randDocID, map).setStateListener(new UploadFinalToAdminDB.StateListener() {
            @Override
            public void onSuccess(String message) {
                // Only this final step shows the success message as a toast and closes the dialog,
                // which makes it the chain's single normal end.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                dialogProgressLoading.wasShowing = false;
                dialogProgressLoading.closeDialog();
            }

            @Override
            public void onFailed(String message) {
                uploadFinalMessage.showFailedMessage(message);
            }
        });
    }

    /**
     * Builds the listing record from the two URLs saved by steps 2 and 3, the user's UID, the
     * saved preferences and a fresh UTC time. Likes and downloads start at the integer 0.
     */
    private Map<String, Object> getStringObjectMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userID", firebaseUser.getUid());
        map.put("downloadUrl", modelUrl);
        map.put("thumbnail", thumbnailUrl);
        map.put("color", _prefCONTENTS.getSkinBackgroundColor());
        map.put("date", UTC_TIME.getUTC());
        map.put("title", _prefCONTENTS.getTitle());
        map.put("filter", _prefCONTENTS.getFilter());
        map.put("language", _prefUPLOAD.getLanguageCode());
        map.put("likes", 0);
        map.put("downloads", 0);
        return map;
    }
}
