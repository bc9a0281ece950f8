/*
 * Lets the user pick a skin image, checks it and prepares it for both a flat preview and a 3D
 * viewer. The constructor reads the activity and preferences from the container, then looks up the
 * views before wiring them, because the sizing and button styling use those views. A picked image
 * is decoded on a worker thread and checked against the accepted skin sizes. If it passes, it is
 * cached and its URI saved in preferences, then it is rendered on the UI thread, which also caches
 * a full 2D render. The 3D screen opens only once the bitmap field is set and isSkinChanged has
 * been raised by that render path.
 */
package com.lorrodex.mcpe.FolderUpload.Module.Skin;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.Dialog.Chooser.Color.DialogSkinBackgroundColor;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderSkin.Skin2D.RendererKt;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.SkinViewerActivity;
import com.lorrodex.mcpe.FolderUtil.PermissionChecker;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

import dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView;

import gun0912.tedimagepicker.builder.TedImagePicker;

import java.io.IOException;
import java.io.InputStream;

public class UploadSkinImageModule {

    private final PREF_UPLOAD _prefUPLOAD;
    private final PREF_CONTENTS _prefCONTENTS;
    /**
     * Raised only at the end of a successful render of a picked image, after both cache URIs are
     * saved. The default skin never sets it, so the 3D button keeps showing its toast until a
     * valid skin is picked.
     */
    private boolean isSkinChanged = false;

    private DialogProgressLoading dialogProgressLoading;
    private final AppCompatActivity appCompatActivity;

    private MaterialCardView material_card_view_add_skin_image;
    private FlatSkinView flat_skin_view;
    private MaterialCardView material_card_view_3d;
    private TextView text_view_3d;
    private MaterialCardView material_card_view_color;
    private MaterialCardView material_card_view_skin_background;

    /**
     * The last picked image that passed the size check. It is written on the background thread and
     * read by the 3D button and the render code on the UI thread.
     */
    private Bitmap bitmap;
    private UploadImageHelper uploadImageHelper;
    /**
     * Kept in step with the saved preference and sent to the 3D viewer, so the viewer gets the
     * same background name as the one saved here.
     */
    private String skinBackgroundColorName;

    /**
     * Static, so every instance shares it; each new module resets it to 0 in initFeatures.
     */
    public static int previous_position = 0;

    public UploadSkinImageModule(UploadContentContainer uploadContentContainer, DialogProgressLoading dialogProgressLoading) {
        this.appCompatActivity = uploadContentContainer.getAppCompatActivity();
        this._prefCONTENTS = uploadContentContainer.getPREFContents();
        this._prefUPLOAD = uploadContentContainer.getPREFUpload();
        this.dialogProgressLoading = dialogProgressLoading;

        // The helper is built with the upload category; initFeatures calls it to delete the skin
        // image in the external cache before the default skin is shown.
        uploadImageHelper = new UploadImageHelper(appCompatActivity, _prefUPLOAD.getCategory());

        // initViews must run first, because initFeatures sizes the preview and styles the 3D card
        // through the views it looks up.
        initViews();
        initFeatures();

    }

    private void initViews() {
        // Starts from the same default colour in memory and in preferences, so the 3D viewer extra
        // and the saved value agree before the user picks a colour.
        skinBackgroundColorName = "white_edit";
        _prefCONTENTS.saveSkinBackgroundColor("white_edit");
        flat_skin_view = appCompatActivity.findViewById(R.id.flat_skin_view);
        material_card_view_add_skin_image = appCompatActivity.findViewById(R.id.material_card_view_add_skin_image);
        material_card_view_3d = appCompatActivity.findViewById(R.id.material_card_view_3d);
        text_view_3d = appCompatActivity.findViewById(R.id.text_view_3d);
        material_card_view_color = appCompatActivity.findViewById(R.id.material_card_view_color);
        material_card_view_skin_background = appCompatActivity.findViewById(R.id.material_card_view_skin_background);
    }

    private void initFeatures() {
        previous_position = 0;
        setThumbnailSize();
        disable3DBtn();
        uploadImageHelper.deleteSkinImageInExternalCache();

        try {
            setDefaultSkin();
        } catch (Exception e) {
            showError();
        }

        material_card_view_3d.setOnClickListener(v -> {
            // The card is only restyled as disabled and still receives clicks, so this check is
            // what keeps the viewer from opening without a validated skin. The bitmap travels as a
            // parcelable extra.
            if (bitmap != null && isSkinChanged) {
                Intent openView3D = new Intent(appCompatActivity, SkinViewerActivity.class);
                openView3D.putExtra("receivedImage", bitmap);
                openView3D.putExtra("receivedColor", skinBackgroundColorName);
                appCompatActivity.startActivity(openView3D);
            } else {
                Toast.makeText(appCompatActivity.getApplicationContext(), appCompatActivity.getString(R.string.msg_choose_skin_image_first), Toast.LENGTH_SHORT).show();
            }
        });

        // Asks for permission first, and only on grant opens the picker; the chosen URI then goes
        // to onImageSelected.
        material_card_view_add_skin_image.setOnClickListener(v -> new PermissionChecker(appCompatActivity).setOnPermission(() -> TedImagePicker.with(appCompatActivity).start(this::onImageSelected)));

        material_card_view_color.setOnClickListener(v -> {
            DialogSkinBackgroundColor dialogSkinBackgroundColor = new DialogSkinBackgroundColor(appCompatActivity.getApplicationContext());
            dialogSkinBackgroundColor.setOnColorChooseListener(new DialogSkinBackgroundColor.OnColorChooseListener() {
                @Override
                public void onSuccess(String colorName, int colorValue) {
                    // All three updates happen together, so the saved name, the swatch on screen
                    // and the name sent to the 3D viewer stay the same.
                    _prefCONTENTS.saveSkinBackgroundColor(colorName);
                    material_card_view_skin_background.setCardBackgroundColor(colorValue);
                    skinBackgroundColorName = colorName;
                }
            });

            dialogSkinBackgroundColor.show(appCompatActivity.getSupportFragmentManager(), dialogSkinBackgroundColor.getTag());
        });

    }

    private void onImageSelected(Uri uri) {
        new singleImageAsync().execute(uri);
    }

    private void setThumbnailSize() {
        // The preview is a square whose side is the display width less 60dp. For example, on a
        // 1080px wide display where 60dp comes to 180px, it is a 900 by 900 view pinned to the top
        // centre.
        int width = appCompatActivity.getWindowManager().getDefaultDisplay().getWidth();
        int height = width - ViewMeasureUtil.ConvertDPtoPX(appCompatActivity, 60);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        flat_skin_view.setLayoutParams(layoutParams);
    }

    private void enable3DBtn() {
        material_card_view_3d.setCardBackgroundColor(appCompatActivity.getColor(R.color.hot_blue));
        text_view_3d.setTextColor(appCompatActivity.getColor(R.color.white));
    }

    private void disable3DBtn() {
        material_card_view_3d.setCardBackgroundColor(appCompatActivity.getColor(R.color.white_disabled));
        text_view_3d.setTextColor(appCompatActivity.getColor(R.color.white_edit));
    }

    private void setDefaultSkin() {

        Bitmap bitmap;
        try {
            InputStream istr;
            istr = appCompatActivity.getAssets().open("original.png");
            // This asset feeds only the preview; the bitmap field stays null, so the 3D button
            // still asks for a picked image.
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        Glide.with(appCompatActivity).asBitmap().load(bitmap).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                flat_skin_view.renderSkin(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }
        });
    }

    private void showError() {
        Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
    }

    private void showWrong() {
        Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.wrong_skin_image), Toast.LENGTH_SHORT).show();
    }

    public class singleImageAsync extends AsyncTask<Uri, Void, Void> {

        @Override
        protected Void doInBackground(Uri... uri) {
            Bitmap bitmap = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The MediaStore DATA column gives a file path when the provider has one. If the query
            // returns no row, the image is read through a file descriptor opened on the URI
            // instead.
            Cursor cursor = appCompatActivity.getContentResolver().query(uri[0], filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                try {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                } catch (OutOfMemoryError | Exception e) {
                    // A toast has to be shown from the UI thread, so errors on this worker thread
                    // are posted back.
                    appCompatActivity.runOnUiThread(() -> showError());
                }
            } else {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = appCompatActivity.getContentResolver().openFileDescriptor(uri[0], "r");
                    if (parcelFileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                        parcelFileDescriptor.close();
                    }
                } catch (Exception e) {
                    appCompatActivity.runOnUiThread(() -> showError());
                }
            }

            // An undecodable image counts as a wrong skin size
            int mWidth = bitmap != null ? bitmap.getWidth() : 0;
            int mHeight = bitmap != null ? bitmap.getHeight() : 0;


            // Only 64x64, 64x32 and 128x128 pass. For example, a 64x32 image is accepted, while a
            // 64x48 one, or a failed decode read as 0x0, gets the wrong-skin toast.
            if ((mWidth == 64 && mHeight == 64) || (mWidth == 64 && mHeight == 32) || (mWidth == 128 && mHeight == 128)) {
                // Assigned here on the worker thread before rendering; the posted runnable reads
                // this field, not the local.
                UploadSkinImageModule.this.bitmap = bitmap;

                //save bitmap to external cache then save uri to shared pref.
                Uri imageUri = new TedPickerBitmapUtil().saveImageToExternalCache(appCompatActivity, true, bitmap);
                // The 3D image URI is saved before rendering, so it stays stored even if the later
                // 2D render fails.
                _prefCONTENTS.saveSkin3DImageStringUri(imageUri.toString());

                appCompatActivity.runOnUiThread(() -> {
                    if (UploadSkinImageModule.this.bitmap != null) {
                        Glide.with(appCompatActivity).asBitmap().load(UploadSkinImageModule.this.bitmap).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                try {
                                    flat_skin_view.renderSkin(bitmap);
                                    enable3DBtn();

                                    // The full 2D render is width by twice the width, so a 64 wide
                                    // skin gives a 64x128 image and a 128 wide one gives 128x256.
                                    Bitmap bitmap_2d = RendererKt.renderFull(bitmap, bitmap.getWidth(), bitmap.getWidth() * 2);

                                    Uri imageUri = new TedPickerBitmapUtil().saveImageToExternalCache(appCompatActivity, false, bitmap_2d);
                                    _prefCONTENTS.saveSkin2DImageStringUri(imageUri.toString());

                                    // Set last, so an exception in rendering or in the 2D save
                                    // leaves the flag as it was, though enable3DBtn may already
                                    // have recoloured the card.
                                    isSkinChanged = true;
                                } catch (Exception e) {
                                    // Any failure while rendering the chosen skin is reported as a
                                    // wrong skin image, not as the generic error.
                                    showWrong();
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
                    }
                });
            } else {

                appCompatActivity.runOnUiThread(() -> {
                    showWrong();
                });
            }
            return null;
        }
    }
}
