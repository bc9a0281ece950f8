/*
 * Shows one skin in a bottom sheet, downloads its .mcpack file into the app's external cache
 * directory through DownloadManager, and then hands the file to Minecraft. The skin's URL, key,
 * name and image come from the fragment arguments. Tapping the progress bar does one of two
 * things: it opens the file when isDownloaded is true, or else it starts a download. A download
 * starts after an interstitial ad is shown or fails to show, or directly when no ad is loaded and
 * storage permission is held; each of these paths also updates Firebase download records and
 * preloads the next ad. startDownloading enqueues the request and polls its status on a single
 * worker thread, which reports back through setButton and mainHandler. The three flags
 * isDownloading, isDownloadFinished and isDownloaded are shared by the click handlers, the polling
 * loop and setButton.
 */
package com.lorrodex.mcpe.Dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances must be built with the Activity constructor, because onCreateView, startDownloading
 * and setButton all call through the activity field.
 */
public class Dialog_Download_Skin extends BottomSheetDialogFragment {
    Context context;
    /**
     * Each of these is read from the arguments in onCreateView and defaults to "" when absent;
     * receivedKey names both the cached file and the database nodes.
     */
    String receivedDownload, receivedKey, receivedName, receivedImage;
    CardView downloadBtn;
    ProgressBar downloadBar;
    ImageView downloadBtnImage;
    TextView yesText, downloadBtnLabel;
    /**
     * Target file of the download and the file that openFile shares; the same path is rebuilt in
     * onCreateView and startDownloading.
     */
    private File file;
    /**
     * Id returned by enqueue for the latest download; the polling query and the cancel handler
     * both read it, and each new download overwrites it.
     */
    private long downloadId;
    private FirebaseAuth mAuth;
    FirebaseUser mUser;
    private Activity activity;
    private final String THEME = "ThemeMode";
    private final String MAP_KEY = "SkinKey";
    private final String LIKE = "LIKE";
    /**
     * With FILE_TYPE, TYPE and the skin key this forms the cache-relative path, e.g. key "abc"
     * gives "/MCPE_HUB_FILES/SKIN/Skin_abc.mcpack".
     */
    private final String DIRECTORY = "/MCPE_HUB_FILES/SKIN/";
    /**
     * Written as both "type" and "property" of the signed-in user's download record.
     */
    private final String SCHEME = "Skin";
    private final String KEY = "key";
    private final String FILE_TYPE = ".mcpack";
    private final String TYPE = "Skin_";
    private final int DOWNLOADING = R.string.downloading;
    private final int STARTING_TO_DOWNLOAD = R.string.starting_to_download;
    private final int APPLY_TO_MINECRAFT = R.string.apply_to_minecraft;
    /**
     * A single worker thread runs the status polling loop. It serves every download of this
     * dialog and is shut down when the download is cancelled or the dialog goes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final String NUMOFDOWNLOAD = "NumOfDownload";
    private final int INTERSTITIAL_AD_UNIT_ID = R.string.INTERSTITIAL_AD_UNIT_ID;
    /**
     * These flags are written from the polling thread and read on the main thread.
     * isDownloadFinished is reset by each startDownloading, so the polling loop runs per download.
     */
    private boolean isDownloadFinished = false ,isLogin = false,isDownloading = false;
    /**
     * Decides what a tap on the progress bar does: true opens the file, false starts a download.
     * setButton is its writer apart from the cancel handler.
     */
    boolean isDownloaded = false;
    private final int WHAT_IS_THIS = R.string.what_is_a_map;
    private final int HOW_TO_APPLY = R.string.how_to_apply_map;
    private final int THIS_IS_NOT_WORKING = R.string.map_is_not_working;
    private final int DOWNLOADING_A_FILE = R.string.downloading_skin;
    private final int DOWNLOAD_FILE_NAME = R.string.mcpehub_skin;
    private final int DOWNLOAD = R.string.download;
    private final int REDOWNLOAD = R.string.redownload;
    /**
     * Percent from 0 to 100, written by the polling thread and read by setButton's UI task and the
     * progress message.
     */
    private int downloadProgress = 0;
    private Drawable backgroundDrawable;
    private Drawable secondBackgroundDrawable;
    private ProgressBar downloadBtnProgressBar;
    private TextView downloadBtnText;
    private CardView noBtn;
    private TextView name;
    private ImageView imageView;
    private LayerDrawable progressBarDrawable,secondProgressBarDrawable;
    private static final int PERMISSION_STORAGE_CODE = 1000;
    /**
     * Runs on the main looper so the progress bar is only touched from the UI thread; arg1 carries
     * the percent, and messages of any other kind are consumed without effect.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == UPDATE_DOWNLOAD_PROGRESS) {
            int progress = message.arg1;
            downloadBtnProgressBar.setProgress(progress);
        }
        return true;
    });
    private static final int UPDATE_DOWNLOAD_PROGRESS = 1;
    private static final StrictMode.VmPolicy.Builder strictBuilder = new StrictMode.VmPolicy.Builder();
    public Dialog_Download_Skin(Activity activity){
        this.activity = activity;
    }

    /**
     * Leaves activity null; the framework uses this when it re-creates the fragment.
     */
    public Dialog_Download_Skin(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its activity, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "NotifyDataSetChanged"})
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // getArguments() must return a bundle here, since its strings are read without a null
        // check.
        View view = inflater.inflate(R.layout.dialog_download, container, false);

        context = view.getContext();
        Bundle arguments = this.getArguments();
        receivedDownload = arguments.getString("download_url", "");
        receivedKey = arguments.getString("receivedKey", "");
        receivedName = arguments.getString("name", "");
        receivedImage = arguments.getString("receivedImage","");

        downloadBtnText = view.findViewById(R.id.downloadBtnText);
        downloadBtnProgressBar = view.findViewById(R.id.downloadProgressbar);
        noBtn = view.findViewById(R.id.noBtn);
        name = view.findViewById(R.id.name);
        imageView = view.findViewById(R.id.imageView);

        name.setText(receivedName);


        // The progress drawable must be a LayerDrawable; layer 0 is the background that is tinted
        // to show the button's state.
        progressBarDrawable = (LayerDrawable) downloadBtnProgressBar.getProgressDrawable();
        backgroundDrawable = progressBarDrawable.getDrawable(0);

        file = new File(context.getExternalCacheDir(), DIRECTORY + TYPE + receivedKey + FILE_TYPE);

        // Width is 70dp and height keeps a 520:245 ratio using integer math, e.g. at density 2.0
        // the width is 140 px and the height 140*245/520 = 65 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ConvertDPtoPX(context,70), ConvertDPtoPX(context,70) * 245 / 520); // Chiều rộng và chiều cao của ImageView (tính bằng pixel)

        layoutParams.gravity = Gravity.CENTER; // hoặc các giá trị Gravity khác như Gravity.TOP, Gravity.BOTTOM, Gravity.LEFT, Gravity.RIGHT, ...

        imageView.setLayoutParams(layoutParams);

        Glide.with(view.getContext())
                .load(receivedImage)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // Only the label and colour change when a file is already cached; isDownloaded stays
        // false, so a tap deletes that file and downloads it again.
        File finishedFile = new File(activity.getExternalCacheDir(), DIRECTORY + TYPE + receivedKey + FILE_TYPE);
        if (finishedFile.exists()){
            downloadBtnProgressBar.setClickable(true);
            backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.btnredownload), PorterDuff.Mode.SRC_IN);
            downloadBtnText.setText(getResources().getString(REDOWNLOAD));
        }




        // The "no" button always closes the sheet, and first cancels the download if one is still
        // running.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"DiscouragedApi", "NotifyDataSetChanged"})
            @Override
            public void onClick( View v) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Only a download that is running and not yet finished is cancelled; otherwise the
                // button just dismisses.
                if(!isDownloadFinished && !isDownloaded && isDownloading) {
                    downloadBtnProgressBar.setProgress(0);
                    backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.notdownloaded), PorterDuff.Mode.SRC_IN);
                    downloadBtnText.setText(getResources().getString(DOWNLOAD));
                    isDownloaded = false;
                    isDownloading = false;
                    // Ends the status polling, which finds no row for the removed download.
                    isDownloadFinished = true;
                    // DownloadManager.remove stops the transfer and deletes any partial file at
                    // the destination.
                    dm.remove(downloadId);
                    if (executor != null) {
                        // After shutdown the executor accepts no new polling tasks, which is
                        // acceptable because the sheet is dismissed right after.
                        executor.shutdown();
                        mainHandler.removeCallbacksAndMessages(null);
                    }
                }
                dismiss();

            }
        });


        downloadBtnProgressBar.setOnClickListener(v -> {
            // Not downloaded: any old copy is removed, the button is locked and relabelled, and
            // then one of three paths starts the download.
            if (!isDownloaded) {


                if (file.exists()) {
                    file.delete();
                }

                // Captured at tap time in local time as year-month-day hour:minute:second, and
                // stored as the "date" of the user's download record.
                String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // Blocks further taps until setButton makes the button clickable again on success,
                // failure or reset.
                downloadBtnProgressBar.setClickable(false);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.btnbackground), PorterDuff.Mode.SRC_IN);
                downloadBtnText.setText(getResources().getString(STARTING_TO_DOWNLOAD));


                // With an ad loaded, the download is started from the ad callbacks and not here:
                // both when the ad shows and when it fails to show.
                if (MainActivity.interstitialAd != null) {
                    MainActivity.interstitialAd.show( activity );
                    MainActivity.interstitialAd.setFullScreenContentCallback( new FullScreenContentCallback(){

                        @Override
                        public void onAdFailedToShowFullScreenContent( AdError adError ) {
                            FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
                            DatabaseReference skinDatabase = mDatabase.getReference("Skin");
                            // A single read of the counter, followed by a separate write, so the
                            // new value is computed on the client from what was read.
                            skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()) {
                                        // The stored value must be an integer number for this
                                        // cast; Math.toIntExact throws ArithmeticException if it
                                        // exceeds the int range. For example, a stored 41 is
                                        // written back as 42.
                                        long numOfDownload = (Long) dataSnapshot.getValue();
                                        int newNumOfDownload = Math.toIntExact(numOfDownload);
                                        newNumOfDownload++;
                                        skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).setValue(newNumOfDownload);
                                        // mUser was set by checkHasLogin when the view was built;
                                        // signed-out users only bump the shared counter.
                                        if(mUser != null) {
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("id").setValue(receivedKey);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("name").setValue(receivedName);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("date").setValue(currentDateandTime);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("image").setValue(receivedImage);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("type").setValue(SCHEME);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("property").setValue(SCHEME);
                                        }
                                    }else{
                                        // A missing counter node is started at 1.
                                        skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).setValue(1);
                                        if(mUser != null) {
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("id").setValue(receivedKey);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("name").setValue(receivedName);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("date").setValue(currentDateandTime);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("image").setValue(receivedImage);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("type").setValue(SCHEME);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("property").setValue(SCHEME);
                                        }

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // The database read above is asynchronous, so the counter update and
                            // the download start in no fixed order.
                            startDownloading();
                            // Preloads the next ad into MainActivity's shared static field; a
                            // failed load clears it, so the next tap takes one of the ad-free
                            // paths.
                            InterstitialAd.load(context, getResources().getString(INTERSTITIAL_AD_UNIT_ID),MainActivity.adRequest,
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded( InterstitialAd interstitialAd) {
                                            MainActivity.interstitialAd = interstitialAd;
                                        }
                                        @Override
                                        public void onAdFailedToLoad( LoadAdError loadAdError) {
                                            MainActivity.interstitialAd = null;
                                        }
                                    } );
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
                            DatabaseReference skinDatabase = mDatabase.getReference("Skin");
                            skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()) {
                                        long numOfDownload = (Long) dataSnapshot.getValue();
                                        int newNumOfDownload = Math.toIntExact(numOfDownload);
                                        newNumOfDownload++;
                                        skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).setValue(newNumOfDownload);
                                        if(mUser != null) {
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("id").setValue(receivedKey);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("name").setValue(receivedName);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("date").setValue(currentDateandTime);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("image").setValue(receivedImage);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("type").setValue(SCHEME);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("property").setValue(SCHEME);
                                        }
                                    }else{
                                        skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).setValue(1);
                                        if(mUser != null) {
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("id").setValue(receivedKey);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("name").setValue(receivedName);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("date").setValue(currentDateandTime);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("image").setValue(receivedImage);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("type").setValue(SCHEME);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("property").setValue(SCHEME);
                                        }

                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // The download begins as the ad appears, not after the user closes it.
                            startDownloading();
                            InterstitialAd.load(context, getResources().getString(INTERSTITIAL_AD_UNIT_ID),MainActivity.adRequest,
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded( InterstitialAd interstitialAd) {
                                    MainActivity.interstitialAd = interstitialAd;
                                        }
                                        @Override
                                        public void onAdFailedToLoad( LoadAdError loadAdError) {
                                            MainActivity.interstitialAd = null;
                                        }
                                    } );
                        }

                        // Nothing happens on dismissal, since the download has already been
                        // started from onAdShowedFullScreenContent.
                        @Override
                        public void onAdDismissedFullScreenContent() {


                        }

                    } );
                } else if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            // Without an ad, a denied storage permission only triggers the request
                            // and stops. The button is reset so the user can tap again after
                            // granting it.
                            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(permission, PERMISSION_STORAGE_CODE);
                            // isDownloading is false here, so setButton takes its last branch: the
                            // button becomes clickable again and shows the Download label.
                            setButton(false);
                        } else {


                            // Permission held and no ad ready: the counter update, download and ad
                            // preload run straight away.
                            FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
                            DatabaseReference skinDatabase = mDatabase.getReference("Skin");
                            skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()) {
                                        long numOfDownload = (Long) dataSnapshot.getValue();
                                        int newNumOfDownload = Math.toIntExact(numOfDownload);
                                        newNumOfDownload++;
                                        skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).setValue(newNumOfDownload);
                                        if(mUser != null) {
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("id").setValue(receivedKey);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("name").setValue(receivedName);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("date").setValue(currentDateandTime);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("image").setValue(receivedImage);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("type").setValue(SCHEME);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("property").setValue(SCHEME);
                                        }
                                    }else{
                                        skinDatabase.child(receivedKey).child(NUMOFDOWNLOAD).setValue(1);
                                        if(mUser != null) {
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("id").setValue(receivedKey);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("name").setValue(receivedName);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("date").setValue(currentDateandTime);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("image").setValue(receivedImage);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("type").setValue(SCHEME);
                                            mDatabase.getReference("USERS_DOWNLOAD").child(mUser.getUid()).child(receivedKey).child("property").setValue(SCHEME);
                                        }

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                    startDownloading();
                    InterstitialAd.load(context, getResources().getString(INTERSTITIAL_AD_UNIT_ID),MainActivity.adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded( InterstitialAd interstitialAd) {
                                    MainActivity.interstitialAd = interstitialAd;
                                }
                                @Override
                                public void onAdFailedToLoad( LoadAdError loadAdError) {
                                    MainActivity.interstitialAd = null;
                                }
                            } );
                        }
                } else {
                    // A completed download is opened with Minecraft instead of being fetched
                    // again.
                    openFile();
                }
            });

        // Runs before any tap can happen, so mUser is set by the time the database callbacks read
        // it.
        checkHasLogin();
        return view;
    }



    /**
     * Reads the current Firebase user once; mUser stays null for a signed-out session.
     */
    private void checkHasLogin() {
        mAuth = FirebaseAuth.getInstance ();
        mUser = mAuth.getCurrentUser ();
        if (mUser == null) {
            isLogin = false;
        }else {
            isLogin = true;
        }
    }

    @SuppressLint("Range")
    private void startDownloading() {
        isDownloading = true;
        isDownloadFinished = false;
        File file = new File(
                activity.getExternalCacheDir(),
                DIRECTORY +
                        TYPE +
                        receivedKey +
                        FILE_TYPE);
        // The cache subdirectory may not exist yet, so it is created before DownloadManager writes
        // into it.
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // Only surrounding whitespace is removed; the URL is otherwise parsed exactly as stored.
        String encodedUrl = receivedDownload.trim();
        Uri uri = Uri.parse(encodedUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(getResources().getString(DOWNLOADING_A_FILE));
        request.setTitle(getResources().getString(DOWNLOAD_FILE_NAME));
        // Any connection is allowed, including metered and roaming (set below), and the system
        // notification is hidden because the sheet shows the progress instead.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationUri(Uri.fromFile(file));


        request.allowScanningByMediaScanner();
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);



        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what the polling query filters on and what the cancel handler
        // removes.
        downloadId = dm.enqueue(request);

        // Poll the download status in the background and post progress to the main thread
        executor.execute(() -> {
            // Busy-polls with no sleep. The loop exits on STATUS_SUCCESSFUL or STATUS_FAILED, or
            // when a cancel or the sheet's end sets isDownloadFinished, so a download that stays
            // paused or pending keeps it spinning while the sheet is up.
            while (!isDownloadFinished) {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                // The worker keeps each cursor to itself, so a cancel on the main thread never
                // closes one that it is reading.
                Cursor cursor = dm.query(query);
                // A removed download returns an empty cursor. In that case no message is posted.
                if (cursor.moveToFirst()) {
                    // The status column decides which flags change on this pass.
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    switch (status) {
                        // Paused and pending rows leave the percent unchanged; a message is still
                        // posted with the last value.
                        case DownloadManager.STATUS_PAUSED:
                            cursor.close();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            cursor.close();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // The total can be unknown (not positive) early on, and then no
                            // percent is computed. Multiplying in long before dividing keeps
                            // precision, e.g. 2,500,000 of 10,000,000 bytes gives 25.
                            if (totalBytes > 0) {
                                long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                downloadProgress = (int) (downloadedBytes * 100 / totalBytes);
                                setButton(false);
                            }
                            break;
                        // The flags are set before setButton(true) so the polling loop stops after
                        // this pass and the next tap opens the file.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloadProgress = 100;
                            isDownloading = false;
                            isDownloadFinished = true;
                            isDownloaded = true;
                            setButton(true);
                            cursor.close();
                            break;
                        // With isDownloading already false, setButton(false) resets the button to
                        // Download.
                        case DownloadManager.STATUS_FAILED:
                            isDownloadFinished = true;
                            isDownloaded = false;
                            isDownloading = false;
                            downloadProgress = (0);
                            setButton(false);
                            cursor.close();
                            break;
                    }
                    // Sent after every pass that finds the row, so the bar follows the latest
                    // percent.
                    Message message = Message.obtain();
                    message.what = UPDATE_DOWNLOAD_PROGRESS;
                    message.arg1 = downloadProgress;
                    mainHandler.sendMessage(message);
                }
                // Each pass opens a new cursor, so it is closed here whatever the status was.
                cursor.close();
            }
        });
        // Clears any progress messages still queued on the main thread at the moment of the call.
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
     * Called from both the polling thread and the main thread; it stores the flag and posts every
     * view change through runOnUiThread. true shows the Apply label; false shows "Downloading
     * (n%)" while a download runs, and resets to Download otherwise.
     */
    private void setButton(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        if (isDownloaded) {
            activity.runOnUiThread(() -> {
                downloadBtnProgressBar.setClickable(true);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.downloaded), PorterDuff.Mode.SRC_IN);
                downloadBtnText.setText(getResources().getString(APPLY_TO_MINECRAFT));
            });
        } else if (isDownloading) {
            if (!isDownloadFinished) {
                activity.runOnUiThread(() -> {
                    downloadBtnText.setText(getResources().getString(DOWNLOADING) + " (" + downloadProgress + "%)");
                });
            }
        }else {
            activity.runOnUiThread(() -> {
                downloadBtnProgressBar.setClickable(true);
                backgroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.notdownloaded), PorterDuff.Mode.SRC_IN);
                downloadBtnText.setText(getResources().getString(DOWNLOAD));
            });
        }
    }

    /**
     * Scales by screen density and rounds, e.g. 70dp at density 2.625 is 183.75, which rounds to
     * 184 px.
     */
    public static int ConvertDPtoPX(Context context, int DP) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round((float)DP * scale);
    }

    /**
     * Shares the cached file through the app's FileProvider authority and asks Minecraft to open
     * it; if Minecraft cannot take it, a toast is shown and the store page opens instead.
     */
    private void openFile() {


        Log.d("file", String.valueOf(file));
        //get uri using File provider
        Uri filePath = FileProvider.getUriForFile(context.getApplicationContext(),"com.lorrodex.mcpe.provider",
                file);

        Log.d("filepath", String.valueOf(filePath));

        //open file if minecraft installed on device otherwise send user to play store

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // setFlags replaces all flags, so of these three calls only FLAG_ACTIVITY_NO_HISTORY
        // remains; the grant flags below are added on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Attaching the URI as ClipData as well as data lets the grant flags apply to it.
        intent.setClipData(ClipData.newRawUri("", filePath));
        intent.setDataAndType(filePath, "application/octet-stream");

        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Restricts the intent to Minecraft's package, so resolveActivity returns null when that
        // app cannot handle it.
        intent.setPackage("com.mojang.minecraftpe");

        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setPackage(null);
                Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.please_install_texture), Toast.LENGTH_SHORT).show();
                try {
                    // Tries the store app's scheme first and falls back to the web page when no
                    // store app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                }
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.please_install_texture), Toast.LENGTH_SHORT).show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
            } catch (ActivityNotFoundException anfe1) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
            }
        }
    }

}
