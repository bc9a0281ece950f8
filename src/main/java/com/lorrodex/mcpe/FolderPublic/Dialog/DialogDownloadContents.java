/*
 * Shows one shared item in a bottom sheet and lets the user fetch it, either free or after paying
 * coins, then hands the result to an external app whose package is hard-coded. onCreateView reads
 * the arguments, picks one of three layouts and calls initializeDownload for files or
 * initilizeSkinDownload for skins; each of these installs a click listener on the progress bar,
 * which acts as the button. File downloads go through DownloadManager into the app's external
 * cache, and a single-thread executor polls their status and posts percentages to mainHandler.
 * Skin images go through Firebase Storage into the public Downloads folder. Paid items first run
 * purchase, updatePurchaseList and addPurchasedList against Firestore in that order, and only the
 * last of these starts the download. The status flags and downloadProgress are written on both the
 * worker thread and the main thread, and setButton turns them into the button's look.
 */
package com.lorrodex.mcpe.FolderPublic.Dialog;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lorrodex.mcpe.FolderPublic.Ads.InterstitialAdHelper;
import com.lorrodex.mcpe.FolderPublic.Download.RecordDownloadHelper;
import com.lorrodex.mcpe.FolderPublic.Notification.NotificationUtil;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.FileChooserAsync.FileSizeGetter;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView;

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

import kotlin.io.FilesKt;

/**
 * Holds the state of one download session. The flags isDownloaded, isDownloading and
 * isDownloadFinished mean, in turn: the file is ready to open, a transfer is active, and the
 * poller should stop.
 */
public class DialogDownloadContents extends BottomSheetDialogFragment {
    /**
     * Used as the context for resources, toasts, Glide and intents in place of getContext(), so it
     * must be given through the one-argument constructor before the sheet is shown.
     */
    private Activity activity;
    /**
     * Layer 0 of the button's progress drawable. Tinting it sets the button colour: green for
     * ready, orange for redownload, btnbackground while starting, red when done, and notdownloaded
     * after a failure.
     */
    private Drawable drawable_download;
    /**
     * Cast from the progress bar's drawable, so the layouts must give that bar a LayerDrawable as
     * its progress drawable.
     */
    private LayerDrawable layer_drawable_download;
    /**
     * Serves as the download button. It is made unclickable as soon as it is tapped, and each path
     * that ends without starting work makes it clickable again.
     */
    private ProgressBar progress_bar_download_button;

    private CardView card_view_cancel;

    private ImageView image_view, image_view_download_button;
    private TextView text_view_file_size,
            text_view_title, text_view_coin,
            text_view_download_button;

    //status check
    private boolean
            isDownloaded = false,
            isDownloading = false,
            isDownloadFinished = false;

    /**
     * Rebuilt by each initialize call. pushDownloadRecord is called once for each download that
     * actually starts.
     */
    private RecordDownloadHelper recordDownloadHelper;
    /**
     * refreshAd is called on every path that starts a download, whether or not an ad was shown.
     */
    private InterstitialAdHelper interstitialAdHelper;
    /**
     * Assigned in onCreateView before any initialize call, because the purchase chain reads it
     * from Firestore callbacks.
     */
    private FirebaseFirestore db;
    /**
     * Read when the view is created. When it is null on a paid item, the button only shows the
     * price, and purchase never runs.
     */
    private FirebaseUser firebaseUser;
    /**
     * The only constructor that sets activity. All other code reads that field.
     */
    public DialogDownloadContents(Activity activity) {
        this.activity = activity;
    }
    /**
     * Lets the framework re-create the fragment. activity stays null in that case, so onCreate
     * closes such copies.
     */
    public DialogDownloadContents() {
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its activity, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }
    /**
     * Set only for paid items with a signed-in user, and removed in onDestroyView.
     */
    private ListenerRegistration userListenerRegistration;
    /**
     * CATEGORY comes from the arguments and picks the layout and branch. category is the same
     * value once it has passed through initializeDownload, and it is used in the file path and in
     * the Firestore collection name. collection and contentsID form the purchase key
     * "collection-contentsID".
     */
    private String
            contentsID,
            downloadUrl,
            category,
            CATEGORY,
            collection,
            extension,
            title,
            thumbnail,
            uploaderID,
            color;
    /**
     * Stays 0 for skins. For the other categories the free and paid click branches run only when
     * it is non-zero.
     */
    private long fileSize = 0;
    /**
     * downloadProgress is a percentage from 0 to 100. userCoins is kept current by the coin
     * snapshot listener. A price of 0 means the item is free.
     */
    private int     downloadProgress = 0,
                    userCoins = 0,
                    price = 0;

    /**
     * Present only in the paid layout. It stays null for free items, and only purchase-related
     * code touches it.
     */
    private CircularProgressIndicator progress_indicator_purchase;
    /**
     * Becomes true when the user document already lists this item's key or when the coin update
     * succeeds. Together with a non-zero price, it decides whether a tap buys or downloads.
     */
    private boolean isPurchased = false;
    /**
     * Replaced by the user document's "purchased" array when that array exists. updatePurchaseList
     * appends to it and writes the whole list back.
     */
    private List<String> purchasedList = new ArrayList<>();

    /**
     * Reads the arguments, chooses a layout, binds the shared widgets and starts the setup for the
     * given category. The cancel handler is attached last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        TextView title_text;
        // A null user is handled later. It only matters for paid items.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        Bundle arguments = getArguments();
        if (arguments != null) {
            contentsID = arguments.getString("contentsID", "");
            collection = arguments.getString("collection", "");
            uploaderID = arguments.getString("user", "");
            // "CATEGORY" is one of MOD, TEXTURE, MAP, SEED or SKIN. Any other value binds the
            // widgets but starts no setup, so the button gets no click listener.
            CATEGORY = arguments.getString("CATEGORY", "");
            collection = arguments.getString("collection", "");
            title = arguments.getString("title", "");
            thumbnail = arguments.getString("thumbnail", "");
        }
        // Skin arguments carry no size or price, so both stay 0, and a skin always takes a free
        // layout.
        if(!CATEGORY.equals("SKIN")) {
            fileSize = arguments.getLong("fileSize", 0);
            price = arguments.getInt("price", 0);
        }

        // Free items use the plain layout, or the skin layout when CATEGORY is SKIN. A positive
        // price uses dialog_price_contents, which also holds the coin text and the purchase
        // spinner. For example, a MOD with price 50 gets the price layout.
        if(price == 0){
            if(!CATEGORY.equals("SKIN")){
                view = inflater.inflate(R.layout.dialog_download_contents, container, false);
                image_view_download_button = view.findViewById(R.id.image_view_download_button);
                progress_bar_download_button = view.findViewById(R.id.progress_bar_download_button);
                // The same four widgets are bound in each layout, so every later method can rely
                // on them whichever layout was chosen.
                layer_drawable_download = (LayerDrawable) progress_bar_download_button.getProgressDrawable();
                drawable_download = layer_drawable_download.getDrawable(0);
                text_view_download_button = view.findViewById(R.id.text_view_download_button);
            }else{
                view = inflater.inflate(R.layout.dialog_download_contents_skin, container, false);
                image_view_download_button = view.findViewById(R.id.image_view_download_button);
                progress_bar_download_button = view.findViewById(R.id.progress_bar_download_button);
                layer_drawable_download = (LayerDrawable) progress_bar_download_button.getProgressDrawable();
                drawable_download = layer_drawable_download.getDrawable(0);
                text_view_download_button = view.findViewById(R.id.text_view_download_button);
            }
        }else{
            view = inflater.inflate(R.layout.dialog_price_contents, container, false);
            title_text = view.findViewById(R.id.title);
            image_view_download_button = view.findViewById(R.id.image_view_download_button);
            progress_bar_download_button = view.findViewById(R.id.progress_bar_download_button);
            layer_drawable_download = (LayerDrawable) progress_bar_download_button.getProgressDrawable();
            drawable_download = layer_drawable_download.getDrawable(0);
            text_view_download_button = view.findViewById(R.id.text_view_download_button);
            // Bound only here, so text_view_coin and the purchase indicator exist only on the paid
            // layout.
            progress_indicator_purchase = view.findViewById(R.id.progress_indicator_purchase);
            text_view_coin = view.findViewById(R.id.text_view_coin);
        }




        // ready all components
        text_view_title = view.findViewById(R.id.text_view_title);
        if(!CATEGORY.equals("SKIN")) {
        text_view_file_size = view.findViewById(R.id.text_view_file_size);
        // Shows the free space of the external cache directory, which is the same directory the
        // files are downloaded into.
        text_view_file_size.setText(getString(R.string.storage) + " " + FileSizeGetter.getFileSizeInFormat(getAvailableInternalStorageSize(activity)) + getString(R.string.left));
        // The title gets the formatted file size appended, taken from the "fileSize" argument.
        text_view_title.setText(title + " " + FileSizeGetter.getFileSizeInFormat(fileSize));
        }else{
            // Only skins read "color". requireNonNull makes a missing arguments bundle fail here,
            // not later.
            color = Objects.requireNonNull(arguments).getString("color", "");
            text_view_title.setText(title);
        }


        image_view = view.findViewById(R.id.image_view);
        db = FirebaseFirestore.getInstance();
        if (arguments != null) {

            // The four file categories differ only in extension: MOD takes it from the "fileType"
            // argument, TEXTURE uses .mcpack, and MAP and SEED use .mcworld.
            switch(CATEGORY){
                case "MOD":
                    String fileType = arguments.getString("fileType", "");
                    Glide.with(activity).load(thumbnail).into(image_view);
                    initializeDownload(contentsID, "MOD", fileType, title, thumbnail, collection, uploaderID);
                    break;
                case "TEXTURE":
                    Glide.with(activity).load(thumbnail).into(image_view);
                    initializeDownload(contentsID, "TEXTURE", ".mcpack", title, thumbnail, collection, uploaderID);
                    break;
                case "MAP":
                    Glide.with(activity).load(thumbnail).into(image_view);
                    initializeDownload(contentsID, "MAP", ".mcworld", title, thumbnail, collection, uploaderID);
                    break;
                case "SEED":
                    Glide.with(activity).load(thumbnail).into(image_view);
                    initializeDownload(contentsID, "SEED", ".mcworld", title, thumbnail, collection, uploaderID);
                    break;
                case "SKIN":
                        // The skin is drawn from the downloaded bitmap. Any rendering error is
                        // swallowed, which leaves the view empty, not crashing the sheet.
                        FlatSkinView flatSkinView = view.findViewById(R.id.flat_skin_view);
                        Glide.with(view.getContext())
                                .asBitmap()
                                .load(thumbnail)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try{
                                            flatSkinView.renderSkin(resource);
                                        }catch(Exception e){}
                                    }
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    CardView card_view = view.findViewById(R.id.imageCard);
                    // Maps the colour name to a card background. white_edit also turns the title
                    // black so that it stays readable, and an unknown name keeps the layout's
                    // default colour.
                    switch (color) {
                        case "dark_deep":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.dark_deep));
                            break;
                        case "dark_light":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.dark_light));
                            break;
                        case "hot_green":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_green));
                            break;
                        case "hot_blue":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_blue));
                            break;
                        case "hot_pink":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_pink));
                            break;
                        case "hot_orange":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_orange));
                            break;
                        case "hot_purple":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_purple));
                            break;
                        case "hot_yellow":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_yellow));
                            break;
                        case "white_edit":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.white_edit));
                            text_view_title.setTextColor(activity.getColor(R.color.black));
                            break;
                        case "hot_red":
                            card_view.setCardBackgroundColor(activity.getColor(R.color.hot_red));
                            break;
                    }
                       // The thumbnail URL is passed as both the download URL and the image URL,
                       // since the skin image itself is the file that gets saved.
                       initilizeSkinDownload(thumbnail, title, thumbnail, collection, contentsID, uploaderID);

                    break;
            }

        }

        card_view_cancel = view.findViewById(R.id.card_view_cancel);
        // Cancelling is tied to dismissing, so the sheet closes whether or not a download was
        // running.
        card_view_cancel.setOnClickListener(view1 -> {


            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Acts only while a DownloadManager transfer is active and has not finished. A
            // finished file is left in place.
            if (!isDownloadFinished && !isDownloaded && isDownloading) {
                isDownloading = false;
                // Ends the status polling, which finds no row for the removed download.
                isDownloadFinished = true;
                // Removing the download also deletes its partial file and drops its row.
                downloadManager.remove(downloadId);
                if (executor != null) {
                    // shutdown lets the running poll loop end on the flag set above. Clearing
                    // mainHandler drops any queued progress messages so that they do not reach the
                    // view after dismissal.
                    executor.shutdown();
                    mainHandler.removeCallbacksAndMessages(null);
                }
            }
            dismiss();
        });

        return view;
    }



    //BUTTON =========================================================================================
    private File fileLocation;
    /**
     * Returned by DownloadManager.enqueue. Both the poller and the cancel handler read it.
     */
    private long downloadId;
    /**
     * Sets the target file and helpers, and for paid items loads the purchase state and coin
     * balance. It then installs the click listener and fetches downloadUrl in the background. A
     * tap can arrive before that fetch ends, and startDownloading checks for the URL.
     */
    public void initializeDownload(String contentsID,
                                   String category,
                                   String extension,
                                   String title,
                                   String thumbnail,
                                   String collection, String uploaderID) {
        this.category = category;
        this.extension = extension;
        this.contentsID = contentsID;

        recordDownloadHelper = new RecordDownloadHelper(activity,category, collection, contentsID, title, thumbnail, uploaderID);
        interstitialAdHelper = new InterstitialAdHelper(activity);

            /*
            example of location:
            /storage/emulated/0/Android/data/com.lorrodex.mcpe/cache/MCPEHUB/DOWNLOADS/MOD/M8HO2O4L3F.mcpack
            */
        fileLocation = new File(activity.getExternalCacheDir(),
                "MCPEHUB/DOWNLOADS/" + this.category + "/" + this.contentsID + this.extension);


        // Local reference that shadows the field. The field set in onCreateView is the one the
        // purchase methods use.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The download URL lives in "<category>_COMPLICATED", for example
        // "MAP_COMPLICATED/<contentsID>".
        DocumentReference documentReference =
                db.collection(category+"_COMPLICATED").document(contentsID);

        // Free items set the button from the file on disk right away. Paid items wait until the
        // purchase check below shows the item as bought.
        if(price == 0){
            checkFileExist();
        }else{

          if(firebaseUser != null ){
              // A one-time read of the user document to find out whether this item was already
              // bought.
              db.collection("USERS").document(firebaseUser.getUid()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                  @Override
                  public void onSuccess(DocumentSnapshot documentSnapshot) {
                      List<String> lst = new ArrayList<>();
                      // Firestore returns arrays as lists. If the field is absent, purchasedList
                      // keeps its empty list, so a later append still works.
                      lst = (List<String>) documentSnapshot.get("purchased");
                      if(lst != null){
                          purchasedList = lst;
                      }




                      if (purchasedList != null && purchasedList.size() > 0) {
                          for (int i = 0; i < purchasedList.size(); i++) {
                              // Keys have the form collection-contentsID; for collection "C" and
                              // id "ABC" the key is "C-ABC". A match marks the item bought, and
                              // from then on it behaves like a free item.
                              if (purchasedList.get(i).equals(collection + "-" + contentsID)) {
                                  isPurchased = true;
                                  // Clears the drawables around the label, so only the download
                                  // wording from checkFileExist is shown.
                                  text_view_download_button.setCompoundDrawables(null,null,null,null);
                                  checkFileExist();
                              }
                          }
                          // Not yet bought: the label shows just the price number.
                          if (!isPurchased) {
                              text_view_download_button.setText(price +"");
                          }
                      } else {
                           text_view_download_button.setText(price + "");
                      }
                  }
              });

              // A live listener, so userCoins follows the stored balance, including the deduction
              // made by purchase. The click handler compares against that value.
              userListenerRegistration = db.collection("USERS").document(firebaseUser.getUid()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                  @Override
                  public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                      if(value != null){
                          if(value.contains("coins")){
                              // The coin count is stored as a number and narrowed to int.
                              // requireNonNull throws if the field holds a non-numeric value.
                              int coins = Objects.requireNonNull(value.getLong("coins")).intValue();
                              text_view_coin.setText("내가 보유한 코인: " + coins);
                              userCoins = coins;
                          }
                      }
                  }
              });
          }else{
              // Signed out: userCoins stays 0, so for any positive price a tap reports too few
              // coins.
              text_view_download_button.setText(price + "");
          }
          // The paid layout replaces the size title with the purchase prompt.
          text_view_title.setText(getString(R.string.do_you_want_to_purchase));
        }

        downloadBtnClickListener();

        //get downloadURL
        documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document != null && document.exists()) {
                        if (document.contains("downloadUrl")) {
                            downloadUrl = document.getString("downloadUrl");
                        }
                    }
                }
            }
        });

    }

    /**
     * An existing file gives an orange "redownload" button with a refresh icon, otherwise the
     * button is a green "download". isDownloaded stays false in both cases, so a tap downloads
     * again, first deleting the old file.
     */
    private void checkFileExist(){
        if (fileLocation.exists()) {
            progress_bar_download_button.setClickable(true);
            drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.hot_orange), PorterDuff.Mode.SRC_IN);
            text_view_download_button.setText(activity.getResources().getString(R.string.redownload));
            image_view_download_button.setImageResource(R.drawable.refresh_xml);
        } else {
            drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.hot_green), PorterDuff.Mode.SRC_IN);
            text_view_download_button.setText(activity.getResources().getString(R.string.download));
        }
    }

    private void openFile() {
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.lorrodex.mcpe.provider", fileLocation);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The URI is also set as ClipData, so the grant flags below apply to it as well as to the
        // data URI.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.setDataAndType(uri, "application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Limits the intent to the target package. resolveActivity then returns null when that
        // package is not installed, which leads to the store branch.
        intent.setPackage("com.mojang.minecraftpe");
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                intent.setPackage(null);
                Toast.makeText(activity, activity.getResources().getString(R.string.please_install_map), Toast.LENGTH_SHORT).show();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mojang.minecraftpe")));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")));
                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.please_install_map), Toast.LENGTH_SHORT).show();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mojang.minecraftpe")));
            } catch (ActivityNotFoundException e1) {
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")));
            }
        }
    }

    /**
     * The skin has already been saved to the public Downloads folder, so this only starts the
     * target app's launcher activity, with the same store fallback when the app is missing.
     */
    private void openSkinFile(){
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.please_install_map), Toast.LENGTH_SHORT).show();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mojang.minecraftpe")));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")));
            }
        }
    }

    /**
     * Decides what a tap does from price, isPurchased, isDownloaded, fileSize and free space. It
     * either buys, downloads, opens the file or reports an error.
     */
    private void downloadBtnClickListener() {
        progress_bar_download_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Disabled first, so that a second tap cannot start another purchase or download
                // while this one is being set up.
                progress_bar_download_button.setClickable(false);

                // An unpaid item with a price goes through the checks for space, then coins, then
                // purchase. A completed download skips the whole branch.
                if (!isPurchased && price != 0) {
                    if (!isDownloaded && fileSize != 0) {
                        if (isStorageSpaceAvailable(fileSize)) {
                            // An older copy is removed before buying, so the download that follows
                            // the purchase writes a fresh file.
                            if (fileLocation.exists()) {
                                FilesKt.deleteRecursively(fileLocation);
                            }
                            // For example, 120 coins against a price of 50 buys the item and
                            // leaves 70, while 30 coins shows the toast and re-enables the button.
                            if (userCoins >= price) {
                                if(firebaseUser != null){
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
                } else {
                    // Free or already bought: download if the file is not marked done, otherwise
                    // open it.
                    if (!isDownloaded) {
                        if (fileSize != 0) {
                            if (isStorageSpaceAvailable(fileSize)) {
                                if (fileLocation.exists()) {
                                    FilesKt.deleteRecursively(fileLocation);
                                }
                                drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(),
                                                R.color.btnbackground),
                                        PorterDuff.Mode.SRC_IN);
                                text_view_download_button.setText(activity.getResources().getString(R.string.starting_to_download));
                                image_view_download_button.setImageResource(R.drawable.downloading_xml);

                                // The shared interstitial from MainActivity is shown first. The
                                // download starts from the callback once the ad shows or fails to
                                // show, and nothing happens on dismissal.
                                if (MainActivity.interstitialAd != null) {
                                    MainActivity.interstitialAd.show(activity);
                                    MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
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
                                    // With no ad loaded, the download starts right away.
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
                        // A finished download turns the tap into handing the file to the target
                        // app.
                        openFile();
                    }
                }

            }
        });

    }


    //DOWNLOADING FILE===================================================================================================
    private final long oneMB = 1 * 1024 * 1024 * 10;
    /**
     * Downloads the skin PNG from Firebase Storage straight to a file. Progress, success and
     * failure arrive on the Storage listeners, not through the polling executor, but they update
     * the same flags and handler.
     */
    private void startDownloadingSkin() {
        Toast.makeText(activity, activity.getResources().getString(R.string.starting_to_download),
                Toast.LENGTH_SHORT).show();
        isDownloading = true;


        String downURL = downloadUrl.trim();
        StorageReference islandRef = FirebaseStorage.getInstance().getReferenceFromUrl(downURL);

        // The name is the first five characters of a random UUID, upper-cased, such as
        // "3F2A9.png". Each download is saved as a new file, so earlier ones are not overwritten.
        String skinName =  UUID.randomUUID().toString().substring(0, 5).toUpperCase(Locale.ROOT)+".png";
        File rootPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), skinName);


        islandRef.getFile(rootPath).addOnSuccessListener(taskSnapshot -> {

            // Marked fully done before setButton(true), so the button switches to the open action
            // and the bar fills.
            downloadProgress = 100;
            isDownloading = false;
            isDownloadFinished = true;
            isDownloaded = true;
            setButton(true);
            Message completeMessage = Message.obtain();
            completeMessage.what = 1;
            completeMessage.arg1 = downloadProgress;
            mainHandler.sendMessage(completeMessage);


        }).addOnFailureListener(e -> {
            // On failure isDownloading is false, so setButton(false) takes its reset branch and
            // makes the button tappable again.
            isDownloadFinished = true;
            isDownloaded = false;
            isDownloading = false;
            downloadProgress = 0;
            setButton(false);
        }).addOnProgressListener(snapshot -> {
            // Percentage from bytes: for example, 300,000 of 1,200,000 bytes gives 25.
            downloadProgress = (int) (snapshot.getBytesTransferred() * 100 / snapshot.getTotalByteCount());
            setButton(false);
            Message progressMessage = Message.obtain();
            progressMessage.what = 1;
            progressMessage.arg1 = downloadProgress;
            mainHandler.sendMessage(progressMessage);
        });

    }

    /**
     * A single thread, so the poll loops of successive downloads run one after another, and a new
     * loop waits until the previous one exits.
     */
    private final ExecutorService executor;

    {
        // An instance initializer, so either constructor gets the executor before its body runs.
        executor = Executors.newFixedThreadPool(1);
    }

    // The coin listener feeds this sheet's view, so it goes with the view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userListenerRegistration != null) userListenerRegistration.remove();
    }

    // The executor serves every download of this dialog, so it is shut only when the dialog goes.
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Runs on the main thread. A message with what 1 carries a percentage in arg1 for the progress
     * bar, and every message is reported as handled.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            int progress = msg.arg1;
            progress_bar_download_button.setProgress(progress);
        }
        return true;
    });

    private void startDownloading() {
        // Without the link (not fetched yet, or missing) nothing is enqueued, and the button is
        // given back so that the user can tap again.
        if (downloadUrl == null || downloadUrl.isBlank()) {
            setButton(false);
            return;
        }
        // Removes the coin drawable left from the price layout.
        text_view_download_button.setCompoundDrawables(null,null,null,null);
        isDownloading = true;
        // Reset so that the new poll loop runs. A cancel or a final status sets the flag to true
        // again.
        isDownloadFinished = false;
        // The subfolder under the cache directory may not exist yet, and DownloadManager needs the
        // destination's folder to be present.
        if (!fileLocation.getParentFile().exists()) {
            fileLocation.getParentFile().mkdirs();
        }

        DownloadManager.Request requestDownload = new DownloadManager.Request(
                Uri.parse(downloadUrl));
        requestDownload.setDescription(getResources().getString(R.string.download_texture));
        requestDownload.setTitle(getResources().getString(R.string.downloading_map));
        requestDownload.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // Writes straight to the app-specific cache path computed in initializeDownload, which is
        // where checkFileExist and openFile look.
        requestDownload.setDestinationUri(Uri.fromFile(fileLocation));
        requestDownload.allowScanningByMediaScanner();
        requestDownload.setAllowedOverMetered(true);
        requestDownload.setAllowedOverRoaming(true);

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue returns at once. The transfer runs in the system service, and this id is how the
        // loop below follows it.
        downloadId = downloadManager.enqueue(requestDownload);

        // Polls the row for this download until a terminal status or a cancel sets
        // isDownloadFinished. An interrupt also ends the loop.
        executor.execute(() -> {
            while (!isDownloadFinished) {

                // The worker keeps each cursor to itself, so a cancel on the main thread never
                // closes one that it is reading.
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // moveToFirst is false once the row is gone, for example after a cancel removes
                // it. The loop then only sleeps until the flag stops it.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            isDownloadFinished = true;
                            isDownloaded = false;
                            isDownloading = false;
                            downloadProgress = 0;
                            setButton(false);
                            cursor.close();
                            break;
                        // No progress change while waiting, but the current value is still posted
                        // below.
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                            cursor.close();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            final long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // The total size is unknown (-1) early on, and this guard also keeps
                            // the division safe. For example, 2,500,000 of 10,000,000 bytes gives
                            // 25.
                            if (totalSize > 0) {
                                final long download = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                downloadProgress = (int) (download * 100 / totalSize);
                                setButton(false);
                            }
                            break;
                        // Sets the flag that ends the loop and switches the button to its open
                        // state.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloadProgress = 100;
                            isDownloading = false;
                            isDownloadFinished = true;
                            isDownloaded = true;
                            setButton(true);
                            cursor.close();
                            break;
                    }
                    // One progress message per pass, carrying the latest percentage in arg1.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = downloadProgress;
                    mainHandler.sendMessage(message);
                }
                // Each pass opens a new cursor, so it is closed here whatever the status was.
                cursor.close();
                // Polls the status a few times a second rather than flooding the main thread
                // with a progress message per spin.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }







////// SET BUTTON ==================================================================================================
    private void setButton(boolean isDownloaded) {
        // Writes the field, so the next tap opens the file rather than downloading it again.
        this.isDownloaded = isDownloaded;
        if (isDownloaded) {
            activity.runOnUiThread(() -> {
                progress_bar_download_button.setClickable(true);
                drawable_download.setColorFilter(ContextCompat.getColor(activity, R.color.hot_red),
                        PorterDuff.Mode.SRC_IN);
                text_view_download_button.setText(activity.getResources().getString(R.string.apply_to_minecraft));
                image_view_download_button.setImageResource(R.drawable.open_xml);
            });
        } else {
            // While the transfer runs, only the label changes, for example "Downloading (25%)".
            // Failure paths clear isDownloading first, so they reach the reset branch.
            if (isDownloading) {
                if (!isDownloadFinished) {
                    activity.runOnUiThread(
                            () -> text_view_download_button
                                    .setText(activity.getResources().getString(R.string.downloading)+" ("+ downloadProgress + "%)")
                    );
                }
            } else {
                activity.runOnUiThread(() -> {
                    progress_bar_download_button.setClickable(true);
                    drawable_download.setColorFilter(ContextCompat
                                    .getColor(activity, R.color.notdownloaded),
                            PorterDuff.Mode.SRC_IN);
                    text_view_download_button.setText(activity.getResources()
                            .getString(R.string.download));
                });
            }
        }
    }




    //STORAGE=============================================================================================
    public boolean isStorageSpaceAvailable(long fileSize) {
        return fileSize < getAvailableInternalStorageSize(activity);
    }

    /**
     * Measures the free space of the external cache directory, where the files are written. The
     * context parameter is not read.
     */
    public long getAvailableInternalStorageSize(Context context) {
        return activity.getExternalCacheDir().getFreeSpace();
    }









    //BUY ================================================================================
    private void purchase(){
        // Shows the spinner, then writes the new balance. Only after that write succeeds does
        // updatePurchaseList record the item, and after that addPurchasedList starts the download.
        progress_indicator_purchase.setVisibility(View.VISIBLE);
        text_view_download_button.setText("Purchasing...");

        // The new balance is computed from the cached userCoins: with 120 coins and a price of 50,
        // the value 70 is written.
        int tempUserCoins = userCoins - price;
        db.collection("USERS").document(firebaseUser.getUid())
                .update("coins", tempUserCoins)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        isPurchased = true;
                        // isPurchased is set before the list update, so later taps on this sheet
                        // are treated as downloads of a bought item.
                        updatePurchaseList(tempUserCoins);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed coin write leaves nothing recorded, and the button goes back to
                        // showing the price.
                        Toast.makeText(activity,"Failed to purchase", Toast.LENGTH_SHORT). show();
                       progress_bar_download_button.setClickable(true);
                        progress_indicator_purchase.setVisibility(View.GONE);
                        text_view_download_button.setText(price +"");
                    }
                });
    }

    /**
     * Appends this item's key to the local list and writes the whole array back to the user
     * document. On success it adds the PURCHASED entry and notifies the uploader.
     */
    private void updatePurchaseList(int tempUserCoins) {
        // Kept locally as well, so the balance is correct even before the snapshot listener fires.
        userCoins = tempUserCoins;
        purchasedList.add(collection + "-" + contentsID);
        Map<String, Object> map = new HashMap<>();
        map.put("purchased", purchasedList);
        db.collection("USERS").document(firebaseUser.getUid()).update(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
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
     * Writes a PURCHASED subdocument under the same key as the list entry, merged so that a repeat
     * write updates it rather than failing. Its success is what starts the download.
     */
    private void addPurchasedList() {
        Map<String, Object> listt = new HashMap<>();
        listt.put("collection", collection);
        listt.put("id", contentsID);
        listt.put("performedDate",  UTC_TIME.getUTC());
        db.collection("USERS").document(firebaseUser.getUid()).collection("PURCHASED")
                .document(collection + "-" + contentsID).set(listt, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(),
                                R.color.btnbackground), PorterDuff.Mode.SRC_IN);
                        text_view_download_button.setText(activity.getResources().getString(R.string.starting_to_download));
                        image_view_download_button.setImageResource(R.drawable.downloading_xml);
                        // Same post-start steps as the free path: record the download, refresh the
                        // ad, then start the transfer.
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
     * Adds a PURCHASE message to the uploader's MESSAGE subcollection, with an id built from the
     * item key and the buyer's uid. It is written only when absent, so the same buyer notifies the
     * uploader once per item.
     */
    private void pushFireStoreMessage() {
        Map<String, Object> map = new HashMap<>();
        map.put("collection", collection);
        map.put("id", contentsID);
        map.put("performedDate", UTC_TIME.getUTC());
        map.put("user", firebaseUser.getUid());
        map.put("type", "PURCHASE");

        db.collection("USERS")
                .document(uploaderID)
                .collection("MESSAGE")
                .document(collection + "-" + contentsID + "-" + firebaseUser.getUid() + "-PURCHASE")
                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // The write and the notification run only on a successful read that finds
                        // no such document.
                        if (!documentSnapshot.exists()) {
                            db.collection("USERS").
                                    document(uploaderID).collection("MESSAGE")
                                    .document(collection + "-" + contentsID + "-" + firebaseUser.getUid() + "-PURCHASE")
                                    .set(map)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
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
     * Asks NotificationUtil for the uploader's notification id, and once that finishes sets
     * "notification" to true on the uploader's user document. A failed lookup does nothing.
     */
    private void pushNotification() {
        Log.d("MCPEHUB", "pushNotification");
        NotificationUtil notificationUtil = new NotificationUtil();
        notificationUtil.getNotificationIDbyUserID(uploaderID);
        notificationUtil.setOnFinish(new NotificationUtil.onFinishedListener() {
            @Override
            public void taskFinish(String result) {
                db.collection("USERS").document(uploaderID)
                        .update("notification", true)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                HashMap map = new HashMap<>();
                                map.put("collection", collection);
                                map.put("contentsID", contentsID);
                            }
                        });
            }

            @Override
            public void onTaskFailed() {

            }
        });
    }



//// SKIN
public void initilizeSkinDownload(String skinURL, String title, String imageURL, String path, String contentsID, String uploaderID){
    // Setup for skins: the image URL is the download URL, the price is forced to 0, and the button
    // gets the skin click handler in place of the file one.
    this.downloadUrl = skinURL;
    this.uploaderID = uploaderID;
    this.price = 0;
    this.collection = path;
    // The label is set here because skins have no file on disk to check.
    text_view_download_button.setText(activity.getResources().getString(R.string.download_skin));
    recordDownloadHelper = new RecordDownloadHelper(activity, "SKIN", path, contentsID, title, imageURL, uploaderID);
    interstitialAdHelper = new InterstitialAdHelper(activity);
    downloadSkinBtnClickListener();
}

    /**
     * A plain click listener. The button is disabled only after the space check passes, so a
     * failed check leaves it tappable.
     */
    private void downloadSkinBtnClickListener() {
        progress_bar_download_button.setOnClickListener(view -> {
            if (!isDownloaded) {
                // oneMB is 1*1024*1024*10 = 10,485,760 bytes, so a skin needs about 10 MiB free in
                // the cache directory even though it is saved to public Downloads.
                if(isStorageSpaceAvailable(oneMB)){
                    progress_bar_download_button.setClickable(false);
                    drawable_download.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(),
                                    R.color.btnbackground),
                            PorterDuff.Mode.SRC_IN);
                    text_view_download_button.setText(activity.getResources().getString(R.string.starting_to_download));

                    // Same ad gate as file downloads: the skin download starts from the show or
                    // fail callback, or right away when no ad is loaded.
                    if (MainActivity.interstitialAd != null) {
                        MainActivity.interstitialAd.show(activity);
                        MainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                //refresh ads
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
                    }else{
                        interstitialAdHelper.refreshAd();
                        startDownloadingSkin();
                        recordDownloadHelper.pushDownloadRecord();
                    }
                }else{
                    Toast.makeText(activity, activity.getString(R.string.does_not_have_enough_space),Toast.LENGTH_SHORT).show();
                }
            } else {
                // Set to true by a finished skin download, which makes a tap launch the target
                // app.
                openSkinFile();
            }
        });
    }


}
