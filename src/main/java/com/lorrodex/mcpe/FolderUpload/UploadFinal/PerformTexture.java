/*
 * Uploads a texture pack and its images to Firebase, then records it in Firestore for review.
 * perform() checks the saved upload fields and only then starts a chain of asynchronous steps,
 * each started from the previous step's success callback: reserve a document ID, upload the
 * thumbnail, upload the .mcpack file, upload the previews in parallel, write the detail document,
 * add the preview list, write the user's review entry and finally the admin document. Later steps
 * read fields that earlier steps fill in, such as randDocID, the download URLs and PRICE. Any
 * failure along the chain closes the progress dialog, shows "FAILED" and ends the chain.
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

/**
 * Holds state for a single upload run; the fields below are rewritten by each call to perform().
 */
public class PerformTexture {
	
	private Activity activity;
	
	
	private PREF_UPLOAD _prefUPLOAD;
	private PREF_CONTENTS _prefCONTENTS;
	private final UploadImageHelper _uploadImageHelper;
	private PREF_USER _prefUSER;
	
	/**
	 * Set to "PREMIUM" or "FREE" by checkPrice() and used in the user review collection and
	 * document key.
	 */
	private String PRICE;
	private FirebaseUser firebaseUser;
	private File mapFile;
	/**
	 * Copied from randDocID once the ID is reserved, so both hold the same value.
	 */
	private String ID = "";
	private String randDocID = "";
	
	/**
	 * Filled by the .mcpack upload step and written into the detail document.
	 */
	private String downloadUrl;
	/**
	 * Filled by the thumbnail upload step and written into the admin document.
	 */
	private String thumbnailUrl;
	private ArrayList<String> previewsArrayList;
	
	
	private DialogProgressLoading dialog_progress_loading;

	/**
	 * PREF_CONTENTS and the image helper are bound to the category read here, while later steps
	 * call getCategory() again for storage paths and collection names.
	 */
	public PerformTexture(Activity activity, DialogProgressLoading dialog_progress_loading) {
		this.activity = activity;
		_prefUPLOAD = new PREF_UPLOAD(activity);
		_prefCONTENTS = new PREF_CONTENTS(activity, _prefUPLOAD.getCategory());
		_uploadImageHelper = new UploadImageHelper(activity,_prefUPLOAD.getCategory());
		_prefUSER = new PREF_USER(activity);
		
		this.dialog_progress_loading = dialog_progress_loading;
	}
	
	public void perform(){
		firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		// The pack must already be at this fixed path under the external cache directory; the
		// existence check below rejects the upload otherwise.
		mapFile = new File(activity.getExternalCacheDir(),"MCPEHUB/UPLOAD/TEXTURE/TEXTURE.mcpack");
		// Checks run in order, and the first failing one shows its toast and returns before the
		// dialog opens, so no network call is made.
		if (_prefUPLOAD.getCategory() == null || _prefUPLOAD.getCategory().isBlank()) {
			Toast.makeText(activity, R.string.error,Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getTitle() == null || _prefCONTENTS.getTitle().isBlank()) {
			Toast.makeText(activity, R.string.no_title,Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getFilter() == null || _prefCONTENTS.getFilter().isBlank()) {
			Toast.makeText(activity, R.string.no_filter,Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank()) {
			Toast.makeText(activity, R.string.no_language,Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getSingleImageUriString() == null || _prefCONTENTS.getSingleImageUriString().isBlank()) {
			Toast.makeText(activity, R.string.no_thumbnail,Toast.LENGTH_SHORT).show();
			return;
		}
		if (!_uploadImageHelper.checkForSingleImageMatch()) {
			Toast.makeText(activity, R.string.error,Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops when no preview URIs are stored.
		if (_prefCONTENTS.getMultipleImagesUriString().size() == 0 && _prefCONTENTS.getMultipleImagesUriString().size() <=1) {
			Toast.makeText(activity, R.string.no_preview,Toast.LENGTH_SHORT).show();
			return;
		}
		if (!_uploadImageHelper.checkForMultipleImageMatch()) {
			Toast.makeText(activity, R.string.error,Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefCONTENTS.getDescription() == null || _prefCONTENTS.getDescription().isBlank()) {
			Toast.makeText(activity, R.string.no_description,Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mapFile.exists()) {
			Toast.makeText(activity, R.string.no_map_file,Toast.LENGTH_SHORT).show();
			return;
		}
		if (_prefUPLOAD.getVersion() == null || _prefUPLOAD.getVersion().isBlank()) {
			Toast.makeText(activity, R.string.no_version,Toast.LENGTH_SHORT).show();
			return;
		}
		// A new list for each run, so a second perform() does not add to the previous run's
		// preview URLs.
		previewsArrayList = new ArrayList<>();
		dialog_progress_loading.showDialog();
		dialog_progress_loading.setText(activity.getResources().getString(R.string.preparing));
		getRandomDocId();
	}
	
	/**
	 * Adds an empty document to RANDOM_UID only to get a Firestore-generated ID; that ID names the
	 * storage folder and the detail and admin documents, which keeps them linked.
	 */
	private void getRandomDocId(){
		Map<String, Object> data = new HashMap<>();
		data.put("random","");
		FirebaseFirestore.getInstance().collection("RANDOM_UID")
				.add(data)
				.addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
					@Override
					public void onSuccess(DocumentReference documentReference) {
						// The chain goes on only when a reference was returned.
						if(documentReference != null){
							randDocID = documentReference.getId();
							ID = randDocID;
							// PRICE must be set here, before uploadToUserDatabase() reads it at
							// the end of the chain.
							checkPrice();
							dialog_progress_loading.setText(activity.getResources().getString(R.string.uld_msg_ready_to_upload));
							uploadThumbnailToStorage(_uploadImageHelper.getSingleImagesUri());
						}
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						dialog_progress_loading.wasShowing = false;
						dialog_progress_loading.closeDialog();
						Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Any nonzero price, negative ones included, counts as premium; only 0 gives "FREE".
	 */
	private void checkPrice(){
		if(_prefCONTENTS.getPrice() != 0){
			PRICE = "PREMIUM";
		}else{
			PRICE = "FREE";
		}
	}
		
	/**
	 * Stores the thumbnail as <category>/<docId>/thumbnail.webp and gets its download URL before
	 * the pack upload starts.
	 */
	private void uploadThumbnailToStorage(Uri single_image_uri_){
		FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory())
					.child(randDocID)
					.child("thumbnail.webp")
					.putFile(single_image_uri_)
					.addOnProgressListener(taskSnapshot -> {
							// Percentage of bytes sent; for example, 512 of 2048 bytes gives 25.0,
							// shown as "25%".
							double p = (100.0 *taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
							dialog_progress_loading.setText("썸네일\n"+(int) p+"%...");
					})
					.addOnSuccessListener(taskSnapshot -> {
						taskSnapshot.getStorage().
						getDownloadUrl().addOnSuccessListener(uri -> {
							thumbnailUrl = uri.toString();
							uploadFileToStorage(Uri.fromFile(mapFile),".mcpack");
						}).addOnFailureListener(e -> {
							dialog_progress_loading.wasShowing = false;
							dialog_progress_loading.closeDialog();
							Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
						});
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							dialog_progress_loading.wasShowing = false;
							dialog_progress_loading.closeDialog();
							Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
						}
					});
	}
    
    /**
     * Stores the file as <category>/<docId>/<docId><type>, for example "abc.mcpack" when the ID is
     * "abc" and type is ".mcpack".
     */
    private void uploadFileToStorage(Uri file, String type){
		FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory())
					.child(randDocID)
					.child(randDocID+type)
					.putFile(file)
					.addOnProgressListener(taskSnapshot -> {
							double p = (100.0 *taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
							dialog_progress_loading.setText("File\n"+(int) p+"%...");
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							dialog_progress_loading.wasShowing = false;
							dialog_progress_loading.closeDialog();
							Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
						}
					})
					.addOnSuccessListener(taskSnapshot -> {
						taskSnapshot.getStorage().
						getDownloadUrl().addOnSuccessListener(uri -> {
							downloadUrl = uri.toString();
							// The preview URIs come from a new helper built for the category as it
							// is read at this point.
							uploadPreviewsToStorage(new UploadImageHelper(activity,_prefUPLOAD.getCategory()).getMultipleImagesUri());
						}).addOnFailureListener(e -> {
							dialog_progress_loading.wasShowing = false;
							dialog_progress_loading.closeDialog();
							Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
						});
					});
	}
	
	
	/**
	 * Starts one upload per preview at the same time, so the uploads can finish in any order.
	 */
	private void uploadPreviewsToStorage(ArrayList<Uri> multipleImageArrayList) {
		// Fills the list with one null per preview so that set(index, ...) has a slot to write to;
		// for three previews it starts as [null, null, null].
		for (int img = 0; img < multipleImageArrayList.size(); img++) previewsArrayList.add(null);
		for (int img = 0; img < multipleImageArrayList.size(); img++) {
			final int index = img;
			FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory())
						.child(randDocID)
						.child("preview_" + (img +1)+ ".webp")
						.putFile(multipleImageArrayList.get(img))
						.addOnProgressListener(taskSnapshot -> {
							double p = (100.0 *taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
							// All parallel uploads write to the same dialog text, so the
							// percentage shown is whichever upload reported last.
							dialog_progress_loading.setText("미리보기\n"+(int) p+"%...");
						})
						.addOnSuccessListener(taskSnapshot -> {
							taskSnapshot.getStorage().
							getDownloadUrl().addOnSuccessListener(uri -> {
								// Each URL is stored at its own index, so the "previews" list
								// matches the preview_N file numbering.
								previewsArrayList.set(index, uri.toString());
								// Continue only once every preview URL has been collected
								if (!previewsArrayList.contains(null)) {
									Log.d("MCPEHUB","UPDATE PREVIEW");
									uploadDetailToComplicatedFireStore();
								}
							}).addOnFailureListener(e -> {
								dialog_progress_loading.wasShowing = false;
								dialog_progress_loading.closeDialog();
								Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
							});
					})
					.addOnFailureListener(e -> {
						dialog_progress_loading.wasShowing = false;
						dialog_progress_loading.closeDialog();
						Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
					});
		}
	}
	
	/**
	 * set() creates or replaces the detail document; it has to finish before the previews are
	 * added with update().
	 */
	private void uploadDetailToComplicatedFireStore() {
		Map<String, Object> data = new HashMap<>();
		data.put("downloadUrl", downloadUrl);
		data.put("description", _prefCONTENTS.getDescription());
		FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory()+"_COMPLICATED")
					.document(randDocID)
					.set(data)
					.addOnSuccessListener(v -> {
						dialog_progress_loading.setText("유저데이터베이스...");
						uploadPreviewsImageToComplicatedFireStore();
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							dialog_progress_loading.wasShowing = false;
							dialog_progress_loading.closeDialog();
							Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
						}
					});
	}
	
	private void uploadPreviewsImageToComplicatedFireStore() {
		Map<String, Object> data = new HashMap<>();
		data.put("previews", previewsArrayList);
		FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory()+"_COMPLICATED")
			.document(randDocID)
			.update(data)
			.addOnSuccessListener(v -> {
						dialog_progress_loading.setText("디테일...");
						uploadToUserDatabase();
					})
			.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							dialog_progress_loading.closeDialog();
							Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
						}
					});
	}
	
	/**
	 * Records the upload under the current user for review; firebaseUser was read in perform() and
	 * is dereferenced here.
	 */
	private void uploadToUserDatabase(){
		Map<String, Object> data = new HashMap<>();
		// The collection key joins language, price tier and category; with "en", "FREE", category
		// "C" and ID "abc" it is "en_FREE_C", and the document key below is "en_FREE_C-abc".
		data.put("collection", _prefUPLOAD.getLanguageCode()+"_"+PRICE+"_"+_prefUPLOAD.getCategory());
		data.put("id", ID);
		data.put("date", UTC_TIME.getUTC());
		FirebaseFirestore.getInstance().collection("USERS")
								.document(firebaseUser.getUid())
								.collection("UPLOAD_REVIEW")
								.document(_prefUPLOAD.getLanguageCode()+"_"+PRICE+"_"+ _prefUPLOAD.getCategory()+"-"+ ID)
								.set(data)
								.addOnSuccessListener(new OnSuccessListener<Void>() {
									@Override
									public void onSuccess(Void unused) {
										uploadToAdminFireStore();
									}
								}).addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(@NonNull Exception e) {
										dialog_progress_loading.wasShowing = false;
										dialog_progress_loading.closeDialog();
										Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
									}
								});
						
	}

	/**
	 * The last step; it writes the listing data under the same reserved ID, and only its success
	 * shows the completion toast.
	 */
	private void uploadToAdminFireStore(){
		Map<String, Object> data = new HashMap<>();
		data.put("userID", firebaseUser.getUid());
		// File size in bytes, read from the local pack when this step runs.
		data.put("fileSize", mapFile.length());
		data.put("thumbnail", thumbnailUrl);
		data.put("date", UTC_TIME.getUTC());
		data.put("price", _prefCONTENTS.getPrice());
		data.put("title", _prefCONTENTS.getTitle());
		data.put("filter", _prefCONTENTS.getFilter());
		data.put("language", _prefUPLOAD.getLanguageCode());
		// Drops the " (BETA)" suffix, so "X (BETA)" is stored as "X".
		data.put("version", _prefUPLOAD.getVersion().replace(" (BETA)",""));
		// New entries start with zero likes and downloads.
		data.put("likes", 0);
		data.put("downloads", 0);
		FirebaseFirestore.getInstance().collection("ADMIN_"+_prefUPLOAD.getCategory())
										.document(randDocID)
										.set(data)
										.addOnSuccessListener(v -> {
											Toast.makeText(activity,"SuccessFully Uploaded!",Toast.LENGTH_SHORT).show();
											dialog_progress_loading.wasShowing = false;
											dialog_progress_loading.closeDialog();
										}).addOnFailureListener(new OnFailureListener() {
											@Override
											public void onFailure(@NonNull Exception e) {
												dialog_progress_loading.wasShowing = false;
												dialog_progress_loading.closeDialog();
												Toast.makeText(activity,"FAILED",Toast.LENGTH_SHORT).show();
											}
										});
	}
}
