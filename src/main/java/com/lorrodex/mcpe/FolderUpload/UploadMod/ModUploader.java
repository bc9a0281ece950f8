/*
 * Checks a pending mod post held in preferences and, if every check passes, publishes it through a
 * fixed chain of asynchronous steps. perform runs the checks, then starts the chain: reserve a
 * document id, upload the thumbnail, the mod file and the previews, write the metadata, record the
 * post under the user, then write the public entry. Each step starts only from the previous step's
 * success callback. The ids and URLs those callbacks store in fields are read by later steps. A
 * failure at any step shows a message through UploadFinalMessage, and no later step is invoked.
 */
package com.lorrodex.mcpe.FolderUpload.UploadMod;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalFile;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalGetRandomDocID;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalMessage;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalMetaData;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalPreviews;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalThumbnail;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalToAdminDB;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.Module.UploadFinalUserDB;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.FolderUtil.network.b2.B2Settings;
import com.lorrodex.mcpe.FolderUtil.network.b2.upload_file.response.B2UploadFileResponse;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModUploader {
    private final PREF_CONTENTS _prefCONTENTS;
    private final PREF_UPLOAD _prefUPLOAD;
    private final UploadImageHelper _uploadImageHelper;
    private Context context;
    private FirebaseUser firebaseUser;
    /**
     * Mod file in the external cache, rebuilt on every perform call from the stored file type; its
     * length later becomes the fileSize value of the public entry.
     */
    private File file;
    private DialogProgressLoading dialogProgressLoading;
    /**
     * previewsArrayList, downloadFileID and thumbnailUrl are filled by the preview, file and
     * thumbnail callbacks; the metadata and admin maps read them, so those writes must come after
     * the uploads.
     */
    private ArrayList<String> previewsArrayList;
    private String downloadFileID;
    private String thumbnailUrl;
    private UploadFinalMessage uploadFinalMessage;

    /**
     * Category is read once here and passed to the content preferences and image helper, so they
     * keep the value from this moment, while perform reads _prefUPLOAD again on each call.
     */
    public ModUploader(Context context, DialogProgressLoading dialogProgressLoading) {
        this.file = null;
        this.context = context;

        this._prefUPLOAD = new PREF_UPLOAD(context);
        this._prefCONTENTS = new PREF_CONTENTS(context, this._prefUPLOAD.getCategory());
        this._uploadImageHelper = new UploadImageHelper(context, this._prefUPLOAD.getCategory());

        this.dialogProgressLoading = dialogProgressLoading;
        this.uploadFinalMessage = new UploadFinalMessage(context, dialogProgressLoading);
    }

    /**
     * Checks run in a fixed order; the first that fails shows its toast and the method returns
     * with nothing uploaded and no dialog shown. For example, a blank title stops at the no_title
     * toast even if the description is also missing.
     */
    public void perform() {
        // Captured once per post; its uid is used later for the user record and for the userID
        // field of the public entry.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The expected file name ends with the stored file type, so a type of .zip gives a name
        // ending MOD.zip; a null or blank type is caught by its own check before the exists check
        // is reached.
        file = new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/MOD/MOD" + _prefCONTENTS.getFileType());

        if (_prefUPLOAD.getCategory() == null || _prefUPLOAD.getCategory().isBlank()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        } else if (_prefCONTENTS.getTitle() == null || _prefCONTENTS.getTitle().isBlank()) {
            Toast.makeText(context, R.string.no_title, Toast.LENGTH_SHORT).show();
        } else if (_prefCONTENTS.getFileType() == null || _prefCONTENTS.getFileType().isBlank()) {
            Toast.makeText(context, R.string.no_file_type, Toast.LENGTH_SHORT).show();
        } else if (_prefCONTENTS.getFilter() == null || _prefCONTENTS.getFilter().isBlank()) {
            Toast.makeText(context, R.string.no_filter, Toast.LENGTH_SHORT).show();
        } else if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank()) {
            Toast.makeText(context, R.string.no_language, Toast.LENGTH_SHORT).show();
        } else if (_prefCONTENTS.getSingleImageUriString() == null || _prefCONTENTS.getSingleImageUriString().isBlank()) {
            Toast.makeText(context, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
        } else if (!_uploadImageHelper.checkForSingleImageMatch()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        } else if (_prefCONTENTS.getMultipleImagesUriString().size() == 0 && _prefCONTENTS.getMultipleImagesUriString().size() <= 1) {
            Toast.makeText(context, R.string.no_preview, Toast.LENGTH_SHORT).show();
        } else if (!_uploadImageHelper.checkForMultipleImageMatch()) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        } else if (_prefCONTENTS.getDescription() == null || _prefCONTENTS.getDescription().isBlank()) {
            Toast.makeText(context, R.string.no_description, Toast.LENGTH_SHORT).show();
        } else if (!file.exists()) {
            Toast.makeText(context, R.string.no_mod_file, Toast.LENGTH_SHORT).show();
        } else if (_prefUPLOAD.getVersion() == null || _prefUPLOAD.getVersion().isBlank()) {
            Toast.makeText(context, R.string.no_version, Toast.LENGTH_SHORT).show();
        } else {
            // Reset for this post; it is replaced by the URL list the preview step returns.
            previewsArrayList = new ArrayList<>();
            // The dialog is shown before the first asynchronous step so the progress text set by
            // every later step has a visible dialog.
            dialogProgressLoading.showDialog();
            dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_starting_to_upload));
            dialogProgressLoading.setTitle(context.getString(R.string.posting));
            getRandomDocumentID();
        }
    }

    /**
     * Document id reserved by the first step; every later upload and database write is keyed by
     * it, so all parts of one post share the same id.
     */
    private String randDocID = "";

    /**
     * First step: obtains a new document reference and keeps only its id; the thumbnail step runs
     * from onSuccess.
     */
    private void getRandomDocumentID() {
        new UploadFinalGetRandomDocID(context).setStateListener(new UploadFinalGetRandomDocID.StateListener() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                randDocID = documentReference.getId();
                dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_ready_to_upload));
                uploadThumbnail();
            }

            @Override
            public void onFailed(String errorMessage) {
                uploadFinalMessage.showFailedMessage(errorMessage);
            }
        });
    }

    /**
     * Uploads the single image held by the helper under the category and document id; the returned
     * URI string becomes the thumbnail field of the public entry.
     */
    private void uploadThumbnail() {
        new UploadFinalThumbnail(context, _prefUPLOAD.getCategory(), randDocID, _uploadImageHelper.getSingleImagesUri())
                .setStateListener(new UploadFinalThumbnail.StateListener() {
                    @Override
                    public void onSuccess(Uri uri) {
                        thumbnailUrl = uri.toString();
                        dialogProgressLoading.setText(context.getString(R.string.uld_msg_uploading_file_prepare));
                        uploadFile();
                    }

                    @Override
                    public void onProgress(double p) {
                        // Progress arrives as a double and is truncated by the int cast, so 42.7
                        // shows as the uploading text followed by " 42%...".
                        dialogProgressLoading.setText(context.getResources()
                                .getString(R.string.uld_msg_uploading_thumbnail)
                                .concat(" ".concat(((int) p) + "%").concat("...")));
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        uploadFinalMessage.showFailedMessage(errorMessage);
                    }
                });
    }

    /**
     * Unlike the other steps, this uploader is run by an explicit start(); on success only the
     * file id from the B2 response is kept, later used to build the download link.
     */
    private void uploadFile() {
        new UploadFinalFile(context, _prefUPLOAD.getCategory(), randDocID, file, _prefCONTENTS.getFileType())
                .setStateListener(new UploadFinalFile.StateListener() {
                    @Override
                    public void onSuccess(B2UploadFileResponse b2UploadFileResponse) {
                        downloadFileID = b2UploadFileResponse.getFileId();
                        uploadPreviews();
                    }

                    @Override
                    public void onProgress(String message) {
                        // Progress is posted to the main looper so the dialog text is changed on
                        // the UI thread, whatever thread reports it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dialogProgressLoading.setText(message);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        uploadFinalMessage.showFailedMessage(errorMessage);
                    }
                }).start();
    }

    /**
     * Uploads every chosen preview image; onSuccess replaces the list with their URLs, which go
     * into the metadata map.
     */
    private void uploadPreviews() {
        new UploadFinalPreviews(context, _prefUPLOAD.getCategory(), randDocID, _uploadImageHelper.getMultipleImagesUri())
                .setStateListener(new UploadFinalPreviews.StateListener() {
                    @Override
                    public void onProgress(String message) {
                        dialogProgressLoading.setText(message);
                    }

                    @Override
                    public void onSuccess(ArrayList<String> previewsUrls) {
                        previewsArrayList = previewsUrls;
                        uploadMetaData();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        uploadFinalMessage.showFailedMessage(errorMessage);
                    }
                });
    }

    /**
     * Writes downloadUrl, description and previews for the document; the success message becomes
     * the dialog text before the user record is written.
     */
    private void uploadMetaData() {
        Map<String, Object> map = new HashMap<>();
        // The link is the B2 download endpoint from B2Settings with the file id appended as its
        // query value.
        map.put("downloadUrl", B2Settings.getDownloadUrl() + "/b2api/v1/b2_download_file_by_id?fileId=" + downloadFileID);
        map.put("description", _prefCONTENTS.getDescription());
        map.put("previews", previewsArrayList);
        new UploadFinalMetaData(context, _prefUPLOAD.getCategory(), randDocID, map)
                .setStateListener(new UploadFinalMetaData.StateListener() {
                    @Override
                    public void onSuccess(String message) {
                        dialogProgressLoading.setText(message);
                        uploadDataToUserDB();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        uploadFinalMessage.showFailedMessage(errorMessage);
                    }
                });
    }

    private void uploadDataToUserDB() {
        Map<String, Object> map = new HashMap<>();
        // Joins language code and category with an underscore, e.g. language en and category mods
        // give en_mods.
        map.put("collection", _prefUPLOAD.getLanguageCode() + "_" + _prefUPLOAD.getCategory());
        map.put("id", randDocID);
        map.put("date", UTC_TIME.getUTC());
        new UploadFinalUserDB(context, _prefUPLOAD.getCategory(), randDocID, map, firebaseUser.getUid())
                .setStateListener(new UploadFinalUserDB.StateListener() {
                    @Override
                    public void onSuccess(String message) {
                        dialogProgressLoading.setText(message);
                        uploadToAdminDB();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        uploadFinalMessage.showFailedMessage(errorMessage);
                    }
                });
    }

    /**
     * Last step: on success the toast shows the returned message and the dialog is closed; this is
     * the only place the chain closes it, failures being handed to UploadFinalMessage.
     */
    private void uploadToAdminDB() {
        Map<String, Object> map = getStringObjectMap();
        new UploadFinalToAdminDB(context, _prefUPLOAD.getCategory(), randDocID, map)
                .setStateListener(new UploadFinalToAdminDB.StateListener() {
                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        dialogProgressLoading.wasShowing = false;
                        dialogProgressLoading.closeDialog();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        uploadFinalMessage.showFailedMessage(errorMessage);
                    }
                });
    }

    /**
     * Builds the public entry: owner uid, file size in bytes, thumbnail URL, UTC date, and the
     * stored price, title, filter, language, type and version.
     */
    private Map<String, Object> getStringObjectMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userID", firebaseUser.getUid());
        map.put("fileSize", file.length());
        map.put("thumbnail", thumbnailUrl);
        map.put("date", UTC_TIME.getUTC());
        map.put("price", _prefCONTENTS.getPrice());
        map.put("title", _prefCONTENTS.getTitle());
        map.put("filter", _prefCONTENTS.getFilter());
        map.put("language", _prefUPLOAD.getLanguageCode());
        map.put("type", _prefCONTENTS.getFileType());
        // Drops the beta suffix, so "1.20 (BETA)" is stored as "1.20"; a version without it is
        // kept unchanged.
        map.put("version", _prefUPLOAD.getVersion().replace(" (BETA)", ""));
        // Both counters start at zero as one boxed Integer used for the likes and downloads keys.
        Integer zero = 0;
        map.put("likes", zero);
        map.put("downloads", zero);
        return map;
    }
}
