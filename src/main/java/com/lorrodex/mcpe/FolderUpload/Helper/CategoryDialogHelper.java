/*
 * Six public perform methods each pair a category string with its upload activity and hand both to
 * one private perform, which saves the category, starts the form and closes the dialog, in that
 * order.
 */
package com.lorrodex.mcpe.FolderUpload.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.UploadGuide.UploadGuideActivity;
import com.lorrodex.mcpe.FolderUpload.UploadMap.UploadMapActivity;
import com.lorrodex.mcpe.FolderUpload.UploadMod.UploadModActivity;
import com.lorrodex.mcpe.FolderUpload.UploadSeed.UploadSeedActivity;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.UploadSkinActivity;
import com.lorrodex.mcpe.FolderUpload.UploadTexture.UploadTextureActivity;

/**
 * Opens the upload form for the category picked in a category dialog. The category is saved
 * first, because every form and uploader reads it from PREF_UPLOAD; the dialog closes afterwards.
 */
public class CategoryDialogHelper {

    /**
     * Context for the preferences and the launcher of the upload form.
     */
    private final Activity activity;
    /**
     * The category dialog that opened this helper; it is closed after each pick.
     */
    private final Dialog dialog;

    public CategoryDialogHelper(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void performMAP() {
        perform("MAP", UploadMapActivity.class);
    }

    public void performSKIN() {
        perform("SKIN", UploadSkinActivity.class);
    }

    public void performSEED() {
        perform("SEED", UploadSeedActivity.class);
    }

    public void performMOD() {
        perform("MOD", UploadModActivity.class);
    }

    public void performTEXTURE() {
        perform("TEXTURE", UploadTextureActivity.class);
    }

    public void performGUIDE() {
        perform("GUIDE", UploadGuideActivity.class);
    }

    /**
     * The category strings are the same uppercase names ItemMaster uses for contentsType. Any
     * activity class can be passed, so a new category needs only another public method calling
     * this.
     */
    private void perform(String category, Class<? extends Activity> uploadActivity) {
        new PREF_UPLOAD(activity).saveCategory(category);
        activity.startActivity(new Intent(activity, uploadActivity));
        dialog.dismiss();
    }
}
