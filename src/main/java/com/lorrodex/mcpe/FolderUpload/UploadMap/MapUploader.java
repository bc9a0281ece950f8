/*
 * Uploads a .mcworld world file together with its thumbnail, preview images and text details,
 * after checking the saved upload preferences. perform checks each required field in turn and
 * stops with a toast at the first gap; when all pass it shows the progress dialog and starts a
 * chain of steps. Each step builds a module, sets a listener, and its onSuccess calls the next
 * step: document ID, thumbnail, world file, previews, metadata, user record, admin record. Results
 * are kept in fields (randDocID, thumbnailUrl, downloadFileID, previewsArrayList) that later steps
 * read, so the order matters, and any onFailed hands the error to the shared failure message and
 * ends the chain.
 */
package com.lorrodex.mcpe.FolderUpload.UploadMap;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

public class MapUploader {

	private UploadFinalMessage                uploadFinalMessage;

	private PREF_UPLOAD _prefUPLOAD;
	private PREF_CONTENTS _prefCONTENTS;

	private final UploadImageHelper _uploadImageHelper;
	private FirebaseUser firebaseUser;

	private Context context;
	private DialogProgressLoading dialogProgressLoading;

	private File file = null;

	private ArrayList<String>                 previewsArrayList;

	private String thumbnailUrl;
	/**
	 * Starts empty and is set from the reference returned by the document-ID step; every later
	 * step uses it as the key for the thumbnail, file, previews and both database records.
	 */
	private String randDocID = "";
	private String downloadFileID;

	/**
	 * PREF_CONTENTS and the image helper are bound to the category stored in PREF_UPLOAD when this
	 * constructor runs, while the upload steps read the category again each time they run.
	 */
	public MapUploader(Context context, DialogProgressLoading dialogProgressLoading) {
		this.context = context;
		this._prefUPLOAD = new PREF_UPLOAD(context);
		this._prefCONTENTS = new PREF_CONTENTS(context, _prefUPLOAD.getCategory());
		this._uploadImageHelper = new UploadImageHelper(context, _prefUPLOAD.getCategory());
		this.dialogProgressLoading = dialogProgressLoading;
		this.uploadFinalMessage = new UploadFinalMessage(context, dialogProgressLoading);
	}
	/**
	 * The current user and the file path are read again on every call. The checks run in a fixed
	 * order: user, category, title, filter, language, thumbnail URI and its match, preview URIs
	 * and their match, description, world file, version. The first failing check shows its toast
	 * and returns before the dialog opens or any upload starts.
	 */
	public void perform() {
		firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		// The world file is expected at a fixed path under the external cache directory;
		// getStringObjectMap later reads its length from this same field.
		file = new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP/MAP.mcworld");

		if (firebaseUser == null) {
			Toast.makeText(context, R.string.no_user, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefUPLOAD.getCategory() == null || _prefUPLOAD.getCategory().isBlank()) {
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getTitle() == null || _prefCONTENTS.getTitle().isBlank()) {
			Toast.makeText(context, R.string.no_title, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getFilter() == null || _prefCONTENTS.getFilter().isBlank()) {
			Toast.makeText(context, R.string.no_filter, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank()) {
			Toast.makeText(context, R.string.no_language, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getSingleImageUriString() == null || _prefCONTENTS.getSingleImageUriString().isBlank()) {
			Toast.makeText(context, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!_uploadImageHelper.checkForSingleImageMatch()) {
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The condition holds only when the stored preview list has no entries, so a single
		// preview is enough to pass.
		if (_prefCONTENTS.getMultipleImagesUriString().size() == 0 && _prefCONTENTS.getMultipleImagesUriString().size() <= 1) {
			Toast.makeText(context, R.string.no_preview, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!_uploadImageHelper.checkForMultipleImageMatch()) {
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getDescription() == null || _prefCONTENTS.getDescription().isBlank()) {
			Toast.makeText(context, R.string.no_description, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!file.exists()) {
			Toast.makeText(context, R.string.no_map_file, Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefUPLOAD.getVersion() == null || _prefUPLOAD.getVersion().isBlank()) {
			Toast.makeText(context, R.string.no_version, Toast.LENGTH_SHORT).show();
			return;
		}

		// INITIALIZE ARRAY LIST
		previewsArrayList = new ArrayList<>();

		// SHOW PROGRESS_BAR DIALOG
		dialogProgressLoading.showDialog();
		dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_starting_to_upload));
		dialogProgressLoading.setTitle(context.getString(R.string.posting));

		// READY TO UPLOAD
		getRandomDocumentID();
	}
	// READY TO UPLOAD
	private void getRandomDocumentID() {
		// The ID of the returned document becomes randDocID before the thumbnail step runs,
		// because every storage path and record after this point is keyed by it.
		UploadFinalGetRandomDocID getRandomDocIDs = new UploadFinalGetRandomDocID(context);
		getRandomDocIDs.setStateListener(new UploadFinalGetRandomDocID.StateListener() {
			@Override
			public void onSuccess(DocumentReference reference) {
				randDocID = reference.getId();
				dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_ready_to_upload));
				uploadThumbnail();
			}
			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
	}
	// UPLOAD COVER
	private void uploadThumbnail() {
		UploadFinalThumbnail uploadFinalThumbnail = new UploadFinalThumbnail(context,
				_prefUPLOAD.getCategory(),
				randDocID,
				_uploadImageHelper.getSingleImagesUri());
		uploadFinalThumbnail.setStateListener(new UploadFinalThumbnail.StateListener() {
			@Override
			public void onSuccess(Uri downloadUri) {
				// Kept for the admin record built at the end of the chain.
				thumbnailUrl = downloadUri.toString();
				dialogProgressLoading.setText(context.getString(R.string.uld_msg_uploading_file_prepare));
				uploadFile();
			}
			@Override
			public void onProgress(double percentage) {
				// The percentage is cast to int, which drops the fraction, so 57.9 is shown as
				// "57%...".
				dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_uploading_thumbnail).concat(" " + (int)percentage + "%..."));
			}
			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
	}
	// UPLOAD FILE (.mcworld)
	private void uploadFile() {
		// The world file is sent with the ".mcworld" extension under the same category and
		// document ID; start() is called only after the listener is set, so no callback is missed.
		UploadFinalFile upload = new UploadFinalFile(context,
				_prefUPLOAD.getCategory(),
				randDocID,
				file,
				".mcworld");
		upload.setStateListener(new UploadFinalFile.StateListener() {
			@Override
			public void onSuccess(B2UploadFileResponse response) {
				// This file ID is the only link to the uploaded file; uploadMetaData builds the
				// download URL from it.
				downloadFileID = response.getFileId();
				uploadPreviews();
			}

			@Override
			public void onProgress(String text) {
				// The text is posted to the main looper so the dialog is changed on the main
				// thread even when this callback arrives on another thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						dialogProgressLoading.setText(text);
					}
				});
			}

			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
		upload.start();
	}
	// UPLOAD PREVIEWS (IMAGES)
	private void uploadPreviews() {
		UploadFinalPreviews uploadFinalPreviews = new UploadFinalPreviews(context,
				_prefUPLOAD.getCategory(),
				randDocID,
				_uploadImageHelper.getMultipleImagesUri());
		uploadFinalPreviews.setStateListener(new UploadFinalPreviews.StateListener() {
			@Override
			public void onProgress(String text) {
				dialogProgressLoading.setText(text);
			}
			@Override
			public void onSuccess(ArrayList<String> arrayList) {
				// Replaces the empty list created in perform with the URLs returned for the
				// uploaded previews.
				previewsArrayList = arrayList;
				uploadMetaData();
			}
			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
	}
	// UPLOAD TEXT_DATA
	private void uploadMetaData() {
		Map<String, Object> metaDataMap = new HashMap<>();
		// The URL joins the configured download base, the by-ID download path and the stored file
		// ID; for file ID "abc" it ends in "?fileId=abc".
		metaDataMap.put("downloadUrl", B2Settings.getDownloadUrl() + "/b2api/v1/b2_download_file_by_id?fileId=" + downloadFileID);
		metaDataMap.put("description", _prefCONTENTS.getDescription());
		metaDataMap.put("previews", previewsArrayList);

		UploadFinalMetaData uploadFinalMetaData = new UploadFinalMetaData(context,
				_prefUPLOAD.getCategory(),
				randDocID,
				metaDataMap);
		uploadFinalMetaData.setStateListener(new UploadFinalMetaData.StateListener() {
			@Override
			public void onSuccess(String text) {
				dialogProgressLoading.setText(text);
				uploadDataToUserDB();
			}
			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
	}
	// UPLOAD DATA TO USER_DB (COLLECTION, ID AND DATE CREATED)
	private void uploadDataToUserDB() {
		Map<String, Object> userDbMap = new HashMap<>();
		// The collection name is the language code and category joined by an underscore, so
		// language "en" with category "maps" gives "en_maps".
		userDbMap.put("collection", _prefUPLOAD.getLanguageCode() + "_" + _prefUPLOAD.getCategory());
		userDbMap.put("id", randDocID);
		userDbMap.put("date", UTC_TIME.getUTC());

		// The record is written for the signed-in user's UID, which was checked for null in
		// perform.
		UploadFinalUserDB uploadFinalUserDB = new UploadFinalUserDB(context, _prefUPLOAD.getCategory(), randDocID, userDbMap, firebaseUser.getUid());
		uploadFinalUserDB.setStateListener(new UploadFinalUserDB.StateListener() {
			@Override
			public void onSuccess(String text) {
				dialogProgressLoading.setText(text);
				uploadToAdminDB();
			}
			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
	}
	// UPLOAD DATA TO ADMIN_DB (TEXT_DATA)
	private void uploadToAdminDB() {
		Map<String, Object> adminDbMap = getStringObjectMap();

		UploadFinalToAdminDB uploadFinalToAdminDB = new UploadFinalToAdminDB(context, _prefUPLOAD.getCategory(), randDocID, adminDbMap);
		uploadFinalToAdminDB.setStateListener(new UploadFinalToAdminDB.StateListener() {
			@Override
			public void onSuccess(String text) {
				// Only this final success closes the dialog; a failure at any earlier step goes to
				// uploadFinalMessage instead.
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				dialogProgressLoading.wasShowing = false;
				dialogProgressLoading.closeDialog();
			}
			@Override
			public void onFailed(String error) {
				uploadFinalMessage.showFailedMessage(error);
			}
		});
	}

	/**
	 * Builds the admin record. fileSize is the world file's length in bytes when this runs, likes
	 * and downloads start at 0, and a version ending in " (BETA)" is stored without that suffix.
	 */
	@NonNull
	private Map<String, Object> getStringObjectMap() {

		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("userID", firebaseUser.getUid());
		resultMap.put("fileSize", (long) file.length());
		resultMap.put("thumbnail", thumbnailUrl);
		resultMap.put("date", UTC_TIME.getUTC());
		resultMap.put("price", _prefCONTENTS.getPrice());
		resultMap.put("title", _prefCONTENTS.getTitle());
		resultMap.put("filter", _prefCONTENTS.getFilter());
		resultMap.put("language", _prefUPLOAD.getLanguageCode());
		resultMap.put("version", _prefUPLOAD.getVersion().replace(" (BETA)", ""));
		resultMap.put("likes", 0);
		resultMap.put("downloads", 0);
		return resultMap;
	}
}
