/*
 * Wires one guide upload form. onCreate builds a single UploadContentContainer holding the
 * activity and the stored drafts for the current category. It then constructs each form module
 * over that container, so they all read and save the same data. The modules are not kept in
 * fields; UploadDescriptionModule, for one, does all its work through the text watcher its
 * constructor sets. One progress dialog is passed to the modules that load images and to the
 * upload.
 */
package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.Module.Guide.UploadGuideDifficultyModule;
import com.lorrodex.mcpe.FolderUpload.Module.Guide.UploadGuidePageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadDescriptionModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFilterModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadLanguageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadSingleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadTitleModule;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.PerformGuide;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

/**
 * Upload screen for a guide, built like the map form from separate modules over one content
 * container; the pages come from the guide page module and the upload button runs PerformGuide.
 */
public class UploadGuideActivity extends AppCompatActivity {

    private UploadContentContainer _uploadContentContainer;
    private DialogProgressLoading dialogProgressLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_guide);

        new StatusBarUtil(this).setStatusBarColorByResource(R.color.white, false);

        // PREF_CONTENTS is keyed by the category PREF_UPLOAD holds at this moment, so the drafts
        // loaded belong to that category.
        _uploadContentContainer = new UploadContentContainer(this,
                new PREF_CONTENTS(this, new PREF_UPLOAD(getApplicationContext()).getCategory()),
                new PREF_UPLOAD(getApplicationContext()));
        // One dialog is shared by the modules that show progress and by the upload.
        dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());

        ((TextView) findViewById(R.id.text_view_upload_title)).setText(R.string.post_guide);
        // Back only finishes. The description, at least, has already been saved on every change,
        // so it is kept as a draft.
        findViewById(R.id.image_view_back).setOnClickListener(view -> finish());

        // UploadDescriptionModule looks up its views in its constructor, so the modules must be
        // created after setContentView.
        new UploadTitleModule(_uploadContentContainer);
        new UploadFilterModule(_uploadContentContainer);
        new UploadLanguageModule(_uploadContentContainer);
        new UploadSingleImageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadGuidePageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadGuideDifficultyModule(_uploadContentContainer);
        new UploadDescriptionModule(_uploadContentContainer);

        // UploadFinalModule has no guide branch, so the upload card starts PerformGuide itself.
        findViewById(R.id.material_card_view_upload).setOnClickListener(view ->
                new PerformGuide(this, dialogProgressLoading).perform());

        new ViewDividerUtil().perform((NestedScrollView) findViewById(R.id.nested_scroll_view), (RelativeLayout) findViewById(R.id.relative_layout));
    }
}
