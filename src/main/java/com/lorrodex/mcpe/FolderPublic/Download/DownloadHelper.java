/*
 * Drives the download button of a content detail screen: it sets up the button's views, decides
 * whether an item is free, already bought or still to be bought with coins, and then fetches the
 * file from Firebase Storage. A click passes through a storage-space check, an optional
 * interstitial ad and, for paid items, a chain of Firestore writes (deduct coins, append to the
 * purchased list, add a PURCHASED document, message the uploader) before startDownloading runs.
 * Download progress and completion feed back into the shared state flags, which setButton turns
 * into the button's colour, label and icon. One of the two initialize methods must run before any
 * other call, because they load the views and helpers that everything else uses.
 */
package com.lorrodex.mcpe.FolderPublic.Download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.lorrodex.mcpe.FolderPublic.Ads.InterstitialAdHelper;
import com.lorrodex.mcpe.FolderPublic.Notification.NotificationUtil;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one screen's download state; each instance serves one item and reads the views from the
 * activity it was given.
 */
public class DownloadHelper {

    /**
     * Single-thread pool that the shown code shuts down in exitDownload and submits no work to.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final Activity activity;
    private String uploaderID;

    private FirebaseFirestore db;
    private FirebaseUser firebaseUser;
    private ListenerRegistration userListenerRegistration;

    /**
     * Delivers progress values to the progress bar on the main looper; see the constructor for how
     * messages are read.
     */
    private final Handler mainHandler;
    private ProgressBar progress_bar_download_button;
    private TextView text_view_download_button;
    private ImageView image_view_download_button;
    /**
     * Layer 0 of the progress bar's LayerDrawable, which every state change tints to recolour the
     * button background.
     */
    private Drawable drawable_download;
    private LayerDrawable layer_drawable_download;
    private long downloadId;
    private long fileSize = 0;
    private String downloadUrl;
    /**
     * isDownloaded means the file is on disk for this session, so a click opens it instead of
     * downloading again. isDownloading and isDownloadFinished let setButton tell a running
     * transfer apart from an idle or failed one.
     */
    public boolean isDownloaded = false;
    public boolean isDownloading = false;
    public boolean isDownloadFinished = false;
    private int downloadProgress = 0;
    private File fileLocation;
    private String category;
    private String collection;
    private String extension; //File Extension

    private RecordDownloadHelper recordDownloadHelper;
    private InterstitialAdHelper interstitialAdHelper;

    /**
     * 10485760 bytes, that is 10 × 1024 × 1024; the skin flow uses it as the free-space threshold
     * in place of a real file size.
     */
    private final long oneMB = 10485760L;

    /**
     * A price of 0 marks the item as free; any other value is a coin cost that must be paid
     * through purchase before downloading.
     */
    private int price;

    private String contentsID;
    private CircularProgressIndicator progress_indicator_purchase;

    /**
     * Purchase state for paid items. userCoins is kept current by the snapshot listener.
     * purchasedList starts empty so updatePurchaseList can append to it even when the user
     * document has no "purchased" field.
     */
    private boolean isPurchased = false;
    private int userCoins = 0;
    private List<String> purchasedList = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClick(selectClickListener selectClickListener1) {
        selectClickListener = selectClickListener1;
    }

    private selectClickListener selectClickListener;

    public interface selectClickListener {
        void onClick(int pos);
        void onDownload();
    }

    /**
     * Reads the signed-in user once here; initializeDownload reads it again in case sign-in
     * changed in between.
     */
    public DownloadHelper(Activity activity) {
        this.activity = activity;
        db = FirebaseFirestore.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Only messages with what == 1 are used, and arg1 carries a percentage from 0 to 100 for
        // the progress bar; all messages return true and so count as handled.
        mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                int progress = msg.arg1;
                progress_bar_download_button.setProgress(progress);
            }
            return true;
        });
    }

    /**
     * Prepares the button for a skin item: skins are always free (price 0), and the URL comes in
     * directly instead of being fetched. It must be called after the activity's layout holding
     * these view ids has been set.
     */
    public void initilizeSkinDownload(String downloadUrl, String id, String title, String collection, String contentsID, String uploaderID) {
        this.downloadUrl = downloadUrl;
        this.uploaderID = uploaderID;

        image_view_download_button = activity.findViewById(R.id.image_view_download_button);
        text_view_download_button = activity.findViewById(R.id.text_view_download_button);
        progress_bar_download_button = activity.findViewById(R.id.progress_bar_download_button);
        // The progress drawable is cast to LayerDrawable so that its background layer can be
        // tinted separately from the progress layer.
        layer_drawable_download = (LayerDrawable) progress_bar_download_button.getProgressDrawable();
        drawable_download = layer_drawable_download.getDrawable(0);
        price = 0;
        this.collection = collection;
        text_view_download_button.setText(activity.getResources().getString(R.string.download_skin));
        // The record helper is tagged with the fixed category "SKIN", and its download record is
        // pushed each time a skin download starts.
        recordDownloadHelper = new RecordDownloadHelper(this.activity, "SKIN", this.collection, contentsID, id, title, uploaderID);
        interstitialAdHelper = new InterstitialAdHelper(activity);
        downloadSkinBtnClickListener();
    }

    /**
     * Prepares the button for a non-skin item and chooses its first look from the price, the
     * purchase state and the cached file. The download URL arrives asynchronously from a Firestore
     * document at the end, so it stays unset until that read completes.
     */
    public void initializeDownload(String id, String category, String extension, String picture, String picture_id, String collection, String uploaderID, long fileSize, int price) {

        this.category = category;
        this.extension = extension;
        this.contentsID = id;
        this.fileSize = fileSize;
        this.price = price;
        this.uploaderID = uploaderID;
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        this.collection = collection;

        image_view_download_button = activity.findViewById(R.id.image_view_download_button);
        text_view_download_button = activity.findViewById(R.id.text_view_download_button);
        progress_bar_download_button = activity.findViewById(R.id.progress_bar_download_button);
        layer_drawable_download = (LayerDrawable) progress_bar_download_button.getProgressDrawable();
        drawable_download = layer_drawable_download.getDrawable(0);
        progress_indicator_purchase = activity.findViewById(R.id.progress_indicator_purchase);
        // Unlike the skin flow, the picture and picture_id values fill the record helper's slots
        // that the skin flow fills with id and title.
        recordDownloadHelper = new RecordDownloadHelper(this.activity, this.category, this.collection, id, picture, picture_id, uploaderID);
        interstitialAdHelper = new InterstitialAdHelper(activity);
        // Cache path for the item, built from category, id and extension. For example, category
        // "MAPS", id "abc" and extension ".zip" give
        // <externalCacheDir>/MCPEHUB/DOWNLOADS/MAPS/abc.zip. checkFileExist and the click handler
        // test this path to tell a first download from a repeat one.
        fileLocation = new File(activity.getExternalCacheDir(), "MCPEHUB/DOWNLOADS/" + this.category + "/" + this.contentsID + this.extension);


        // A free item shows "download", or "redownload" when the cached file is already there. A
        // paid item needs a signed-in user to look up purchases. With no user, only the price is
        // shown.
        if (price == 0) {
            if (!fileLocation.exists()) {
                text_view_download_button.setText(activity.getResources().getString(R.string.download));
            } else {
                checkFileExist();
            }

        } else {
            // The button starts out as a coin-coloured price button; the purchase lookup below may
            // switch it to the download or redownload look.
            if (firebaseUser != null) {
                drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.coin_yellow), PorterDuff.Mode.SRC_IN);
                image_view_download_button.setImageDrawable(activity.getDrawable(R.drawable.drawable_coin_resize));

                db.collection("USERS").document(firebaseUser.getUid()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        List<String> toBeChanged = new ArrayList<>();
                        // Purchases are stored on the user document as strings of the form
                        // collection + "-" + id, for example "MAPS-abc"; the same format is
                        // written back in updatePurchaseList.
                        List<String> previousList = (List<String>) documentSnapshot.get("purchased");

                        if (previousList != null) {
                            purchasedList = previousList;
                        }


                        // A single matching entry sets isPurchased, and the button then becomes
                        // "download" or "redownload" depending on whether the cached file exists.
                        // When nothing matches, or the list is empty, the price stays on the
                        // label.
                        if (purchasedList != null && purchasedList.size() > 0) {
                            for (int l = 0; l < purchasedList.size(); l++) {
                                if (purchasedList.get(l).equals(collection + "-" + id)) {
                                    isPurchased = true;
                                    text_view_download_button.setCompoundDrawables(null, null, null, null);
                                    if (!fileLocation.exists() && isPurchased) {
                                        drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.custom_green), PorterDuff.Mode.SRC_IN);
                                        text_view_download_button.setText(activity.getResources().getString(R.string.download));
                                        image_view_download_button.setImageDrawable(activity.getDrawable(R.drawable.vector_download));
                                    } else if (isPurchased) {
                                        checkFileExist();
                                    }
                                }
                            }

                            if (!isPurchased) {
                                text_view_download_button.setText(price + "");
                            }


                        } else {

                            text_view_download_button.setText(price + "");
                        }


                    }
                });

                // A live listener keeps userCoins in step with the server so that the coin check
                // in the click handler uses the current balance. The registration is kept so that
                // exitDownload can remove it.
                userListenerRegistration = db.collection("USERS").document(firebaseUser.getUid()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        if (documentSnapshot != null) {
                            if (documentSnapshot.contains("coins")) {
                                int coin = Objects.requireNonNull(documentSnapshot.getLong("coins")).intValue();
                                userCoins = coin;
                            }
                        }
                    }
                });

            } else {

                text_view_download_button.setText(price + "");

            }

        }


        downloadBtnClickListener();

        // The file's storage URL sits in a separate "<category>_COMPLICATED" collection under the
        // same id. It overwrites downloadUrl only when the read succeeds and the document exists.
        db.collection(category + "_COMPLICATED").document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {


                    DocumentSnapshot document = task.getResult();
                    if (document != null && document.exists()) {
                        downloadUrl = document.getString("downloadUrl");

                    }
                }
            }
        });

    }


    /**
     * Switches the button to the redownload look only when the cached file exists; otherwise it
     * leaves the button as it is.
     */
    private void checkFileExist() {
        if (fileLocation.exists()) {
            progress_bar_download_button.setClickable(true);
            drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.btnredownload), PorterDuff.Mode.SRC_IN);
            text_view_download_button.setText(activity.getResources().getString(R.string.redownload));
            image_view_download_button.setImageResource(R.drawable.refresh_xml);
        }

    }


    /**
     * Hands the cached file to the game app through a content URI. When no matching activity
     * resolves, or starting it throws, it shows a toast and opens the store listing instead.
     */
    private void openFile() {

        // A FileProvider content URI is needed because another app receives the file; the
        // authority string must match the provider declared for this app.
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.lorrodex.mcpe.provider", fileLocation);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The URI is also put into the ClipData, so the grant flags added below cover it as well
        // as the intent's data.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.setDataAndType(uri, "application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // Limiting the intent to one package makes resolveActivity return null when that app is
        // not installed, which triggers the store fallback.
        intent.setPackage("com.mojang.minecraftpe");


        try {

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);

            } else {

                intent.setPackage(null);
                Toast.makeText(activity, activity.getResources().getString(R.string.please_install_map), Toast.LENGTH_SHORT).show();
                try {
                    // The market: scheme opens the store app; if no app handles it, the https
                    // store web page opens instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                }

            }
        } catch (android.content.ActivityNotFoundException anfe) {

            Toast.makeText(activity, activity.getResources().getString(R.string.please_install_map), Toast.LENGTH_SHORT).show();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
            } catch (android.content.ActivityNotFoundException anfe2) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
            }
        }


    }


    /**
     * Skins are saved to the public Downloads folder and not passed as a file, so this only
     * launches the game's main activity, or sends the user to the store when no launch intent
     * exists.
     */
    private void openSkinFile() {

        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
        if (launchIntent != null) {

            activity.startActivity(launchIntent);//null pointer check in case package name was not found
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.please_install_map), Toast.LENGTH_SHORT).show();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
            } catch (android.content.ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
            }
        }


    }

    /**
     * Click handler for skins: the first click downloads, and once isDownloaded is set, later
     * clicks open the game. The button is made non-clickable during the download, and setButton
     * makes it clickable again.
     */
    private void downloadSkinBtnClickListener() {
        progress_bar_download_button.setOnClickListener(save -> {

            if (!isDownloaded) {
                // Skins are checked against the fixed 10 MiB threshold, because no file size is
                // passed into the skin flow.
                if (this.isStorageSpaceAvailable(oneMB)) {
                    progress_bar_download_button.setClickable(false);
                    drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.btnbackground), PorterDuff.Mode.SRC_IN);
                    text_view_download_button.setText(activity.getResources().getString(R.string.starting_to_download));
                    image_view_download_button.setImageResource(R.drawable.downloading_xml);
                    // When an interstitial is loaded, the download starts from its callback,
                    // whether the ad shows or fails to show, so it runs while the ad is on screen.
                    // Dismissal does nothing. Without a loaded ad, the download starts at once. In
                    // every path the ad is reloaded and a download record is pushed.
                    if (MainActivity.interstitialAd != null) {
                        MainActivity.interstitialAd.show(activity);

                        MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAdHelper.refreshAd();
                                startDownloadingSkin();
                                recordDownloadHelper.pushDownloadRecord();


                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAdHelper.refreshAd();
                                Log.d("MCPEHUB", "DOWNLOAD AFTER ");
                                startDownloadingSkin();
                                recordDownloadHelper.pushDownloadRecord();

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                            }
                        });

                    } else {
                        interstitialAdHelper.refreshAd();
                        startDownloadingSkin();

                        recordDownloadHelper.pushDownloadRecord();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.does_not_have_enough_space), Toast.LENGTH_SHORT).show();
                }


            } else {
                // After a successful skin download, later clicks open the game instead of
                // downloading again.
                openSkinFile();
            }

        });


    }

    /**
     * Click handler for non-skin items; OnSingleClickListener is the shown code's click wrapper,
     * and the handler also makes the button non-clickable before doing anything else.
     */
    private void downloadBtnClickListener() {

        progress_bar_download_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The button is disabled first; each branch that ends without starting a transfer
                // or purchase turns it back on, and setButton or a purchase failure turns it on in
                // the other cases.
                progress_bar_download_button.setClickable(false);
                // Free or already bought items download straight away; others go through the coin
                // purchase branch. In both cases a finished download (isDownloaded) makes the
                // click open the file.
                if (isPurchased || price == 0) {

                    if (!isDownloaded) {

                        // A fileSize of 0 skips the whole download path. The space check is
                        // strict: 5 MB needed with exactly 5 MB free fails.
                        if (fileSize != 0) {
                            if (isStorageSpaceAvailable(fileSize)) {
                                // An existing cached copy is deleted recursively first, so a
                                // redownload writes a fresh file at the same path.
                                if (fileLocation.exists()) {
                                    kotlin.io.FilesKt.deleteRecursively(fileLocation);
                                }
                                drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.btnbackground), PorterDuff.Mode.SRC_IN);
                                text_view_download_button.setText(activity.getResources().getString(R.string.starting_to_download));
                                image_view_download_button.setImageResource(R.drawable.downloading_xml);
                                // The ad handling here matches the skin flow: the download starts
                                // from the failed-to-show or showed callback, or at once when no
                                // ad is loaded.
                                if (MainActivity.interstitialAd != null) {
                                    MainActivity.interstitialAd.show(activity);

                                    MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            interstitialAdHelper.refreshAd();
                                            startDownloading();
                                            recordDownloadHelper.pushDownloadRecord();


                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAdHelper.refreshAd();
                                            startDownloading();
                                            recordDownloadHelper.pushDownloadRecord();

                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                        }
                                    });

                                } else {
                                    interstitialAdHelper.refreshAd();
                                    startDownloading();

                                    recordDownloadHelper.pushDownloadRecord();
                                }
                            } else {
                                Toast.makeText(activity, "저장공간 부족", Toast.LENGTH_SHORT).show();
                                progress_bar_download_button.setClickable(true);
                            }
                        }


                    } else {
                        openFile();
                    }
                } else {
                    // Not purchased yet: purchase with coins, then download
                    if (!isDownloaded) {

                        if (fileSize != 0) {
                            if (isStorageSpaceAvailable(fileSize)) {
                                if (fileLocation.exists()) {
                                    kotlin.io.FilesKt.deleteRecursively(fileLocation);
                                }
                                // Coins are compared with the value kept by the snapshot listener,
                                // so a balance of 30 with a price of 30 is enough. The actual
                                // deduction happens in purchase.
                                if (userCoins >= price) {


                                    if (firebaseUser != null) {

                                        // purchase starts the chain coins update, then purchased
                                        // list update, then PURCHASED document, then download.
                                        // Each failure step resets the button to show the price.
                                        purchase();

                                    }
                                } else {
                                    Toast.makeText(activity, "YOu do not Have engough coins", Toast.LENGTH_SHORT).show();
                                    progress_bar_download_button.setClickable(true);


                                }
                            } else {
                                Toast.makeText(activity, "저장공간 부족", Toast.LENGTH_SHORT).show();
                                progress_bar_download_button.setClickable(true);
                            }

                        }


                    }

                }

            }
        });


    }

    /**
     * Downloads a skin PNG from Firebase Storage and drives setButton and the progress handler
     * from the task's listeners. It does nothing when the URL is null or blank.
     */
    private void startDownloadingSkin() {

        if (downloadUrl == null || downloadUrl.isBlank()) {
            return;
        }
        Log.d("MCPEHUB", "START DOWNLOADfFFF");
        Toast.makeText(activity, activity.getResources().getString(R.string.starting_to_download), Toast.LENGTH_SHORT).show();

        isDownloading = true;
        String trim = downloadUrl.trim();
        StorageReference storage = FirebaseStorage.getInstance().getReferenceFromUrl(trim);

        // The file name is the first five characters of a random UUID in upper case, for example
        // "3F2A9.png", so repeat downloads do not overwrite each other.
        String uuid = UUID.randomUUID().toString().substring(0, 5).toUpperCase(Locale.ROOT);

        // Skins go to the shared Downloads directory and not the app cache, which is why
        // openSkinFile only launches the game.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uuid + ".png");

        // Success sets all flags to the finished state and sends 100 to the progress bar. Failure
        // clears them and resets the button to "download". Progress updates both the label and the
        // bar.
        storage.getFile(file).addOnSuccessListener(taskSnapshot -> {
            downloadProgress = 100;
            isDownloading = false;
            isDownloadFinished = true;
            isDownloaded = true;

            setButton(true);


            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = downloadProgress;
            mainHandler.sendMessage(msg);
        }).addOnFailureListener(e -> {

            isDownloadFinished = true;
            isDownloaded = false;
            isDownloading = false;
            downloadProgress = 0;
            setButton(false);
        }).addOnProgressListener(file1 -> {
            long totalBytes = file1.getTotalByteCount();
            long p0 = file1.getBytesTransferred();
            // The bytes are multiplied by 100 before dividing so the integer division keeps the
            // percentage; for example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
            // 12,000,000 = 25.
            downloadProgress = ((int) (((p0 * 100L) / totalBytes)));
            setButton(false);

            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = downloadProgress;
            mainHandler.sendMessage(msg);
        });


    }

    /**
     * Downloads the item to fileLocation in the app cache. It uses the same listener pattern as
     * startDownloadingSkin, and downloadUrl must already be filled in from the _COMPLICATED
     * document.
     */
    private void startDownloading() {

        // Removes the coin icon that paid items show next to the label, since the button now shows
        // download progress.
        text_view_download_button.setCompoundDrawables(null, null, null, null);

        Toast.makeText(activity, activity.getResources().getString(R.string.starting_to_download), Toast.LENGTH_SHORT).show();

        isDownloading = true;


        // The category folder under MCPEHUB/DOWNLOADS may not exist yet, and the storage task
        // writes into fileLocation, so the parent folders are created first.
        if (!fileLocation.getParentFile().exists()) {
            fileLocation.getParentFile().mkdirs();
        }

        StorageReference storage = FirebaseStorage.getInstance().getReferenceFromUrl(downloadUrl);


        storage.getFile(fileLocation).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                downloadProgress = 100;
                isDownloading = false;
                isDownloadFinished = true;
                isDownloaded = true;


                setButton(true);

                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = downloadProgress;
                mainHandler.sendMessage(msg);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                isDownloadFinished = true;
                isDownloaded = false;
                isDownloading = false;
                downloadProgress = 0;
                setButton(false);

            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(@NonNull FileDownloadTask.TaskSnapshot taskSnapshot) {
                long totalBytes = taskSnapshot.getTotalByteCount();
                long p0 = taskSnapshot.getBytesTransferred();
                // The same percentage rule as in the skin flow: for example, 512 of 2048 bytes
                // gives 51,200 / 2048 = 25.
                downloadProgress = (int) ((p0 * 100) / totalBytes);
                setButton(false);

                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = downloadProgress;
                mainHandler.sendMessage(msg);

            }
        });


    }

    /**
     * Maps the state flags to one of three button looks: finished (apply, clickable), in progress
     * (percentage label only) or idle/failed (download, clickable). It also writes the argument
     * into the isDownloaded field, so calls with false during progress keep that flag off.
     */
    private void setButton(boolean isDownloaded) {

        this.isDownloaded = isDownloaded;

        if (isDownloaded) {
            activity.runOnUiThread(() -> {
                progress_bar_download_button.setClickable(true);
                drawable_download.setColorFilter(ContextCompat.getColor(activity, R.color.softred), PorterDuff.Mode.SRC_IN);
                text_view_download_button.setText(activity.getResources().getString(R.string.apply_to_minecraft));
                image_view_download_button.setImageResource(R.drawable.open_xml);

            });
        } else {
            // The percentage label is shown only while a transfer is running and not yet finished;
            // once isDownloadFinished is set, a false call from that point matches neither branch
            // and leaves the button as it is.
            if (isDownloading) {

                if (!isDownloadFinished) {
                    activity.runOnUiThread(() -> {
                        text_view_download_button.setText(activity.getResources().getString(R.string.downloading) + " (" + downloadProgress + "%))");
                    });

                }
            } else {

                activity.runOnUiThread(() -> {
                    progress_bar_download_button.setClickable(true);
                    drawable_download.setColorFilter(ContextCompat.getColor(activity, R.color.notdownloaded), PorterDuff.Mode.SRC_IN);
                    text_view_download_button.setText(activity.getResources().getString(R.string.download));
                });

            }
        }
    }


    /**
     * Teardown for the screen: it always removes the user snapshot listener; the DownloadManager
     * entry is removed, the executor shut down and pending handler messages cleared only while a
     * download is still running.
     */
    public void exitDownload() {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (userListenerRegistration != null) userListenerRegistration.remove();


        if (!isDownloadFinished && isDownloading) {

            downloadManager.remove(downloadId);

            if (executor != null) {
                executor.shutdown();
                mainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Compares with a strict less-than against the free space reported for the app's internal
     * files directory.
     */
    public boolean isStorageSpaceAvailable(long fileSize) {

        return fileSize < getAvailableInternalStorageSize(activity);

    }

    /**
     * Returns File.getFreeSpace of the activity's files directory; the passed context is not read.
     */
    public long getAvailableInternalStorageSize(Context context) {
        File filesDir = activity.getFilesDir();
        return filesDir.getFreeSpace();
    }

    /**
     * Deducts the price by writing the new balance, computed on the device, to the user's coins
     * field; for example, 50 coins and a price of 30 write 20. The spinner stays visible until a
     * later step ends the chain with success or failure.
     */
    private void purchase() {
        progress_indicator_purchase.setVisibility(View.VISIBLE);
        text_view_download_button.setText("Purchasing...");
        int tempUserCoins = userCoins - price;
        db.collection("USERS").document(firebaseUser.getUid()).update("coins", tempUserCoins).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                isPurchased = true;
                updatePurchaseList(tempUserCoins);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(activity, "Failed to purchase", Toast.LENGTH_SHORT).show();
                progress_bar_download_button.setClickable(true);
                progress_indicator_purchase.setVisibility(View.GONE);
                text_view_download_button.setText(price + "");

            }
        });

    }


    /**
     * Updates the local balance and purchase list, then writes the whole list back to the
     * "purchased" field. On success it records the purchase and notifies the uploader; on failure
     * it restores the price button.
     */
    private void updatePurchaseList(int tempUserCoins) {

        userCoins = tempUserCoins;
        // The entry uses the same collection + "-" + id format that initializeDownload matches
        // against, so a reload of the screen sees the item as bought.
        purchasedList.add(collection + "-" + contentsID);

        Map<String, Object> params = new HashMap<>();
        params.put("purchased", purchasedList);


        // The two follow-ups run side by side: addPurchasedList starts the download, while
        // pushFireStoreMessage is called only when a signed-in user is present.
        db.collection("USERS").document(firebaseUser.getUid()).update(params).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {


                addPurchasedList();
                if (firebaseUser != null) {
                    pushFireStoreMessage();
                }


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                progress_bar_download_button.setClickable(true);
                progress_indicator_purchase.setVisibility(View.GONE);
                text_view_download_button.setText(price + "");

            }
        });


    }


    /**
     * Writes a PURCHASED document named collection-id with merge, so writing it again updates the
     * fields instead of replacing the document. Only after this write succeeds does the button
     * switch to downloading and startDownloading run.
     */
    private void addPurchasedList() {
        Map<String, Object> params = new HashMap<>();
        params.put("collection", collection);
        params.put("id", contentsID);
        params.put("performedDate", UTC_TIME.getUTC());
        // performedDate comes from UTC_TIME.getUTC, which the shown code uses for each timestamp
        // it stores.
        db.collection("USERS").document(firebaseUser.getUid()).collection("PURCHASED").document(collection + "-" + contentsID).set(params, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.btnbackground), PorterDuff.Mode.SRC_IN);
                text_view_download_button.setText(activity.getResources().getString(R.string.starting_to_download));
                image_view_download_button.setImageResource(R.drawable.downloading_xml);
                recordDownloadHelper.pushDownloadRecord();
                interstitialAdHelper.refreshAd();
                progress_indicator_purchase.setVisibility(View.GONE);
                startDownloading();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progress_bar_download_button.setClickable(true);
                progress_indicator_purchase.setVisibility(View.GONE);
                text_view_download_button.setText(price + "");

            }
        });


    }


    /**
     * Builds a PURCHASE message that names the buyer and the item, and stores it under the
     * uploader's MESSAGE subcollection. A notification is sent only after that write succeeds.
     */
    private void pushFireStoreMessage() {

        Map<String, Object> message = new HashMap<>();

        message.put("collection", collection);
        message.put("id", contentsID);
        message.put("performedDate", UTC_TIME.getUTC());
        message.put("user", firebaseUser.getUid());
        message.put("type", "PURCHASE");


        // The message id combines collection, item id, buyer uid and "-DOWNLOAD"; for example,
        // "MAPS-abc-u1-DOWNLOAD".
        db.collection("USERS").document().collection("MESSAGE").document(collection + "-" + contentsID + "-" + firebaseUser.getUid() + "-DOWNLOAD").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // The message is written, and the notification sent, only when the lookup finds no
                // document with that id.
                if (!documentSnapshot.exists()) {

                    db.collection("USERS").document(uploaderID).collection("MESSAGE").document(collection + "-" + contentsID + "-" + firebaseUser.getUid() + "-DOWNLOAD").set(message).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {


                            pushNotification();

                        }
                    });
                }
            }
        });
    }


    /**
     * Gets the uploader's notification token through NotificationUtil and, once the token arrives,
     * sets the uploader's "notification" flag to true. A failed lookup does nothing.
     */
    private void pushNotification() {
        Log.d("MCPEHUB", "pushNotification");

        NotificationUtil notificationUtil = new NotificationUtil();
        // The lookup is started before the finish listener is registered, so the listener must be
        // in place by the time NotificationUtil reports back.
        notificationUtil.getNotificationIDbyUserID(uploaderID);
        notificationUtil.setOnFinish(new NotificationUtil.onFinishedListener() {
            @Override
            public void taskFinish(String receiverToken) {
                // The "notification" field is set on the uploader's user document, and the token
                // passed in is not used by this callback.
                db.collection("USERS").document(uploaderID).update("notification", true).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Map<String, String> params = new HashMap<>();
                        params.put("collection", collection);
                        params.put("contentsID", contentsID);

                    }
                });
            }

            @Override
            public void onTaskFailed() {

            }
        });

    }
}
