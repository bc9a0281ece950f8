/*
 * Builds the mod posting screen: sets the layout, status bar colour and title, then attaches each
 * input module to one shared UploadContentContainer. The container carries content preferences
 * scoped to the category stored in upload preferences. One DialogProgressLoading is shared by the
 * image, file and final modules.
 */
package com.lorrodex.mcpe.FolderUpload.UploadMod;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.Module.UploadDescriptionModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFileModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFilterModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFinalModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadLanguageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadMultipleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadPriceModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadSingleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadTitleModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadVersionModule;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

public class UploadModActivity extends AppCompatActivity {

    private TextView text_view_upload_title;
    private UploadContentContainer _uploadContentContainer;
    private DialogProgressLoading dialogProgressLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_mod);

        new StatusBarUtil(this).setStatusBarColorByResource(R.color.white, false);

        text_view_upload_title = findViewById(R.id.text_view_upload_title);
        text_view_upload_title.setText(R.string.post_mod);

        // PREF_UPLOAD is created twice: the first instance only supplies the category that scopes
        // PREF_CONTENTS, and the second is handed to the container.
        _uploadContentContainer = new UploadContentContainer(this,
                new PREF_CONTENTS(this, new PREF_UPLOAD(getApplicationContext()).getCategory()),
                new PREF_UPLOAD(getApplicationContext()));

        // One dialog, bound to this activity's fragment manager, is passed to every module that
        // shows progress.
        dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

        // Modules are constructed only for what their constructors do with the container; no
        // references are kept in this activity.
        new UploadTitleModule(_uploadContentContainer);
        new UploadFilterModule(_uploadContentContainer);
        new UploadLanguageModule(_uploadContentContainer);
        new UploadSingleImageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadMultipleImageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadDescriptionModule(_uploadContentContainer);
        new UploadFileModule(_uploadContentContainer, dialogProgressLoading);
        new UploadVersionModule(_uploadContentContainer);
        new UploadPriceModule(_uploadContentContainer);
        new UploadFinalModule(_uploadContentContainer, dialogProgressLoading);

        // Runs after all modules are attached, given the nested scroll view and the relative
        // layout from this screen's layout.
        new ViewDividerUtil()
                .perform((NestedScrollView) findViewById(R.id.nested_scroll_view),
                        (RelativeLayout) findViewById(R.id.relative_layout));
    }
}
