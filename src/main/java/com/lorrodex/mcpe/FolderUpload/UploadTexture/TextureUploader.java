/*
 * Validates a texture upload and then publishes it through a chain of asynchronous steps.
 * perform() checks the saved form values and the packed file, then opens the progress dialog and
 * starts the chain. Each step's success callback starts the next: document ID, thumbnail, file,
 * previews, metadata, user record and admin record. Each step stores its result in a field for
 * later steps, and randDocID is the shared key for all of them. Any failure goes to
 * UploadFinalMessage and ends the chain; nothing here removes what earlier steps already uploaded.
 */
package com.lorrodex.mcpe.FolderUpload.UploadTexture;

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

public class TextureUploader {

	/**
	 * Used for preferences, resources, toasts and the cache directory, and passed to every step
	 * class.
	 */
	private Context context;

	/**
	 * Bound to the category read at construction, so a later category change is not reflected in
	 * these contents.
	 */
	private PREF_CONTENTS _prefCONTENTS;
	private PREF_UPLOAD _prefUPLOAD;

	private FirebaseUser firebaseUser;
	private DialogProgressLoading dialogProgressLoading;
	private UploadFinalMessage uploadFinalMessage;
	private final UploadImageHelper _uploadImageHelper;


	/**
	 * Empty until the first step succeeds; every later upload is filed under this ID.
	 */
	private String randDocID = "";
	/**
	 * The next four fields are filled by successive steps and are only valid once those steps have
	 * succeeded.
	 */
	private String thumbnailUrl;
	private ArrayList<String> previewsArrayList;
	private String downloadFileID;
	private File file = null;

	/**
	 * The dialog is shared with UploadFinalMessage, so failure messages act on the same dialog the
	 * progress text goes to.
	 */
	public TextureUploader(Context context, DialogProgressLoading dialogProgressLoading) {
		this.context = context;
		this._prefUPLOAD = new PREF_UPLOAD(context);
		this._prefCONTENTS = new PREF_CONTENTS(context, _prefUPLOAD.getCategory());
		this._uploadImageHelper = new UploadImageHelper(context, _prefUPLOAD.getCategory());
		this.dialogProgressLoading = dialogProgressLoading;
		this.uploadFinalMessage = new UploadFinalMessage(context, dialogProgressLoading);
	}

	/**
	 * Each check shows its own toast and returns, so the user sees only the first problem found,
	 * and the dialog never opens on invalid input.
	 */
	public void perform() {

		// Read on every call; the user and admin steps later call getUid() on it, so a signed-in
		// user is expected by then.
		firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

		// The packed texture is expected at this fixed path under the external cache directory;
		// the existence check below reads it.
		file = new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/TEXTURE/TEXTURE.mcpack");
		// global category
		if ((_prefUPLOAD.getCategory() == null) || (_prefUPLOAD.getCategory().isBlank())) { Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show(); return; }

		// check if title is null
		if ((_prefCONTENTS.getTitle() == null) || (_prefCONTENTS.getTitle().isBlank())) { Toast.makeText(context, R.string.no_title, Toast.LENGTH_SHORT).show(); return; }

		// check if filter is null
		if ((_prefCONTENTS.getFilter() == null) || (_prefCONTENTS.getFilter().isBlank())) { Toast.makeText(context, R.string.no_filter, Toast.LENGTH_SHORT).show(); return; }

		// check if language is null
		if ((_prefUPLOAD.getLanguageCode() == null) || (_prefUPLOAD.getLanguageCode().isBlank())) { Toast.makeText(context, R.string.no_language, Toast.LENGTH_SHORT).show(); return; }

		// check if thumbnail picture is null
		if ((_prefCONTENTS.getSingleImageUriString() == null) || (_prefCONTENTS.getSingleImageUriString().isBlank())) { Toast.makeText(context, R.string.no_thumbnail, Toast.LENGTH_SHORT).show(); return; }

		// checking images for single available or not
		// if not then we will be returning from here
		if (!_uploadImageHelper.checkForSingleImageMatch()) { Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show(); return; }

		// check if previews picture is null
		if ((_prefCONTENTS.getMultipleImagesUriString().size() == 0) && (_prefCONTENTS.getMultipleImagesUriString().size() <= 1)) { Toast.makeText(context, R.string.no_preview, Toast.LENGTH_SHORT).show(); return; }

		// checking images for multiple matched or not
		// if not them we will be returning from here
		if (!_uploadImageHelper.checkForMultipleImageMatch()) { Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show(); return; }

		// check if description is null
		if ((_prefCONTENTS.getDescription() == null) || (_prefCONTENTS.getDescription().isBlank())) { Toast.makeText(context, R.string.no_description, Toast.LENGTH_SHORT).show(); return; }

		// check if file exists
		if (!file.exists()) { Toast.makeText(context, R.string.no_texture, Toast.LENGTH_SHORT).show(); return; }

		// check if version is null
		if ((_prefUPLOAD.getVersion() == null) || (_prefUPLOAD.getVersion().isBlank())) { Toast.makeText(context, R.string.no_version, Toast.LENGTH_SHORT).show(); return; }

		// Reset so a repeated run starts without the previous run's preview URLs.
		previewsArrayList = new ArrayList<>();

		dialogProgressLoading.showDialog();
		dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_starting_to_upload));
		dialogProgressLoading.setTitle(context.getString(R.string.posting));
		// Starts the chain; everything after this runs from listener callbacks.
		getRandomDocumentID();
	}

	/**
	 * Step one: obtains a document reference and keeps only its ID, which names the thumbnail,
	 * file, previews and records.
	 */
	private void getRandomDocumentID() {
		new UploadFinalGetRandomDocID(context).setStateListener(new UploadFinalGetRandomDocID.StateListener() {
			@Override
			public void onSuccess(DocumentReference randomDocRef) {
				randDocID = randomDocRef.getId();
				dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_ready_to_upload));
				uploadThumbnail();
			}

			@Override
			public void onFailed(String message) {
				uploadFinalMessage.showFailedMessage(message);
			}
		});
	}

	/**
	 * Step two: uploads the single image selected by the helper and keeps its download URL for the
	 * admin record.
	 */
	private void uploadThumbnail() {
		new UploadFinalThumbnail(context,
				_prefUPLOAD.getCategory(),
				randDocID, _uploadImageHelper.getSingleImagesUri()
		).setStateListener(new UploadFinalThumbnail.StateListener() {
			@Override
			public void onSuccess(Uri downloadURL) {
				thumbnailUrl = downloadURL.toString();
				dialogProgressLoading.setText(context.getString(R.string.uld_msg_uploading_file_prepare));
				uploadFile();
			}

			@Override
			public void onProgress(double progress) {
				// Progress is truncated to an int, so 42.7 shows as the base text followed by "
				// 42%...".
				dialogProgressLoading.setText(context.getResources().getString(R.string.uld_msg_uploading_thumbnail)
						.concat(" " + (int) progress + "%..."));
			}

			@Override
			public void onFailed(String message) {
				uploadFinalMessage.showFailedMessage(message);
			}
		});
	}

	/**
	 * Step three: uploads the packed file with the ".mcpack" extension; unlike the other steps, it
	 * is started explicitly with start() after the listener is attached.
	 */
	private void uploadFile() {
		new UploadFinalFile(context,
				_prefUPLOAD.getCategory(),
				randDocID, file,
				".mcpack"
		).setStateListener(new UploadFinalFile.StateListener() {
			@Override
			public void onSuccess(B2UploadFileResponse b2UploadFileResponse) {
				// Only the file ID is kept; the download link is built from it in uploadMetaData.
				downloadFileID = b2UploadFileResponse.getFileId();
				uploadPreviews();
			}

			@Override
			public void onProgress(String message) {
				// Progress text is posted to the main looper so the dialog is changed on the UI
				// thread, while the other steps' listeners set text directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						dialogProgressLoading.setText(message);
					}
				});
			}

			@Override
			public void onFailed(String message) {
				uploadFinalMessage.showFailedMessage(message);
			}
		}).start();
	}

	/**
	 * Step four: uploads the preview images and replaces the list with the returned download URLs.
	 */
	private void uploadPreviews() {


		new UploadFinalPreviews(context,
				_prefUPLOAD.getCategory(),
				randDocID, _uploadImageHelper.getMultipleImagesUri()
		).setStateListener(new UploadFinalPreviews.StateListener() {
			@Override
			public void onProgress(String message) {
				dialogProgressLoading.setText(message);
			}

			@Override
			public void onSuccess(ArrayList<String> downloadURLs) {
				previewsArrayList = downloadURLs;
				uploadMetaData();
			}

			@Override
			public void onFailed(String message) {
				uploadFinalMessage.showFailedMessage(message);
			}
		});
	}

	/**
	 * Step five: writes the download link, description and preview URLs under the document ID.
	 */
	private void uploadMetaData() {

		Map<String, Object> dataMap = new HashMap<>();
		// The link is the B2 download URL from the settings plus the download-by-ID path, ending
		// in fileId= and the ID from step three.
		dataMap.put("downloadUrl", B2Settings.getDownloadUrl() + "/b2api/v1/b2_download_file_by_id?fileId=" + downloadFileID);
		dataMap.put("description", _prefCONTENTS.getDescription());
		dataMap.put("previews", previewsArrayList);

		new UploadFinalMetaData(context,
				_prefUPLOAD.getCategory(),
				randDocID, dataMap
		).setStateListener(new UploadFinalMetaData.StateListener() {
			@Override
			public void onSuccess(String message) {
				dialogProgressLoading.setText(message);
				uploadDataToUserDB();
			}

			@Override
			public void onFailed(String message) {
				uploadFinalMessage.showFailedMessage(message);
			}
		});
	}

	/**
	 * Step six: records the post for the current user, pointing to the collection and ID where it
	 * lives.
	 */
	private void uploadDataToUserDB() {
		Map<String, Object> dataMap = new HashMap<>();
		// Collection name is language code and category joined by an underscore, e.g. "en" and
		// "textures" give "en_textures".
		dataMap.put("collection", (_prefUPLOAD.getLanguageCode() + "_" + _prefUPLOAD.getCategory()));
		dataMap.put("id", randDocID);
		dataMap.put("date", UTC_TIME.getUTC());

		new UploadFinalUserDB(context,
				_prefUPLOAD.getCategory(),
				randDocID, dataMap,
				firebaseUser.getUid()
		).setStateListener(new UploadFinalUserDB.StateListener() {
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

	/**
	 * Last step: on success it toasts the returned message and closes the dialog, which ends the
	 * chain.
	 */
	private void uploadToAdminDB() {
		Map<String, Object> dataMap = getStringObjectMap();
		new UploadFinalToAdminDB(context,
				_prefUPLOAD.getCategory(),
				randDocID, dataMap
		).setStateListener(new UploadFinalToAdminDB.StateListener() {
			@Override
			public void onSuccess(String message) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				// Cleared before closing the dialog.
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
	 * Builds the admin record; the file size is read at this point from the cached file, and the
	 * like and download counters start at zero.
	 */
	private Map<String, Object> getStringObjectMap() {
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("userID", firebaseUser.getUid());
		dataMap.put("fileSize", file.length());
		dataMap.put("thumbnail", thumbnailUrl);
		dataMap.put("date", UTC_TIME.getUTC());
		dataMap.put("price", _prefCONTENTS.getPrice());
		dataMap.put("title", _prefCONTENTS.getTitle());
		dataMap.put("filter", _prefCONTENTS.getFilter());
		dataMap.put("language", _prefUPLOAD.getLanguageCode());
		// Strips the beta marker, so "1.20 (BETA)" is stored as "1.20".
		dataMap.put("version", _prefUPLOAD.getVersion().replace(" (BETA)", ""));
		dataMap.put("likes", 0);
		dataMap.put("downloads", 0);
		return dataMap;
	}
}
