/*
 * Builds the skin posting screen. One UploadContentContainer wraps the activity together with the
 * saved contents and upload preferences, and each form module is constructed on that container.
 * The image module and the final module receive the same DialogProgressLoading, so both work
 * through one dialog.
 */
package com.lorrodex.mcpe.FolderUpload.UploadSkin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.Module.Skin.UploadSkinImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadDescriptionModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFilterModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFinalModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadLanguageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadTitleModule;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

public class UploadSkinActivity extends AppCompatActivity {
    private UploadContentContainer _uploadContentContainer;
    private DialogProgressLoading dialogProgressLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_skin);

        StatusBarUtil statusBarUtil = new StatusBarUtil(UploadSkinActivity.this);
        statusBarUtil.setStatusBarColorByResource(R.color.white, false);

        Context context = UploadSkinActivity.this;
        // The contents preferences are opened for the category saved in PREF_UPLOAD, the same way
        // SkinUploader opens them, so the form and the uploader read the same category's values.
        PREF_CONTENTS prefContents = new PREF_CONTENTS(context, new PREF_UPLOAD(getApplicationContext()).getCategory());
        PREF_UPLOAD prefUpload = new PREF_UPLOAD(getApplicationContext());
        _uploadContentContainer = new UploadContentContainer(UploadSkinActivity.this, prefContents, prefUpload);

        // Created before the modules because two of them take it.
        dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());

        ((TextView) findViewById(R.id.text_view_upload_title)).setText(R.string.post_skin);

        View imageViewBack = findViewById(R.id.image_view_back);
        imageViewBack.setOnClickListener(view -> finish());

        // The module objects are not stored; each one is created only for what its constructor
        // does with the shared container.
        new UploadTitleModule(_uploadContentContainer);
        new UploadFilterModule(_uploadContentContainer);
        new UploadLanguageModule(_uploadContentContainer);
        new UploadDescriptionModule(_uploadContentContainer);
        new UploadSkinImageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadFinalModule(_uploadContentContainer, dialogProgressLoading);

        ViewDividerUtil viewDividerUtil = new ViewDividerUtil();
        viewDividerUtil.perform((NestedScrollView) findViewById(R.id.nested_scroll_view), (RelativeLayout) findViewById(R.id.relative_layout));
    }
}
