/*
 * Downloads a single item file through the system DownloadManager into the app's external cache,
 * shows the progress on a button inside a bottom sheet, and hands the finished file to one fixed
 * app package through a FileProvider URI. onCreateView reads the argument bundle, builds the
 * target path and wires both buttons. A click with storage permissions granted either opens the
 * finished file or starts a download, optionally behind a shared interstitial ad, and bumps a
 * download counter in Firebase Realtime Database. startDownloading enqueues the request and polls
 * its row on the single worker thread, sending percentages back through mainHandler and setButton.
 * The cancel button, the worker and onDestroy all steer the same isDownloading, isDownloadFinished
 * and isDownloaded flags. The sheet needs the Activity constructor and an argument bundle, as both
 * are dereferenced when the view is built.
 */
package com.lorrodex.mcpe.FolderDialog.DOWNLOAD_DIALOG;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrodex.mcpe.ActivityUtils.PermissionUtils;
import com.lorrodex.mcpe.Dialog.Dialog_Permission;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The package-visible fields receivedKey, receivedName, receivedImage and mUser are also read by
 * DownloadCountListener, so renaming them or making them private breaks it.
 */
public class Dialog_Download extends BottomSheetDialogFragment {
    /**
     * Filled from the arguments in onCreateView, each defaulting to an empty string when its key
     * is absent.
     */
    String receivedDownload, receivedKey,receivedName,receivedType,receivedImage;
    CardView downloadBtn;
    TextView downloadBtnLabel,yesText;
    ImageView downloadBtnImage;
    private final String SCHEME = "";
    /**
     * Suffix appended after the key to form the file name, taken from the "fileType" argument.
     */
    private String FILE_TYPE = "";
    /**
     * File name prefix: receivedType plus an underscore, so a type of "map" gives "map_".
     */
    private String TYPE = "";


    private static final StrictMode.VmPolicy.Builder strictBuilder = new StrictMode.VmPolicy.Builder();
    Context context;
    /**
     * Replaced in onCreateView with one folder per type; with receivedType "map", key "k1" and
     * fileType ".zip", the target becomes the external cache dir plus
     * /MCPE_HUB_FILES/MAP/map_k1.zip.
     */
    private String DIRECTORY = "/MCPE_HUB_FILES//";
    /**
     * Request code passed with the write-permission request in the click handler.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;
    private int DOWNLOADING = R.string.downloading;
    private final int STARTING_TO_DOWNLOAD = R.string.starting_to_download;
    private final int APPLY_TO_MINECRAFT = R.string.apply_to_minecraft;
    /**
     * Tag the worker puts in message.what; mainHandler only updates the bar for messages carrying
     * it.
     */
    private static final int UPDATE_DOWNLOAD_PROGRESS = 1;
    /**
     * Single worker thread that polls DownloadManager. It serves every download of this dialog and
     * is shut down when the download is cancelled or the dialog goes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Child name of the per-item counter; DownloadCountListener writes the same name as a literal,
     * so the two must stay equal.
     */
    private final String NUMOFDOWNLOAD = "NumOfDownload";
    private final int INTERSTITIAL_AD_UNIT_ID = R.string.INTERSTITIAL_AD_UNIT_ID;
    private Activity activity;
    /**
     * isDownloading is true between enqueue and the end of the download. isDownloadFinished is the
     * poll loop's exit condition and is set by success, failure, cancel and onDestroy. isLogin
     * mirrors whether a user was signed in when the view was built. Both the worker and the main
     * thread write these flags.
     */
    private boolean isDownloadFinished = false, isLogin = false, isDownloading=false;
    /**
     * Once true, the button opens the file instead of downloading; setButton writes it from the
     * worker.
     */
    boolean isDownloaded = false;
    /**
     * Id returned by enqueue; the worker filters its query by it and the cancel button removes it.
     */
    private long downloadId;
    private final int WHAT_IS_THIS = R.string.what_is_a_map;
    private final int HOW_TO_APPLY = R.string.how_to_apply_map;
    private final int THIS_IS_NOT_WORKING = R.string.map_is_not_working;
    private final int DOWNLOADING_A_FILE = R.string.downloading_texture;
    private final int DOWNLOAD_FILE_NAME = R.string.mcpehub_texture;
    private final int DOWNLOAD = R.string.download;
    private final int REDOWNLOAD = R.string.redownload;
    private TextView downloadBtnText, name;
    private CardView noBtn;
    private ProgressBar downloadBtnProgressBar;
    /**
     * Layer list of the progress bar; its first layer is the one tinted to show the state.
     */
    private LayerDrawable progressBarDrawable;
    /**
     * backgroundDrawable is layer 0 of the bar. Its tint marks the state: btnbackground while
     * downloading, downloaded, notdownloaded, or btnredownload.
     */
    private Drawable backgroundDrawable, progressBackground;
    private LayerDrawable progressBarLayers;
    /**
     * Whole percent from 0 to 100, written by the worker and read by the setButton lambdas and the
     * progress message.
     */
    private int downloadProgress = 0;
    private ImageView imageView;
    private FirebaseAuth mAuth;
    FirebaseUser mUser;
    /**
     * Bound to the main looper, so setProgress always runs on the UI thread even though the worker
     * sends the messages; returning true marks every message handled.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == UPDATE_DOWNLOAD_PROGRESS) {
            downloadBtnProgressBar.setProgress(message.arg1);
        }

        return true;
    });

    /**
     * The Activity is kept for permission checks, the cache dir and runOnUiThread. The default
     * constructor is only for the system's re-creation.
     */
    public Dialog_Download(Activity activity){
        super();
        this.activity = activity;
    }

    public Dialog_Download(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its activity, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    /**
     * Builds the sheet: reads the arguments, computes the target file, shows the redownload look
     * when a copy already exists, wires the cancel and download buttons, and reads the login state
     * last. getArguments() must not be null, since the first getString is called on it directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_download, container, false);
        context=v.getContext();

        /*get arguments data*/
        Bundle extras = getArguments();
        receivedDownload = extras.getString("download_url", "");
        receivedKey = extras.getString("receivedKey", "");
        receivedName = extras.getString("name", "");
        receivedImage = extras.getString("receivedImage", "");
        receivedType = extras.getString("receivedType", "");
        FILE_TYPE= extras.getString("fileType", "");
        TYPE=receivedType+"_";
        DIRECTORY = "/MCPE_HUB_FILES/" + receivedType.toUpperCase() + "/";

        downloadBtnText = v.findViewById(R.id.downloadBtnText);
        downloadBtnProgressBar = v.findViewById(R.id.downloadProgressbar);
        noBtn = v.findViewById(R.id.noBtn);
        name = v.findViewById(R.id.name);
        imageView = v.findViewById(R.id.imageView);

        name.setText(receivedName);
        // The cast expects the bar's progress drawable to be a LayerDrawable; its layer 0 is the
        // background that gets tinted.
        progressBarDrawable = (LayerDrawable) downloadBtnProgressBar.getProgressDrawable();
        backgroundDrawable = progressBarDrawable.getDrawable(0);

        // The same path is built again for the existence check and in startDownloading; openFile
        // reads this copy, so all three must stay identical.
        file = new File(context.getExternalCacheDir(), DIRECTORY + TYPE + receivedKey + FILE_TYPE);

        // Width is 70dp and height keeps a 520:245 ratio. At density 2.0 that is 140px by
        // 140*245/520 = 65px; multiplying first means integer division loses only the fraction.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConvertDPtoPX(context,70), ConvertDPtoPX(context,70)*245/520);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);

        // Glide loads the image URL asynchronously, caches it with its automatic strategy and
        // cross-fades it in.
        Glide.with(v.getContext()).load(receivedImage).fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter().transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

        //check whether the texture is downloaded before
        File downloaded = new File(activity.getExternalCacheDir(), DIRECTORY + TYPE + receivedKey + FILE_TYPE);
        // An existing copy only changes the look to redownload; isDownloaded stays false, so a
        // click downloads again after deleting the old file.
        if (downloaded.exists()) {
            downloadBtnProgressBar.setClickable(true);
            backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.btnredownload), PorterDuff.Mode.SRC_IN);
            downloadBtnText.setText(getResources().getString(R.string.redownload));
        }

        // Cancel button: when a download is running it resets the button and stops both the
        // download and the polling; it then always closes the sheet.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                // Nothing is reset once the download has ended or when none was started; the sheet
                // is just dismissed.
                if (!isDownloadFinished) {
                    if (!isDownloaded && isDownloading) {
                        downloadBtnProgressBar.setProgress(0);
                        backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.notdownloaded), PorterDuff.Mode.SRC_IN);
                        downloadBtnText.setText(getResources().getString(R.string.download));
                        isDownloaded = false;
                        isDownloading = false;
                        // Ends the status polling, which finds no row for the removed download.
                        isDownloadFinished = true;
                        // DownloadManager.remove stops the transfer and deletes any partial file
                        // at the destination.
                        downloadManager.remove(downloadId);
                        if (executor != null) {
                            executor.shutdown();
                            // Drops progress messages already queued, so none repaint the bar
                            // after the reset.
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }
                dismiss();
            }
        });

        // Download button: both storage permissions must be granted, and then it either opens the
        // finished file or starts a new download. Without them it takes one of the permission
        // paths below.
        downloadBtnProgressBar.setOnClickListener((view)->{
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //file not downloaded yet
                if (!isDownloaded) {

                    if (file.exists()) {
                        /*Deleting the old file first */
                        file.delete();
                    }
                    // Timestamp taken at click time, formatted in the device's default locale and
                    // time zone, and stored in the user's download record.
                    String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    // Stays unclickable until setButton enables it again on success or failure, so
                    // repeated taps cannot enqueue duplicates.
                    downloadBtnProgressBar.setClickable(false);
                    backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.btnbackground), PorterDuff.Mode.SRC_IN);
                    downloadBtnText.setText(getResources().getString(STARTING_TO_DOWNLOAD));

                    // MainActivity.interstitialAd is a static slot shared by the app; when an ad
                    // is cached, the download only starts from its show callbacks below.
                    if (MainActivity.interstitialAd != null) {
                        MainActivity.interstitialAd.show(activity);
                        MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                //  increment amount of download by one to send it to firebase
                                FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            // Whole numbers come back from Realtime Database as
                                            // Long; Math.toIntExact throws ArithmeticException
                                            // once the stored count passes 2147483647.
                                            long result = (long) snapshot.getValue();
                                            FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).setValue(Math.toIntExact(result) + 1);

                                            // mUser comes from checkHasLogin when the view was
                                            // built, so a sign-in while the sheet is open is not
                                            // seen here.
                                            if (mUser!=null) {
                                                HashMap<String, String> downloadHashMap = new HashMap<>();
                                                downloadHashMap.put("id", ""+receivedKey);
                                                downloadHashMap.put("name", ""+receivedName);
                                                downloadHashMap.put("date", ""+currentDateandTime);
                                                downloadHashMap.put("image", ""+receivedImage);
                                                downloadHashMap.put("type", "");

                                                // The record is keyed by the item key under the
                                                // user's id, so downloading the same item again
                                                // replaces the earlier record and its date.
                                                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).setValue(downloadHashMap);
                                            }
                                        } else {
                                            FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).setValue(1);

                                            if (mUser!=null) {
                                                HashMap<String, String> downloadHashMap = new HashMap<>();
                                                downloadHashMap.put("id", ""+receivedKey);
                                                downloadHashMap.put("name", ""+receivedName);
                                                downloadHashMap.put("date", ""+currentDateandTime);
                                                downloadHashMap.put("image", ""+receivedImage);
                                                downloadHashMap.put("type", "");

                                                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).setValue(downloadHashMap);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                                // Starts right away; the counter read and write finish on their
                                // own and do not gate the download.
                                startDownloading();

                                // Preloads the next ad into the shared slot; a failed load clears
                                // it, so the next click takes the no-ad branch.
                                InterstitialAd.load(context, getResources().getString(INTERSTITIAL_AD_UNIT_ID), MainActivity.adRequest, new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        MainActivity.interstitialAd = interstitialAd;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        MainActivity.interstitialAd = null;
                                    }
                                });
                            }

                            // Same steps as a failed show, so the download begins while the ad is
                            // on screen.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                //  increment amount of download by one to send it to firebase
                                FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            long result = (long) snapshot.getValue();
                                            FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).setValue(Math.toIntExact(result) + 1);

                                            if (mUser!=null) {
                                                HashMap<String, String> downloadHashMap = new HashMap<>();
                                                downloadHashMap.put("id", ""+receivedKey);
                                                downloadHashMap.put("name", ""+receivedName);
                                                downloadHashMap.put("date", ""+currentDateandTime);
                                                downloadHashMap.put("image", ""+receivedImage);
                                                downloadHashMap.put("type", "");

                                                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).setValue(downloadHashMap);
                                            }
                                        } else {
                                            FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).setValue(1);

                                            if (mUser!=null) {
                                                HashMap<String, String> downloadHashMap = new HashMap<>();
                                                downloadHashMap.put("id", ""+receivedKey);
                                                downloadHashMap.put("name", ""+receivedName);
                                                downloadHashMap.put("date", ""+currentDateandTime);
                                                downloadHashMap.put("image", ""+receivedImage);
                                                downloadHashMap.put("type", "");

                                                FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).setValue(downloadHashMap);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                                startDownloading();

                                InterstitialAd.load(context, getResources().getString(INTERSTITIAL_AD_UNIT_ID), MainActivity.adRequest, new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        MainActivity.interstitialAd = interstitialAd;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        MainActivity.interstitialAd = null;
                                    }
                                });
                            }

                            // Dismissing the ad does nothing more, as the download began when it
                            // was shown.
                            @Override
                            public void onAdDismissedFullScreenContent() {

                            }

                        });

                    } else {
                        // Without a cached ad, the counter update, the download and the ad preload
                        // all start at once.
                        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
                        }  else{
                            //  increment amount of download by one to send it to firebase
                            FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        long result = (long) snapshot.getValue();
                                        FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).setValue(Math.toIntExact(result) + 1);

                                        if (mUser!=null) {
                                            HashMap<String, String> downloadHashMap = new HashMap<>();
                                            downloadHashMap.put("id", ""+receivedKey);
                                            downloadHashMap.put("name", ""+receivedName);
                                            downloadHashMap.put("date", ""+currentDateandTime);
                                            downloadHashMap.put("image", ""+receivedImage);
                                            downloadHashMap.put("type", "");

                                            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).setValue(downloadHashMap);
                                        }
                                    } else {
                                        FirebaseDatabase.getInstance().getReference("").child(receivedKey).child(NUMOFDOWNLOAD).setValue(1);

                                        if (mUser!=null) {
                                            HashMap<String, String> downloadHashMap = new HashMap<>();
                                            downloadHashMap.put("id", ""+receivedKey);
                                            downloadHashMap.put("name", ""+receivedName);
                                            downloadHashMap.put("date", ""+currentDateandTime);
                                            downloadHashMap.put("image", ""+receivedImage);
                                            downloadHashMap.put("type", "");

                                            FirebaseDatabase.getInstance().getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).setValue(downloadHashMap);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            startDownloading();

                            InterstitialAd.load(context, getResources().getString(INTERSTITIAL_AD_UNIT_ID), MainActivity.adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    MainActivity.interstitialAd = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    MainActivity.interstitialAd = null;
                                }
                            });
                        }
                    }
                } else {
                    //file already downloaded so open it directly
                    openFile();
                }
            } else {
                // Without the permissions: if both rationales should be shown and write is still
                // denied, PermissionUtils handles the request. If the write rationale should not
                // be shown, a non-cancelable Dialog_Permission sheet replaces this one.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            new PermissionUtils(activity, "DIALOG").CheckPermission();
                        }
                    }
                } else {
                    BottomSheetDialogFragment dialog_permission = new Dialog_Permission(activity);
                    dialog_permission.setCancelable(false);
                    // The cast requires the host activity to be a FragmentActivity.
                    dialog_permission.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog_permission.getTag());
                    dismiss();
                }
            }
        });

        // Runs before the view is returned, so mUser is set before any click can reach the
        // Firebase callbacks.
        checkHasLogin();

        return v;
    }

    /**
     * Caches the signed-in user; isLogin is only written here.
     */
    private void checkHasLogin() {
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();
        if (mUser==null){
            isLogin=false;
        }else{
            isLogin=true;
        }
    }

    /**
     * Marks a download as running, makes sure the folder exists, enqueues the request with
     * DownloadManager and starts the polling loop on the worker thread.
     */
    private void startDownloading() {
        // Resetting isDownloadFinished first lets the loop below run again after a failed attempt.
        isDownloading=true;
        isDownloadFinished = false;
        // Rebuilt from the same parts as the field, so the download lands where openFile looks.
        final File file = new File(activity.getExternalCacheDir(), DIRECTORY + TYPE + receivedKey + FILE_TYPE);
        // The per-type folder is created first so the destination path has an existing parent.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        // trim drops leading or trailing whitespace that would otherwise end up in the parsed URI.
        String finalUrl = receivedDownload.trim();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(finalUrl));
        request.setDescription(getResources().getString(DOWNLOADING_A_FILE));
        request.setTitle(getResources().getString(DOWNLOAD_FILE_NAME));
        // Either Wi-Fi or mobile data may carry the transfer, including metered and roaming links
        // as set below.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The platform requires the DOWNLOAD_WITHOUT_NOTIFICATION permission for a hidden
        // download; progress is shown only on the button.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationUri(Uri.fromFile(file));
        request.allowScanningByMediaScanner();
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with the id, while the transfer runs in the system service.
        downloadId = downloadManager.enqueue(request);
        // poll the download status until it finishes and post the progress to the main thread
        executor.execute(() -> {
            while (!isDownloadFinished) {
                // The worker keeps each cursor to itself, so a cancel on the main thread never
                // closes one that it is reading.
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // A removed download has no row, so no message is sent and the loop keeps querying
                // until isDownloadFinished is set.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                            // Total size is -1 until the server reports it, so the percent is only
                            // computed when the size is positive, which also avoids dividing by
                            // zero.
                            final long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (total > 0) {
                                final long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // Multiplying as long first keeps large files from overflowing;
                                // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 =
                                // 25.
                                downloadProgress = (int) ((downloaded * 100L) / total);
                                // With isDownloading true and the loop unfinished, this only
                                // updates the label with the percent.
                                setButton(false);
                            }
                            break;
                        // Paused and pending leave the percent unchanged; the last value is still
                        // sent below.
                        case DownloadManager.STATUS_PAUSED:
                            cursor.close();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            cursor.close();
                            break;
                        // Flags are set before setButton so it takes the finished branch, and the
                        // loop exits after this pass.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloadProgress = 100;
                            isDownloading=false;
                            isDownloadFinished = true;
                            isDownloaded=true;
                            setButton(true);
                            cursor.close();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isDownloadFinished = true;
                            isDownloaded = false;
                            isDownloading=false;
                            downloadProgress = 0;
                            // With isDownloading now false, setButton restores the clickable
                            // download state so the user can retry.
                            setButton(false);
                            cursor.close();
                            break;
                    }
                    // Sent after every status read that found a row, carrying the current percent
                    // to mainHandler.
                    final Message message = Message.obtain();
                    message.what = UPDATE_DOWNLOAD_PROGRESS;
                    message.arg1 = downloadProgress;
                    mainHandler.sendMessage(message);
                }
                // Each pass opens a new cursor, so it is closed here whatever the status was.
                cursor.close();
            }
        });
        // Clears only messages already queued from an earlier run; those the new worker sends
        // afterwards still arrive.
        mainHandler.removeCallbacksAndMessages(null);
    }

    // The executor serves every download of this dialog, so it is shut only when the dialog goes;
    // the status polling ends with it, as no sheet is left to show the progress.
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDownloadFinished = true;
        executor.shutdown();
    }

    /**
     * Called from the worker thread; stores the flag on the field, then posts view changes through
     * runOnUiThread. True gives the clickable apply state. False gives the percent label while a
     * download is running, or the clickable download state otherwise.
     */
    private void setButton(final boolean isDownloaded) {
        // The parameter shadows the field, so this. is needed for the click handler to switch to
        // openFile.
        this.isDownloaded = isDownloaded;
        if (isDownloaded) {
            activity.runOnUiThread(() -> {
                downloadBtnProgressBar.setClickable(true);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.downloaded), PorterDuff.Mode.SRC_IN);
                downloadBtnText.setText(getResources().getString(APPLY_TO_MINECRAFT));
            });
        } else {
            if (isDownloading){
                if (!isDownloadFinished) {
                    activity.runOnUiThread(() -> downloadBtnText.setText(getResources().getString(DOWNLOADING) + " (" + downloadProgress + "%))"));
                }

            }else{
                activity.runOnUiThread(() -> {
                    downloadBtnProgressBar.setClickable(true);
                    backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.notdownloaded), PorterDuff.Mode.SRC_IN);
                    downloadBtnText.setText(getResources().getString(R.string.download));
                });
            }
        }
    }
    /**
     * Target file built in onCreateView; openFile and the click handler read it.
     */
    private File file;
    /**
     * Opens the downloaded file in one fixed app package through a content URI. When that app
     * cannot take it, a toast asks the user to install it and its store page opens: by market: URI
     * first, or the web page if no store app handles that.
     */
    private void openFile() {
        Log.d("file", "" + file);

        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority.
        Uri filepath = FileProvider.getUriForFile(context.getApplicationContext(), "com.lorrodex.mcpe.provider", file);
        Log.d("filepath", "" + filepath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Putting the URI in ClipData as well lets the read and write grants reach the receiving
        // app.
        intent.setClipData(ClipData.newRawUri("", filepath));
        // A generic binary MIME type, so matching rests on the package and the data URI.
        intent.setDataAndType(filepath, "application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // Restricting to one package means resolveActivity returns null when that app is absent or
        // does not accept the intent.
        intent.setPackage("com.mojang.minecraftpe");

        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setPackage(null);

                Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.please_install_texture), Toast.LENGTH_SHORT).show();
                try {
                    // market: is handled by an installed store app; without one,
                    // ActivityNotFoundException leads to the https page, which a browser opens.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.mojang.minecraftpe")));
                } catch (ActivityNotFoundException e2) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")));
                }

            }
        } catch (final ActivityNotFoundException e) {
            // Reached when startActivity throws even though the intent resolved; it falls back to
            // the store page the same way.
            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.please_install_texture), Toast.LENGTH_SHORT).show();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.mojang.minecraftpe")));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")));
            }
        }
    }
    // function to convert the dp value to px according to the user device
    public static int ConvertDPtoPX(Context mContext, int dp) {
        Resources r = mContext.getResources();
        // Rounds to the nearest pixel: 70dp at density 2.75 is 192.5, which rounds to 193.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));

        return px;
    }

}
