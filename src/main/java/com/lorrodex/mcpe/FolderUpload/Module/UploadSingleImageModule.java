/*
 * Runs the upload screen's single thumbnail image: picking it, caching it, showing it and sending
 * it to the editor. Taps on the thumbnail or add cards check permissions and open TedImagePicker;
 * the chosen uri goes to singleImageAsync, which decodes and caches the bitmap off the UI thread
 * and then, on the UI thread, shows it, stores the cached uri string in PREF_CONTENTS and enables
 * the edit button. The edit button launches ImageEditActivity through a launcher registered in the
 * constructor. Its result handler reloads the edited bitmap from the cache. uriHolder and CATEGORY
 * are the state that the picker, the background task, the editor launch and the result handler
 * share.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.Dialog.ImageViewer.Upload.DialogUploadImageViewer;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.PermissionChecker;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.R;

import gun0912.tedimagepicker.builder.TedImagePicker;

public class UploadSingleImageModule {
    private final AppCompatActivity appCompatActivity;
    private final UploadContentContainer _uploadContentContainer;
    private final PREF_CONTENTS _prefCONTENTS;
    private final PREF_UPLOAD _prefUPLOAD;
    private UploadImageHelper _uploadImageHelper;

    private ImageView image_view_image_thumbnail,
            image_view_holder_thumbnail,
            image_view_add_thumbnail;
    private TextView text_view_thumbnail_edit;

    private MaterialCardView material_card_view_edit_thumbnail,
            material_card_view_add_thumbnail,
            material_card_view_thumbnail;

    /**
     * Read once in the constructor and passed to every cache read, write and delete, so all of
     * them address the same category's file.
     */
    private String CATEGORY = "";
    /**
     * Holds the picker's raw uri until caching succeeds, then the cached file uri; it is sent to
     * the editor as the "key" extra.
     */
    private Uri uriHolder = null;
    private boolean isServer = false;
    /**
     * Static, so the flag is shared by every instance and readable without one; it is set to true
     * whenever a newly cached thumbnail is shown.
     */
    public static boolean isChanged = true;

    public UploadSingleImageModule(UploadContentContainer uploadContentContainer, DialogProgressLoading dialog_progress_loading) {
        appCompatActivity = uploadContentContainer.getAppCompatActivity();
        _uploadContentContainer = uploadContentContainer;
        _prefCONTENTS = _uploadContentContainer.getPREFContents();
        _prefUPLOAD = _uploadContentContainer.getPREFUpload();
        CATEGORY = _uploadContentContainer.getPREFUpload().getCategory();
        // The launcher is registered here in the constructor because AndroidX requires
        // registration before the activity reaches STARTED. The handler acts only on RESULT_OK
        // with a non-null data intent. It shows the progress dialog and waits 3000 ms on the main
        // thread before reading cache image 0 and refreshing uriHolder from the helper.
        startForEditThumbnailResult = appCompatActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    dialog_progress_loading.show(appCompatActivity.getSupportFragmentManager(), dialog_progress_loading.getTag());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = new TedPickerBitmapUtil().getBitmapFromFile(appCompatActivity, true, CATEGORY, 0);
                            image_view_image_thumbnail.setImageBitmap(bitmap);
                            uriHolder = new UploadImageHelper(appCompatActivity, CATEGORY).getSingleImagesUri();
                            dialog_progress_loading.wasShowing = false;
                            dialog_progress_loading.closeDialog();
                        }
                    }, 3000L);
                }
            }
        });
        // Built after CATEGORY is assigned so the helper works on the same category as the
        // launcher callback.
        _uploadImageHelper = new UploadImageHelper(appCompatActivity, CATEGORY);
        // Views must be looked up before initFeatures, which attaches listeners to them and
        // resizes them; reversing the order would dereference null fields.
        initViews();
        initFeatures();
    }

    private void initViews() {
        image_view_image_thumbnail = appCompatActivity.findViewById(R.id.image_view_image_thumbnail);
        image_view_holder_thumbnail = appCompatActivity.findViewById(R.id.image_view_holder_thumbnail);
        material_card_view_edit_thumbnail = appCompatActivity.findViewById(R.id.material_card_view_edit_thumbnail);
        material_card_view_add_thumbnail = appCompatActivity.findViewById(R.id.material_card_view_add_thumbnail);
        text_view_thumbnail_edit = appCompatActivity.findViewById(R.id.text_view_thumbnail_edit);
        image_view_add_thumbnail = appCompatActivity.findViewById(R.id.image_view_add_thumbnail);
        material_card_view_thumbnail = appCompatActivity.findViewById(R.id.material_card_view_thumbnail);
    }

    private void initFeatures() {

        // A category of exactly "SERVER" selects the square layout; any other value gets the wide
        // 520:245 layout.
        final String category = _prefUPLOAD.getCategory();
        if (category.equals("SERVER")) {
            isServer = true;
            setThumbnailSizeForServer();
        } else {
            isServer = false;
            setThumbnailSize();
        }

        // Editing stays disabled until singleImageAsync has produced a cached image, so uriHolder
        // is non-null whenever the edit button can be tapped.
        disableThumbnailEditBtn();

        //delete cache
        _uploadImageHelper.deleteSingleImageInExternalCache(CATEGORY);


        material_card_view_thumbnail.setOnClickListener(view -> {
            // A blank stored uri string means nothing has been cached yet, so the tap starts the
            // picker; otherwise it opens the image viewer instead.
            if (_prefCONTENTS.getSingleImageUriString().isBlank()) {
                new PermissionChecker(appCompatActivity).setOnPermission(() ->
                        TedImagePicker.with(appCompatActivity)
                                .start(uri -> {
                                    // The raw picker uri is kept at once; it is replaced by the
                                    // cached file uri only if decoding succeeds.
                                    uriHolder = uri;
                                    new singleImageAsync().execute(uri);
                                }));
            } else {
                new DialogUploadImageViewer(appCompatActivity, true, 0, 1);
            }


        });


        // Unlike the thumbnail card, this always opens the picker, replacing any image already
        // chosen.
        material_card_view_add_thumbnail.setOnClickListener(view -> {
            new PermissionChecker(appCompatActivity).setOnPermission(() ->
                    TedImagePicker.with(appCompatActivity)
                            .start(uri -> {
                                uriHolder = uri;
                                new singleImageAsync().execute(uri);
                            }));
        });

        // listener for edit button of image thumbnail

        material_card_view_edit_thumbnail.setOnClickListener(view -> {
            Intent intent = new Intent(appCompatActivity, ImageEditActivity.class);
            intent.putExtra("isThumbnail", true);
            intent.putExtra("imageCount", 1);
            intent.putExtra("imageNumber", 0);
            // The result of this launch arrives in the handler registered in the constructor, not
            // here.
            intent.putExtra("key", uriHolder);
            startForEditThumbnailResult.launch(intent);
        });

    }

    ActivityResultLauncher<Intent> startForEditThumbnailResult;

    private void disableThumbnailEditBtn() {
        // Index 0 is the left compound drawable, so the layout must give this TextView one, or
        // this line throws a NullPointerException.
        text_view_thumbnail_edit.getCompoundDrawables()[0].setTint(appCompatActivity.getColor(R.color.white_disabled));
        text_view_thumbnail_edit.setTextColor(appCompatActivity.getColor(R.color.white_disabled));
        material_card_view_edit_thumbnail.setEnabled(false);
    }

    private void enableThumbnailEditBtn() {
        text_view_thumbnail_edit.getCompoundDrawables()[0].setTint(appCompatActivity.getColor(R.color.hot_pink));
        text_view_thumbnail_edit.setTextColor(appCompatActivity.getColor(R.color.hot_pink));
        material_card_view_edit_thumbnail.setEnabled(true);
    }

    private void setThumbnailSize() {
        Display display = appCompatActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        // Example: with a 1080 px display width and ConvertDPtoPX(60) returning 180, the width is
        // 900 and the height is 900*245/520 = 424. The multiply comes before the integer divide,
        // so truncation happens only once.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60), (width - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60)) * 245 / 520);
        params.gravity = Gravity.CENTER;
        image_view_holder_thumbnail.setLayoutParams(params);
        // Both views share one params object, so the placeholder and the image overlap exactly.
        image_view_image_thumbnail.setLayoutParams(params);
    }

    private void setThumbnailSizeForServer() {
        Display display = appCompatActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        // Multiplying and then dividing by 520 leaves the height equal to the width, for example
        // 900 x 900, giving a square thumbnail.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60), (width - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60)) * 520 / 520);
        params.gravity = Gravity.CENTER;
        image_view_holder_thumbnail.setLayoutParams(params);
        image_view_image_thumbnail.setLayoutParams(params);
    }

    /**
     * Only uris[0] is processed. All view and preference changes are posted with runOnUiThread
     * because doInBackground runs on a worker thread.
     */
    public class singleImageAsync extends AsyncTask<Uri, Void, Void> {

        @Override
        protected Void doInBackground(Uri... uris) {

            Bitmap bitmap = new TedPickerBitmapUtil().getSingleBitmap(appCompatActivity, uris[0]);
            Uri fileUri = new TedPickerBitmapUtil().saveImageToExternalCache(appCompatActivity, true, CATEGORY, bitmap, 0);
            appCompatActivity.runOnUiThread(() -> {
                // If decoding returns null, nothing is shown or saved and the edit button keeps
                // its current state.
                if (bitmap != null) {
                    // show the image and save the cached image uri to preferences
                    image_view_image_thumbnail.setImageBitmap(bitmap);
                    image_view_add_thumbnail.setVisibility(View.GONE);
                    // Storing this string makes later taps on the thumbnail card open the viewer
                    // instead of the picker.
                    _prefCONTENTS.saveSingleImageUriString(fileUri.toString());
                    uriHolder = fileUri;
                    enableThumbnailEditBtn();
                    isChanged = true;

                }
            });
            return null;
        }
    }


}
