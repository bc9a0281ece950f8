/*
 * Checks the upload details kept in preferences and, if all are present, runs one upload through a
 * chain of Firebase calls in which each success callback starts the next step. A placeholder
 * Firestore document supplies an ID that names the Storage folder and each later document. The
 * thumbnail goes up first, then all previews at once, then a description document, its preview URL
 * list, and last a summary document. Fields set along the way (the ID, thumbnail URL, preview list
 * and current user) carry state between callbacks, and a failure at any step closes the progress
 * dialog, shows a short toast and ends the chain.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PerformSERVER
{
	private PREF_USER _prefUSER;
	private FirebaseUser firebaseUser;
	/**
	 * Empty until the placeholder document is added; from then on it is the Storage folder name
	 * and the document ID in both later collections.
	 */
	private String randDocID = "";
	private String thumbnailUrl;
	private final UploadImageHelper _uploadImageHelper;
	/**
	 * Download URLs of the previews, indexed like the URI list they came from.
	 */
	private ArrayList<String> previewsArrayList;

	private Activity activity;
	private PREF_CONTENTS _prefCONTENTS;
	private PREF_UPLOAD _prefUPLOAD;
	private DialogProgressLoading dialog_progress_loading;


	/**
	 * The category is read once here, so the contents preferences and the image helper are bound
	 * to the category current at construction, while later steps read it again for their paths.
	 */
	public PerformSERVER(Activity activity, DialogProgressLoading dialog_progress_loading)
	{
		this.activity = activity;
		_prefUPLOAD = new PREF_UPLOAD(activity);
		_prefCONTENTS = new PREF_CONTENTS(activity, _prefUPLOAD.getCategory());
		_uploadImageHelper = new UploadImageHelper(activity, _prefUPLOAD.getCategory());
		_prefUSER = new PREF_USER(activity);
		this.dialog_progress_loading = dialog_progress_loading;
	}


	/**
	 * Checks each required value in turn and stops at the first missing one, with a toast for that
	 * value; only when all pass does it show the dialog and start the chain. It returns with no
	 * message when no user is signed in or when the server address or port is blank.
	 */
	public void perform()
	{
		firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		if (firebaseUser == null) return;

		if (_prefUPLOAD.getCategory() == null || _prefUPLOAD.getCategory().isBlank())
		{
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (_prefCONTENTS.getTitle() == null || _prefCONTENTS.getTitle().isBlank())
		{
			Toast.makeText(activity, R.string.no_title, Toast.LENGTH_SHORT).show();
			return;
		}

		if (_prefCONTENTS.getFilter() == null || _prefCONTENTS.getFilter().isBlank())
		{
			Toast.makeText(activity, R.string.no_filter, Toast.LENGTH_SHORT).show();
			return;
		}

		if (_prefUPLOAD.getLanguageCode() == null || _prefUPLOAD.getLanguageCode().isBlank())
		{
			Toast.makeText(activity, R.string.no_language, Toast.LENGTH_SHORT).show();
			return;
		}

		if (_prefCONTENTS.getSingleImageUriString() == null || _prefCONTENTS.getSingleImageUriString().isBlank())
		{
			Toast.makeText(activity, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
			return;
		}
		// Beyond being present, the stored thumbnail URI must pass the helper's match check, and a
		// failure is shown as a generic error.
		if (!_uploadImageHelper.checkForSingleImageMatch())
		{
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Stops with the no-preview message when no preview URIs are stored.
		if (_prefCONTENTS.getMultipleImagesUriString().size() == 0 && _prefCONTENTS.getMultipleImagesUriString().size() <= 1)
		{
			Toast.makeText(activity, R.string.no_preview, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!_uploadImageHelper.checkForMultipleImageMatch())
		{
			Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (_prefCONTENTS.getDescription() == null || _prefCONTENTS.getDescription().isBlank())
		{
			Toast.makeText(activity, R.string.no_description, Toast.LENGTH_SHORT).show();
			return;
		}

		if (_prefCONTENTS.getServerAddress() == null || _prefCONTENTS.getServerAddress().isBlank() || _prefCONTENTS.getServerPort() == null || _prefCONTENTS.getServerPort().isBlank())
		{
			return;
		}

		// A new list for each run, so slots left from an earlier run cannot fill this one.
		previewsArrayList = new ArrayList<>();

		dialog_progress_loading.showDialog();
		dialog_progress_loading.setText(activity.getResources().getString(R.string.preparing));
		// Returns at once; the rest of the work runs in Firebase callbacks on later turns.
		getRandomDocId();
	}

	// Adds a placeholder document to obtain a unique ID for the upload
	private void getRandomDocId()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("random", "");

		FirebaseFirestore db = FirebaseFirestore.getInstance();
		db.collection("RANDOM_UID")
		.add(map).addOnSuccessListener(new OnSuccessListener<DocumentReference>()
		{
			@Override
			public void onSuccess(DocumentReference documentReference)
			{
				if (documentReference != null)
				{
					randDocID = documentReference.getId();
					dialog_progress_loading.setText(activity.getResources().getString(R.string.uld_msg_ready_to_upload));
					uploadThumbnailToStorage(_uploadImageHelper.getSingleImagesUri());
				}
				else
				{
					// Each failure path clears this flag before closing the dialog, as the success
					// path does.
					dialog_progress_loading.wasShowing = false;
					dialog_progress_loading.closeDialog();
					Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
				}
			}
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Writes the thumbnail to category/ID/thumbnail.webp, keeps its download URL for the summary
	 * document, and only then starts the preview uploads.
	 */
	private void uploadThumbnailToStorage(Uri uri)
	{
		FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory()).child(randDocID)
		.child("thumbnail.webp").putFile(uri).addOnProgressListener(snapshot ->
		{
			// Share of bytes sent so far; for example 300 of 1200 bytes gives 25.0, shown as 25
			// after the int cast drops the fraction.
			double progress = 100.0d * (double) snapshot.getBytesTransferred() / (double) snapshot.getTotalByteCount();
			dialog_progress_loading.setText("썸네일\n" + (int) progress + "%...");
		}).addOnSuccessListener((snapshot) ->
		{
			snapshot.getStorage().getDownloadUrl().addOnSuccessListener((uri1) ->
			{
				thumbnailUrl = uri1.toString();
				// A new helper built with the category as read now supplies the preview URIs.
				UploadImageHelper _uploadImageHelper = new UploadImageHelper(activity, _prefUPLOAD.getCategory());
				uploadPreviewsToStorage(_uploadImageHelper.getMultipleImagesUri());
			}).addOnFailureListener((e) ->
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			});
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Starts one upload per preview, all at once, named preview_1.webp, preview_2.webp and so on
	 * from the zero-based index plus one. Uploads may finish in any order, and any failure closes
	 * the dialog even while other uploads are still running.
	 */
	private void uploadPreviewsToStorage(ArrayList<Uri> uriArrayList)
	{
		// One null slot per URI, so that set by index works and a remaining null means some URL is
		// still pending; for example, three URIs give [null, null, null].
		for (int i = 0; i < uriArrayList.size(); i++) previewsArrayList.add(null);
		for (int i = 0; i < uriArrayList.size(); i++)
		{
			final int finalI = i;
			FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory()).child(randDocID)
			.child("preview_" + (i + 1) + ".webp").putFile(uriArrayList.get(i)).addOnProgressListener(snapshot ->
			{
				double progress = 100.0d * (double) snapshot.getBytesTransferred() / (double) snapshot.getTotalByteCount();
				// All previews share one dialog, so the text shows whichever upload reported
				// progress last.
				dialog_progress_loading.setText("미리보기\n" + (int) progress + "%...");
			}).addOnSuccessListener((snapshot) ->
			{
				snapshot.getStorage().getDownloadUrl().addOnSuccessListener((uri1) ->
				{
					// Each URL is stored at its own index, so the list keeps the preview order.
					previewsArrayList.set(finalI, uri1.toString());
					// The Firestore step is started only once every preview URL is present, so
					// it runs once per upload.
					if (!previewsArrayList.contains(null))
					{
						Log.d("MCPEHUB", "UPDATE PREVIEW");
						uploadDetailToComplicatedFireStore();
					}
				}).addOnFailureListener((e) ->
				{
					dialog_progress_loading.wasShowing = false;
					dialog_progress_loading.closeDialog();
					Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
				});
			}).addOnFailureListener((e) ->
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			});
		}
	}

	/**
	 * Creates the document named by the shared ID in the category's _COMPLICATED collection,
	 * holding the description; set replaces any document already under that ID.
	 */
	private void uploadDetailToComplicatedFireStore()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("description", _prefCONTENTS.getDescription());

		FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory() + "_COMPLICATED")
		.document(randDocID).set(map).addOnSuccessListener((unused) ->
		{
			dialog_progress_loading.setText("유저데이터베이스...");
			uploadPreviewsImageToComplicatedFireStore();
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Uses update, which needs the document written in the step before to exist, to add the
	 * preview URL list in its index order.
	 */
	private void uploadPreviewsImageToComplicatedFireStore()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("previews", previewsArrayList);

		FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory() + "_COMPLICATED")
		.document(randDocID).update(map).addOnSuccessListener((unused) ->
		{
			dialog_progress_loading.setText("디테일...");
			uploadToAdminFireStore();
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Final step: writes the listing fields, including the user's ID and the thumbnail URL, to the
	 * ADMIN_ collection for the category under the same ID, with likes starting at zero.
	 */
	private void uploadToAdminFireStore()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("userID", firebaseUser.getUid());
		map.put("thumbnail", thumbnailUrl);
		map.put("date", UTC_TIME.getUTC());
		map.put("title", _prefCONTENTS.getTitle());
		map.put("filter", _prefCONTENTS.getFilter());
		map.put("language", _prefUPLOAD.getLanguageCode());
		map.put("port", _prefCONTENTS.getServerPort());
		map.put("serverAddress", _prefCONTENTS.getServerAddress());
		map.put("likes", 0);

		FirebaseFirestore.getInstance().collection("ADMIN_" + _prefUPLOAD.getCategory())
		.document(randDocID).set(map).addOnSuccessListener((unused) ->
		{
			// Only this path shows the success message, after every earlier step has succeeded.
			Toast.makeText(activity, "SuccessFully Uploaded!", Toast.LENGTH_SHORT).show();
			dialog_progress_loading.wasShowing = false;
			dialog_progress_loading.closeDialog();
		}).addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(Exception e)
			{
				dialog_progress_loading.wasShowing = false;
				dialog_progress_loading.closeDialog();
				Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
