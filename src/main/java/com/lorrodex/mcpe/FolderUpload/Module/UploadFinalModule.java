/*
 * Turns a tap on the final upload card into an upload. The card's click listener reads the saved
 * upload category and starts the matching uploader, handing it the activity and the shared
 * progress dialog. Views are bound first and the listener is attached after, so the constructor
 * must run once the activity's layout is set.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadMap.MapUploader;
import com.lorrodex.mcpe.FolderUpload.UploadMod.ModUploader;
import com.lorrodex.mcpe.FolderUpload.UploadSeed.SeedUploader;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.SkinUploader;
import com.lorrodex.mcpe.FolderUpload.UploadTexture.TextureUploader;
import com.lorrodex.mcpe.R;

public class UploadFinalModule {

    private MaterialCardView material_card_view_upload;

    private final AppCompatActivity appCompatActivity;
    private final PREF_UPLOAD _prefUPLOAD;

    /**
     * Not used here directly, only passed on to whichever uploader a tap creates.
     */
    private final DialogProgressLoading dialog_progress_loading;


    public UploadFinalModule(UploadContentContainer container,
                             DialogProgressLoading mDialog_progress_loading)
    {
        appCompatActivity = container.getAppCompatActivity();
        _prefUPLOAD = container.getPREFUpload();

        this.dialog_progress_loading = mDialog_progress_loading;

        // initViews must come first because initFeatures attaches its listener to the card that
        // initViews finds.
        initViews();
        initFeatures();
    }

    private void initViews(){

        material_card_view_upload = appCompatActivity.findViewById(R.id.material_card_view_upload);

    }

    private void initFeatures(){
        material_card_view_upload.setOnClickListener(v -> {

            // The category is read again on each tap, so a change saved after construction still
            // routes correctly. Matching is exact and case-sensitive, and a value outside the five
            // listed starts nothing.
            if(_prefUPLOAD.getCategory().equals("MAP"))
            {
                // A fresh uploader is built for each tap, so no uploader state carries over
                // between attempts.
                new MapUploader(appCompatActivity, dialog_progress_loading).perform();
            }
            else if(_prefUPLOAD.getCategory().equals("SKIN"))
            {
                new SkinUploader(appCompatActivity, dialog_progress_loading).perform();
            }
            else if(_prefUPLOAD.getCategory().equals("SEED"))
            {
                new SeedUploader(appCompatActivity, dialog_progress_loading).perform();
            }
            else if(_prefUPLOAD.getCategory().equals("MOD"))
            {
                new ModUploader(appCompatActivity, dialog_progress_loading).perform();
            }
            else if(_prefUPLOAD.getCategory().equals("TEXTURE"))
            {
                new TextureUploader(appCompatActivity, dialog_progress_loading).perform();
            }

        });


    }

}
