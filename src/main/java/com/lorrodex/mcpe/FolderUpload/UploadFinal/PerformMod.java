/*
 * Validates a mod upload drafted in preferences, then publishes it through a chain of Firebase
 * calls, each started from the previous call's success listener. perform checks the fields in a
 * fixed order and shows a toast for the first one that is missing. If all pass, it opens the
 * progress dialog and reserves a Firestore document ID, which then names the Storage folder and
 * every document written later. The thumbnail, mod file and previews go to Storage, and their
 * download URLs are kept in fields and written to the category's _COMPLICATED document, a record
 * under the user's UPLOAD_REVIEW collection and the ADMIN_ category document. Any failure closes
 * the dialog, shows "FAILED" and ends the chain, and nothing already written is removed.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PerformMod {
	
	private Activity activity;
	
	private PREF_USER _prefUSER;
	private PREF_UPLOAD _prefUPLOAD;
	private PREF_CONTENTS _prefCONTENTS;
	/**
	 * Built for the category read at construction; perform checks the chosen thumbnail and
	 * previews through it before any upload starts.
	 */
	private final UploadImageHelper _uploadImageHelper;
	private DialogProgressLoading dialog_progress_loading;
	
	private FirebaseUser firebaseUser;
	
	/**
	 * Local copy of the mod in the external cache; its existence gates the upload and its length
	 * becomes the fileSize field.
	 */
	private File mapFile;
	
	/**
	 * These URLs and the ID are filled in by callbacks and read by later steps, so the steps must
	 * keep their order.
	 */
	private String thumbnailUrl;
	private String randDocID;
	private String downloadUrl;
	/**
	 * Holds one slot per preview, filled out of order as the parallel uploads finish.
	 */
	private ArrayList<String> previewsArrayList;
	
	/**
	 * Stays empty until getRandomDocId succeeds, then equals randDocID; it is used in the user
	 * review record.
	 */
	private String ID = "";
	/**
	 * Set by checkPrice before any upload begins and read only when the user record is written.
	 */
	private String PRICE;
	
	/**
	 * PREF_CONTENTS and the helper are bound to the category read here, while later steps call
	 * getCategory again for storage paths and collection names.
	 */
	public PerformMod(Activity ctx, DialogProgressLoading dpl) {
		
		mapFile = null;
		activity = ctx;
		_prefUPLOAD = new PREF_UPLOAD(ctx);
		_prefCONTENTS = new PREF_CONTENTS(ctx, _prefUPLOAD.getCategory());
		_uploadImageHelper = new UploadImageHelper(ctx, _prefUPLOAD.getCategory());
		_prefUSER = new PREF_USER(ctx);
		dialog_progress_loading = dpl;
		
	}
	
	public void perform() {
		
		// The current user is captured once at the start; its UID is used for both the user review
		// record and the admin document.
		firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		
		// The name is MOD followed directly by the file type, with no separator added; the path is
		// built before validation, but the file-type check below returns before the path is used.
		mapFile = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/MOD/MOD" + _prefCONTENTS.getFileType());
		
		// Only the first failing check is reported, because each branch returns.
		if ((_prefUPLOAD.getCategory() == null) || _prefUPLOAD.getCategory().isBlank()) {
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if ((_prefCONTENTS.getTitle() == null) || _prefCONTENTS.getTitle().isBlank()) {
			Toast.makeText(activity, R.string.no_title, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if ((_prefCONTENTS.getFileType() == null) || _prefCONTENTS.getFileType().isBlank()){
			Toast.makeText(activity, R.string.no_file_type, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if ((_prefCONTENTS.getFilter() == null) || _prefCONTENTS.getFilter().isBlank()){
			Toast.makeText(activity, R.string.no_filter, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank()){
			Toast.makeText(activity, R.string.no_language, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if ((_prefCONTENTS.getSingleImageUriString() == null || _prefCONTENTS.getSingleImageUriString().isBlank())){
			Toast.makeText(activity, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if (!_uploadImageHelper.checkForSingleImageMatch()){
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if (_prefCONTENTS.getMultipleImagesUriString().size() == 0 && _prefCONTENTS.getMultipleImagesUriString().size() <= 1){
			Toast.makeText(activity, R.string.no_preview, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if (!_uploadImageHelper.checkForMultipleImageMatch()){
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if ((_prefCONTENTS.getDescription() == null || _prefCONTENTS.getDescription().isBlank())){
			Toast.makeText(activity, R.string.no_description, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if (!mapFile.exists()){
			Toast.makeText(activity, R.string.no_map_file, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else if (_prefUPLOAD.getVersion() == null || _prefUPLOAD.getVersion().isBlank()){
			Toast.makeText(activity, R.string.no_version, Toast.LENGTH_SHORT).show();
			return;
		}
		
		else {
			// A fresh list on each run keeps slots from an earlier attempt from mixing with new
			// preview URLs.
			previewsArrayList = new ArrayList<>();
			dialog_progress_loading.showDialog();
			dialog_progress_loading.setText(activity.getResources().getString(R.string.preparing));
			getRandomDocId();
		}
		
	}
	
	/**
	 * Adds a throwaway document with a placeholder field to RANDOM_UID only to obtain a
	 * Firestore-generated ID; that document is left in place.
	 */
	private void getRandomDocId() {
		Map<String, Object> map = new HashMap<>();
		map.put("random", "");
		FirebaseFirestore.getInstance().collection("RANDOM_UID")
		.add(map)
		.addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
			@Override
			public void onSuccess(DocumentReference ref) {
				if (ref !=null) {
					randDocID = ref.getId();
					ID = randDocID;
					// checkPrice has to run here so that PRICE is set before uploadToUserDatabase
					// builds the record names.
					checkPrice();
					
					dialog_progress_loading.setText(activity.getResources().getString(R.string.uld_msg_ready_to_upload));
					uploadThumbnailToStorage(_uploadImageHelper.getSingleImagesUri());
				}
				else {
					// Every failure path clears wasShowing before closing the dialog.
					dialog_progress_loading.wasShowing = false;
					dialog_progress_loading.closeDialog();
					Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Any nonzero price counts as premium: 0 gives FREE, while 50 or -1 both give PREMIUM.
	 */
	private void checkPrice() {
		if (_prefCONTENTS.getPrice() != 0) {
			PRICE = "PREMIUM";
		}
		else {
			PRICE = "FREE";
		}
	}
	
	/**
	 * Stores the image at category/ID/thumbnail.webp, then fetches its download URL in a second
	 * task, and only that task's success starts the mod file upload.
	 */
	private void uploadThumbnailToStorage(Uri imageUri) {
		FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory())
		.child(randDocID).child("thumbnail.webp")
		.putFile(imageUri)
		.addOnProgressListener(
		(taskSnapshot) -> {
			// The percentage is truncated for display: 512 of 2048 bytes gives 25.0, shown as 25%.
			double p = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
			dialog_progress_loading.setText("썸네일\n" + (int) p + "%...");
		})
		.addOnSuccessListener(taskSnapshot ->
		taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(
		uri -> {
			thumbnailUrl = uri.toString();
			uploadFileToStorage(Uri.fromFile(mapFile), _prefCONTENTS.getFileType());
		})
		.addOnFailureListener(e -> {
			dialog_progress_loading.wasShowing = false;
			dialog_progress_loading.closeDialog();
			Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
		}))
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The mod is stored beside the thumbnail under the name ID plus type, so ID x1 and type T give
	 * category/x1/x1T.
	 */
	private void uploadFileToStorage(Uri mapUri, String type) {
		FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory())
		.child(randDocID).child(randDocID + type)
		.putFile(mapUri)
		.addOnProgressListener(
		(taskSnapshot) -> {
			double p = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
			dialog_progress_loading.setText("File\n" + (int) p + "%...");
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		})
		.addOnSuccessListener(taskSnapshot ->
			taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(
				uri -> {
					downloadUrl = uri.toString();
					// The preview URIs come from a new helper built with the current category
					// rather than from the field.
					uploadPreviewsToStorage(new UploadImageHelper(activity, _prefUPLOAD.getCategory()).getMultipleImagesUri());
				})
			.addOnFailureListener(e -> {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}));
	}
	
	/**
	 * Starts all preview uploads at once, and the null-filled list sized to the URI count lets
	 * each callback set its own index. perform rejects an empty preview list, so at least one
	 * upload runs and the completion check can fire.
	 */
	private void uploadPreviewsToStorage(ArrayList<Uri> previewsArrayListUri) {
		for (int i = 0; i < previewsArrayListUri.size(); i++) previewsArrayList.add(null);
		for (int i = 0; i < previewsArrayListUri.size(); i++) {
			int index = i;
			FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory())
			.child(randDocID).child("preview_" + (i + 1) + ".webp")
			.putFile(previewsArrayListUri.get(i))
			.addOnProgressListener(
			(taskSnapshot) -> {
				// All parallel uploads write to the same label, so it shows whichever one reported
				// last.
				double p = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
				dialog_progress_loading.setText("미리보기\n" + (int) p + "%...");
			})
			.addOnSuccessListener(taskSnapshot ->
				taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(
					uri -> {
						// each URL is stored at its own index, so the list keeps the preview order
						previewsArrayList.set(index, uri.toString());
						// the details are written once every preview's URL has arrived
						if (!previewsArrayList.contains(null)) {
							Log.d("MCPEHUB", "UPDATE PREVIEW");
							uploadDetailToComplicatedFireStore();
						}
					})
				.addOnFailureListener(e -> {
					dialog_progress_loading.wasShowing = false;
					dialog_progress_loading.closeDialog();
					Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
				}))
			.addOnFailureListener(e -> {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			});
		}
	}
	
	/**
	 * set creates or overwrites the document with the file URL and description, and it must finish
	 * first because the next step uses update, which Firestore rejects on a missing document.
	 */
	private void uploadDetailToComplicatedFireStore() {
		Map<String, Object> map = new HashMap<>();
		map.put("downloadUrl", downloadUrl);
		map.put("description", _prefCONTENTS.getDescription());
		FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory() + "_COMPLICATED")
		.document(randDocID).set(map).addOnSuccessListener(v -> {
			dialog_progress_loading.setText("유저데이터베이스...");
			uploadPreviewsImageToComplicatedFireStore();
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * update adds the ordered preview URL list to the document written by the previous step and
	 * keeps its other fields.
	 */
	private void uploadPreviewsImageToComplicatedFireStore() {
		Map<String, Object> map = new HashMap<>();
		map.put("previews", previewsArrayList);
		FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory() + "_COMPLICATED")
		.document(randDocID).update(map).addOnSuccessListener(v -> {
			dialog_progress_loading.setText("디테일...");
			uploadToUserDatabase();
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void uploadToUserDatabase() {
		Map<String, Object> map = new HashMap<>();
		// With language en, PRICE FREE, category MODS and ID x1, the collection field is
		// en_FREE_MODS and the document name below is en_FREE_MODS-x1.
		map.put("collection", _prefUPLOAD.getLanguageCode() + "_" + PRICE + "_" + _prefUPLOAD.getCategory());
		map.put("id", ID);
		map.put("date", UTC_TIME.getUTC());
		FirebaseFirestore.getInstance()
		.collection("USERS").document(firebaseUser.getUid()).collection("UPLOAD_REVIEW")
		.document(_prefUPLOAD.getLanguageCode() + "_" + PRICE +"_" + _prefUPLOAD.getCategory() + "-" + ID)
		.set(map)
		.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void event) {
				// The admin document is written only after the user record succeeds, so a failure
				// here leaves the storage files and _COMPLICATED document without an admin entry.
				uploadToAdminFireStore();
			}
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * This is the last step, and its success listener is the only place that reports success and
	 * closes the dialog normally.
	 */
	private void uploadToAdminFireStore() {
		Map<String, Object> map = new HashMap<>();
		map.put("userID", firebaseUser.getUid());
		// This is the size in bytes of the local cached file, not of the uploaded object.
		map.put("fileSize", mapFile.length());
		map.put("thumbnail", thumbnailUrl);
		map.put("date", UTC_TIME.getUTC());
		map.put("price", _prefCONTENTS.getPrice());
		map.put("title", _prefCONTENTS.getTitle());
		map.put("filter", _prefCONTENTS.getFilter());
		map.put("language", _prefUPLOAD.getLanguageCode());
		map.put("type", _prefCONTENTS.getFileType());
		// Removes the exact suffix " (BETA)", so "X (BETA)" is stored as "X", while other text
		// stays unchanged.
		map.put("version", _prefUPLOAD.getVersion().replace(" (BETA)", ""));
		// New entries start with zero likes and downloads.
		map.put("likes", 0);
		map.put("downloads", 0);
		FirebaseFirestore.getInstance().collection("ADMIN_" + _prefUPLOAD.getCategory())
		.document(randDocID).set(map).addOnSuccessListener(v -> {
			Toast.makeText(activity, "SuccessFully Uploaded!", Toast.LENGTH_SHORT).show();
			dialog_progress_loading.wasShowing = false;
			dialog_progress_loading.closeDialog();
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
