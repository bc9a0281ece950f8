/*
 * Checks the guide draft held in the upload and content preferences, then stores it through a
 * chain of Firebase calls in which each step starts only from the previous step's success
 * callback. The chain gets a fresh document ID from Firestore and uploads a thumbnail and one
 * preview image per guide item to Storage under that ID. It then writes the description and pages
 * to a category collection, records the upload under the current user, and writes the listing
 * metadata to an admin collection. The shared progress dialog shows each stage, every failure
 * closes it with a toast, and no step undoes what earlier steps wrote.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadGuide.GuideItemHandler;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformGuide {

    private Activity activity;
    private DialogProgressLoading dialog_progress_loading;
    private String ID = "";
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    List<Map<String, Object>> personsDat = new ArrayList<>();
    ArrayList<String> previews = new ArrayList<String>();
    /**
     * Download URL of the uploaded thumbnail, kept until the admin record is written at the end of
     * the chain.
     */
    private String thumbnailUrl;
    private String PRICE;
    private PREF_UPLOAD _prefUPLOAD;
    private PREF_CONTENTS _prefCONTENTS;
    private PREF_USER _prefUSER;
    private final UploadImageHelper _uploadImageHelper;
    /**
     * Generated in getRandomDocId and used by every later step; it stays null until then.
     */
    private String randDocID;
    private GuideItemHandler guideItemHandler;
    /**
     * One slot per guide item, holding that item's preview download URL once its upload completes.
     */
    private ArrayList<String> previewsArrayList;
    private FirebaseUser firebaseUser;

    /**
     * The category is read once here to scope the content preferences and the image helper, while
     * perform and the upload steps read it again from PREF_UPLOAD each time.
     */
    public PerformGuide(Activity activity, DialogProgressLoading dialog_progress_loading) {
        this.activity = activity;

        _prefUPLOAD = new PREF_UPLOAD(activity);
        _prefCONTENTS = new PREF_CONTENTS(activity, _prefUPLOAD.getCategory());
        _uploadImageHelper = new UploadImageHelper(activity, _prefUPLOAD.getCategory());
        _prefUSER = new PREF_USER(activity);
        guideItemHandler = new GuideItemHandler(activity);

        this.dialog_progress_loading = dialog_progress_loading;
    }

    /**
     * Checks run in a fixed order, and only the first missing item is reported: category, title,
     * filter, language, thumbnail, thumbnail match, description, guide image match, then whether
     * all guide images are set. For example, a draft with a title but no filter gets the no_filter
     * message and nothing is uploaded.
     */
    public void perform() {
        // Captured here and read by the two final writes for the user ID.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (_prefUPLOAD.getCategory() != null && !_prefUPLOAD.getCategory().isBlank()) {

            if (_prefCONTENTS.getTitle() != null && !_prefCONTENTS.getTitle().isBlank()) {
                if (_prefCONTENTS.getFilter() != null && !_prefCONTENTS.getFilter().isBlank()) {

                    if (_prefUPLOAD.getLanguageCode() != null && !_prefUPLOAD.getLanguageCode().isBlank()) {
                        if (_prefCONTENTS.getSingleImageUriString() != null && !_prefCONTENTS.getSingleImageUriString().isBlank()) {
                            if (_uploadImageHelper.checkForSingleImageMatch()) {

                                if (_prefCONTENTS.getDescription() != null && !_prefCONTENTS.getDescription().isBlank()) {
                                    if (_uploadImageHelper.checkForMultipleGuideImageMatch(guideItemHandler)) {

                                        if (_uploadImageHelper.checkMultipleGuideImagesAreAllSet(guideItemHandler)) {
                                            dialog_progress_loading.showDialog();
                                            dialog_progress_loading.setText(activity.getResources().getString(R.string.preparing));
                                            // A new list for each run, because
                                            // uploadPreviewsToStorage appends one slot per guide
                                            // item and moves on only when no slot is null.
                                            previewsArrayList = new ArrayList<>();
                                            getRandomDocId();
                                        } else {
                                            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.no_description, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.no_thumbnail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.no_language, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.no_filter, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, R.string.no_title, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adds a placeholder document to RANDOM_UID only to get its generated ID, which then names the
     * Storage folder and every Firestore document this upload writes.
     */
    private void getRandomDocId() {
        Map<String, Object> data = new HashMap<>();
        data.put("random", "");

        FirebaseFirestore.getInstance().collection("RANDOM_UID")
                .add(data).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                if (documentReference != null) {
                    randDocID = documentReference.getId();
                    // PRICE must be set before the chain reaches uploadToUserDatabase, which
                    // builds both the collection value and the document key from it.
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
                Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads to <category>/<id>/thumbnail.webp, then fetches the download URL and starts the
     * preview uploads with each guide item's URI, in handler order.
     */
    private void uploadThumbnailToStorage(Uri thumbnailUri) {

        FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory()).child(randDocID).child("thumbnail.webp").putFile(thumbnailUri)
                .addOnProgressListener(snapshot -> {
                    // Share of bytes sent: for example, 512 of 2048 bytes gives 25.0, which the
                    // int cast shows as 25.
                    double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                    dialog_progress_loading.setText("\uc378\ub124\uc77c\n" + ((int) progress) + "%...");
                })
                .addOnSuccessListener(snapshot -> {
                    snapshot.getStorage().getDownloadUrl().addOnSuccessListener(uri -> {
                        thumbnailUrl = uri.toString();
                        ArrayList<Uri> uriArrayList = new ArrayList<>();
                        // The index order here is the order that
                        // uploadPreviewsImageToComplicatedFireStore later relies on to pair each
                        // image with its text.
                        for (int i = 0; i < guideItemHandler.size(); i++) {
                            uriArrayList.add(guideItemHandler.get(i).getUri());
                        }
                        uploadPreviewsToStorage(uriArrayList);
                    }).addOnFailureListener(e -> {
                        dialog_progress_loading.wasShowing = false;
                        dialog_progress_loading.closeDialog();
                        Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
                    });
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

    private void checkPrice() {
        // Any nonzero price marks the guide PREMIUM, and exactly 0 marks it FREE.
        if (_prefCONTENTS.getPrice() != 0) {
            PRICE = "PREMIUM";
        } else {
            PRICE = "FREE";
        }
    }

    private void uploadPreviewsToStorage(ArrayList<Uri> uri) {
        // One slot per page, filled by index, so each URL stays with its page whatever order the
        // uploads finish in.
        for (int i = 0; i < uri.size(); i++) previewsArrayList.add(null);
        // All uploads start at once and may finish in any order; each file is named preview_1,
        // preview_2 and so on, from its index plus one.
        for (int i = 0; i < uri.size(); i++) {
            // A copy of i that the callbacks can capture, since a lambda needs an effectively
            // final variable.
            int index = i;
            FirebaseStorage.getInstance().getReference(_prefUPLOAD.getCategory()).child(randDocID).child("preview_" + (i + 1) + ".webp").putFile(uri.get(i))
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot snapshot) {
                            double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                            // Every preview updates the same dialog, so the percentage shown
                            // belongs to whichever upload reported last.
                            dialog_progress_loading.setText("\ubbf8\ub9ac\ubcf4\uae30\n" + ((int) progress) + "%...");
                        }
                    }).addOnSuccessListener(taskSnapshot -> {
                taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(uri1 -> {
                    previewsArrayList.set(index, uri1.toString());
                    // Continues once every preview's URL has arrived
                    if (!previewsArrayList.contains(null)) {
                        uploadDetailToComplicatedFireStore();
                    }
                }).addOnFailureListener(e -> {
                    // Every exit path clears wasShowing and then closes the dialog, in that order;
                    // a new step should do the same on failure.
                    dialog_progress_loading.wasShowing = false;
                    dialog_progress_loading.closeDialog();
                    Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
                });
            }).addOnFailureListener(e -> {
                dialog_progress_loading.wasShowing = false;
                dialog_progress_loading.closeDialog();
                Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Creates the document with only the description; set replaces any document with that ID, and
     * the next step adds the pages field.
     */
    private void uploadDetailToComplicatedFireStore() {
        Map<String, Object> description = new HashMap<>();
        description.put("description", _prefCONTENTS.getDescription());

        // The collection is the category name with "_COMPLICATED" appended, and the document uses
        // the same generated ID as the Storage folder.
        FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory() + "_COMPLICATED")
                .document(randDocID).set(description)
                .addOnSuccessListener(unused -> {
                    dialog_progress_loading.setText("\uc720\uc800\ub370\uc774\ud130\ubca0\uc774\uc2a4...");
                    uploadPreviewsImageToComplicatedFireStore();
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog_progress_loading.wasShowing = false;
                dialog_progress_loading.closeDialog();
                Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pairs each preview URL with the text of the guide item at the same index. Firestore's update
     * fails on a document that does not exist, which is why this runs only after the set above
     * succeeds.
     */
    private void uploadPreviewsImageToComplicatedFireStore() {
        List<Map<String, Object>> pages = new ArrayList<>();
        for (int i = 0; i < previewsArrayList.size(); i++) {
            Map<String, Object> data = new HashMap<>();
            data.put("image", previewsArrayList.get(i));
            data.put("text", guideItemHandler.get(i).getText());
            pages.add(data);
        }

        FirebaseFirestore.getInstance().collection(_prefUPLOAD.getCategory() + "_COMPLICATED")
                .document(randDocID).update("pages", pages)
                .addOnSuccessListener(unused -> {
                    dialog_progress_loading.setText("\ub514\ud14c\uc77c...");
                    uploadToUserDatabase();
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog_progress_loading.wasShowing = false;
                dialog_progress_loading.closeDialog();
                Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the upload under the user's UPLOAD_REVIEW subcollection. The key joins the language,
     * price and category with underscores and then the ID after a hyphen; for example, language
     * "en", FREE and category X give "en_FREE_X-<id>".
     */
    private void uploadToUserDatabase() {

        Map<String, Object> data = new HashMap<>();
        // The same prefix as the document key, stored without the ID, which is saved separately in
        // the "id" field.
        data.put("collection", _prefUPLOAD.getLanguageCode() + "_" + PRICE + "_" + _prefUPLOAD.getCategory());
        data.put("id", randDocID);
        data.put("date", UTC_TIME.getUTC());

        FirebaseFirestore.getInstance().collection("USERS").document(firebaseUser.getUid())
                .collection("UPLOAD_REVIEW")
                .document(_prefUPLOAD.getLanguageCode() + "_" + PRICE + "_" + _prefUPLOAD.getCategory() + "-" + randDocID)
                .set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                uploadToAdminFireStore();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog_progress_loading.wasShowing = false;
                dialog_progress_loading.closeDialog();
                Toast.makeText(activity, "FAILED", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The last write holds the listing metadata, with reads and likes starting at 0 and the
     * thumbnail URL saved earlier; only its success shows the success toast.
     */
    private void uploadToAdminFireStore() {
        Map<String, Object> data = new HashMap<>();
        data.put("userID", firebaseUser.getUid());
        data.put("difficulty", _prefCONTENTS.getDifficulty());
        data.put("thumbnail", thumbnailUrl);
        data.put("date", UTC_TIME.getUTC());
        data.put("price", _prefCONTENTS.getPrice());
        data.put("title", _prefCONTENTS.getTitle());
        data.put("filter", _prefCONTENTS.getFilter());
        data.put("language", _prefUPLOAD.getLanguageCode());
        data.put("reads", 0);
        data.put("likes", 0);

        // Stored under the same generated ID as the _COMPLICATED document, so both records share
        // one key.
        FirebaseFirestore.getInstance().collection("ADMIN_" + _prefUPLOAD.getCategory())
                .document(randDocID).set(data)
                .addOnSuccessListener(unused -> {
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
