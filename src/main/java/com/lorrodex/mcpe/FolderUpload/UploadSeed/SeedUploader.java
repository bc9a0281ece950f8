/*
 * Validates the stored details of a seed post, then uploads it through a chain of asynchronous
 * steps, each started from the previous step's success callback. The steps are: get a fresh
 * document ID, upload the thumbnail, upload the previews, write the description and preview list
 * as metadata, record the post under the signed-in user, and write the listing entry for the admin
 * side. State passes between steps in fields: randDocID, thumbnailUrl and previewsArrayList are
 * filled by earlier steps and read by later ones, so the order matters. Any failure hands its
 * message to UploadFinalMessage and the chain stops there.
 */
package com.lorrodex.mcpe.FolderUpload.UploadSeed;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalGetRandomDocID;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalMessage;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalMetaData;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalPreviews;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalThumbnail;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalToAdminDB;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalUserDB;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SeedUploader {

    private PREF_UPLOAD _prefUPLOAD;
    private PREF_CONTENTS _prefCONTENTS;
    private DialogProgressLoading dialogProgressLoading;
    private UploadFinalMessage uploadFinalMessage;

    private Context context;
    private final UploadImageHelper _uploadImageHelper;
    private String randDocID = "";
    private FirebaseUser firebaseUser;

    /**
     * The category for both preference readers and the image helper is read once here, so a
     * category changed later is not seen by this object.
     */
    public SeedUploader(Context context, DialogProgressLoading dialogProgressLoading) {
        this.context = context;
        this._prefUPLOAD = new PREF_UPLOAD(context);
        this._prefCONTENTS = new PREF_CONTENTS(context, _prefUPLOAD.getCategory());
        this._uploadImageHelper = new UploadImageHelper(context, _prefUPLOAD.getCategory());
        this.dialogProgressLoading = dialogProgressLoading;
        this.uploadFinalMessage = new UploadFinalMessage(context, dialogProgressLoading);
    }

    private File file = null;
    /**
     * Checks run in a fixed order; the first one that fails shows its toast and returns, and
     * uploadToServer starts only when all of them pass.
     */
    public void perform() {

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        file = new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/SEED/SEED.mcworld");
        /*
            authenticate user
         */
        /*
            1. category must be set
            2. title is not null
            3. seed is not null
            4. check if filter is selected
            5. check if selected language is applied
            6. thumbnail must be set
            7. there must 1 or more preview
            8. there must be a description
            9. version must be set
         */

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user the method returns without any toast.
        if (firebaseUser == null) return;

        // if category null
        if (_prefUPLOAD.getCategory() == null || _prefUPLOAD.getCategory().isBlank()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        // if title null
        if (_prefCONTENTS.getTitle() == null || _prefCONTENTS.getTitle().isBlank()) {
            Toast.makeText(context, R.string.no_title, Toast.LENGTH_SHORT).show();
            return;
        }

        // if seed is null
        if (_prefCONTENTS.getSeed() == null || _prefCONTENTS.getSeed().isBlank()) {
            Toast.makeText(context, R.string.no_seed, Toast.LENGTH_SHORT).show();
            return;
        }

        // if no filter
        if (_prefCONTENTS.getFilter() == null || _prefCONTENTS.getFilter().isBlank()) {
            Toast.makeText(context, R.string.no_filter, Toast.LENGTH_SHORT).show();
            return;
        }

        // if language is not set
        if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank()) {
            Toast.makeText(context, R.string.no_language, Toast.LENGTH_SHORT).show();
            return;
        }

        // if thumbnail uri is null we cannot proceed
        if (_prefCONTENTS.getSingleImageUriString() == null || _prefCONTENTS.getSingleImageUriString().isBlank()) {
            Toast.makeText(context, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
            return;
        }

        // check for file image match
        if (!_uploadImageHelper.checkForSingleImageMatch()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        // if there are no previews we cannot proceed
        if (_prefCONTENTS.getMultipleImagesUriString().size() == 0 && _prefCONTENTS.getMultipleImagesUriString().size() <= 1) {
            Toast.makeText(context, R.string.no_preview, Toast.LENGTH_SHORT).show();
            return;
        }

        // check previews match
        if (!_uploadImageHelper.checkForMultipleImageMatch()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        // description is null or blank
        if (_prefCONTENTS.getDescription() == null || _prefCONTENTS.getDescription().isBlank()) {
            Toast.makeText(context, R.string.no_description, Toast.LENGTH_SHORT).show();
            return;
        }

        // if no version name set
        if (_prefUPLOAD.getVersion() == null || _prefUPLOAD.getVersion().isBlank()) {
            Toast.makeText(context, R.string.no_version, Toast.LENGTH_SHORT).show();
            return;
        }

        // if no error occurred, proceed uploading
        uploadToServer();

    }

    private void uploadToServer() {
        /*
            Start uploading
                1. first get the random document id
                2. upload thumbnail
                3. upload previews
                4. upload metadata (like description, etc.)
                5. upload data to users
                6. upload data to admin and show success message
         */
        previewsArrayList = new ArrayList<>();
        // start progress loading
        dialogProgressLoading.showDialog();
        // The dialog is shown before the first network step, so the progress text set by later
        // callbacks lands in a visible dialog.
        dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_starting_to_upload));
        dialogProgressLoading.setTitle(context.getString(R.string.posting));
        // The chain continues only from this step's success callback, so nothing is uploaded until
        // a document ID exists.
        getRandomDocumentID();
    }

    private void getRandomDocumentID() {
        UploadFinalGetRandomDocID getRandomDocID = new UploadFinalGetRandomDocID(context);
        getRandomDocID.setStateListener(new UploadFinalGetRandomDocID.StateListener() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                // Every later step uses this ID, so the thumbnail, previews, metadata, user record
                // and admin entry all refer to the same document.
                randDocID = documentReference.getId();
                dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_ready_to_upload));
                uploadThumbnail();
            }
            @Override
            public void onFailed(String exception) {
                uploadFinalMessage.showFailedMessage(exception);
            }
        });
    }

    private String thumbnailUrl;
    private void uploadThumbnail() {
        UploadFinalThumbnail uploadFinalThumbnail = new UploadFinalThumbnail(context, _prefUPLOAD.getCategory(), randDocID, _uploadImageHelper.getSingleImagesUri());
        uploadFinalThumbnail.setStateListener(new UploadFinalThumbnail.StateListener() {
            @Override
            public void onSuccess(Uri uri) {
                // Kept as a string for the admin entry built in getStringObjectMap.
                thumbnailUrl = uri.toString();
                uploadPreviews();
            }
            @Override
            public void onProgress(double progress) {
                // The progress value is cut to a whole percent, so 42.7 shows as "42%...".
                dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_uploading_thumbnail).concat(" " + (int) progress + "%..."));
            }
            @Override
            public void onFailed(String exception) {
                uploadFinalMessage.showFailedMessage(exception);
            }
        });
    }

    private ArrayList<String> previewsArrayList;
    private void uploadPreviews() {
        UploadFinalPreviews uploadFinalPreviews = new UploadFinalPreviews(context, _prefUPLOAD.getCategory(), randDocID, _uploadImageHelper.getMultipleImagesUri());
        uploadFinalPreviews.setStateListener(new UploadFinalPreviews.StateListener() {
            @Override
            public void onProgress(String progress) {
                dialogProgressLoading.setText(progress);
            }
            @Override
            public void onSuccess(ArrayList<String> previews) {
                // Replaces the empty list made in uploadToServer; uploadMetaData stores this list
                // under "previews".
                previewsArrayList = previews;
                uploadMetaData();
            }
            @Override
            public void onFailed(String exception) {
                uploadFinalMessage.showFailedMessage(exception);
            }
        });
    }

    private void uploadMetaData() {
        // Only the description and preview URLs go into the metadata; the title, seed and other
        // details go to the admin entry.
        Map<String, Object> data = new HashMap<>();
        data.put("description", _prefCONTENTS.getDescription());
        data.put("previews", previewsArrayList);
        UploadFinalMetaData uploadFinalMetaData = new UploadFinalMetaData(context, _prefUPLOAD.getCategory(), randDocID, data);
        uploadFinalMetaData.setStateListener(new UploadFinalMetaData.StateListener() {
            @Override
            public void onSuccess(String message) {
                dialogProgressLoading.setText(message);
                uploadDataToUserDB();
            }
            @Override
            public void onFailed(String exception) {
                uploadFinalMessage.showFailedMessage(exception);
            }
        });
    }


    private void uploadDataToUserDB() {
        Map<String, Object> data = new HashMap<>();
        // Joins the language code and the category with an underscore, so "en" and "seed" give
        // "en_seed".
        data.put("collection", _prefUPLOAD.getLanguageCode() + "_" + _prefUPLOAD.getCategory());
        data.put("id", randDocID);
        // The time is read here and read again in getStringObjectMap, so the user record and the
        // admin entry each get their own reading.
        data.put("date", UTC_TIME.getUTC());

        UploadFinalUserDB uploadFinalUserDB = new UploadFinalUserDB(context, _prefUPLOAD.getCategory(), randDocID, data, firebaseUser.getUid());
        uploadFinalUserDB.setStateListener(new UploadFinalUserDB.StateListener() {
            @Override
            public void onSuccess(String message) {
                dialogProgressLoading.setText(message);
                uploadToAdminDB();
            }
            @Override
            public void onFailed(String exception) {
                uploadFinalMessage.showFailedMessage(exception);
            }
        });
    }

    private void uploadToAdminDB() {

        Map<String, Object> data = getStringObjectMap();

        UploadFinalToAdminDB uploadFinalToAdminDB = new UploadFinalToAdminDB(context, _prefUPLOAD.getCategory(), randDocID, data);

        uploadFinalToAdminDB.setStateListener(new UploadFinalToAdminDB.StateListener() {
            @Override
            public void onSuccess(String message) {
                // This is the only path in this class that closes the progress dialog directly;
                // failures leave the dialog to UploadFinalMessage.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                dialogProgressLoading.wasShowing = false;
                dialogProgressLoading.closeDialog();
            }
            @Override
            public void onFailed(String exception) {
                uploadFinalMessage.showFailedMessage(exception);
            }
        });
    }

    private Map<String, Object> getStringObjectMap() {
        Map<String, Object> data = new HashMap<>();
        data.put("userID",firebaseUser.getUid());
        data.put("thumbnail", thumbnailUrl);
        data.put("date", UTC_TIME.getUTC());
        data.put("title", _prefCONTENTS.getTitle());
        data.put("filter", _prefCONTENTS.getFilter());
        data.put("language", _prefUPLOAD.getLanguageCode());
        // Every " (BETA)" in the version name is removed before storing; other names are stored
        // unchanged.
        data.put("version", _prefUPLOAD.getVersion().replace(" (BETA)",""));
        data.put("seed", _prefCONTENTS.getSeed());
        // New entries start with zero likes and zero downloads.
        data.put("likes", 0);
        data.put("downloads", 0);
        return data;
    }


}
