/*
 * Builds the seed upload screen from one shared UploadContentContainer. The container holds this
 * activity, a PREF_CONTENTS scoped to the category stored in PREF_UPLOAD, and a PREF_UPLOAD. The
 * container is then handed to a fixed series of upload modules, and the image and final modules
 * also get one shared progress dialog. The modules are created and not kept; the activity holds no
 * other state besides the back button and the scroll divider.
 */
package com.lorrodex.mcpe.FolderUpload.UploadSeed;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.Module.Seed.UploadSeedModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadDescriptionModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFilterModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadFinalModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadLanguageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadMultipleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadSingleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadTitleModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadVersionModule;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

public class UploadSeedActivity extends AppCompatActivity {

    /**
     * Every module built below gets this same container, so it is the state they share for the
     * screen.
     */
    private UploadContentContainer _uploadContentContainer;
    private DialogProgressLoading dialogProgressLoading;
    private TextView text_view_upload_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_seed);
        new StatusBarUtil(this)
                .setStatusBarColorByResource(R.color.white, false);

        /** INITIALIZE */
        _uploadContentContainer =
                new UploadContentContainer(
                        UploadSeedActivity.this,
                        new PREF_CONTENTS(
                                this,
                                new PREF_UPLOAD(getApplicationContext())
                                        .getCategory()
                        ),
                        new PREF_UPLOAD(getApplicationContext())
                );

        // One loading dialog on the activity's fragment manager, shared by the single-image,
        // multiple-image and final modules.
        dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());

        /** RESOURCES */
        text_view_upload_title = findViewById(R.id.text_view_upload_title);

        /** SETUP:VIEW */
        text_view_upload_title.setText(R.string.post_seed);
        // The back arrow only finishes the activity and saves nothing itself.
        findViewById(R.id.image_view_back).setOnClickListener(view -> finish());

        // Each module is constructed and its reference dropped, so the only effects are the ones
        // its constructor sets up. They run after setContentView and after the container exists,
        // in the order the form lists them.
        new UploadTitleModule(_uploadContentContainer);
        new UploadSeedModule(_uploadContentContainer);
        new UploadFilterModule(_uploadContentContainer);
        new UploadLanguageModule(_uploadContentContainer);
        new UploadSingleImageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadMultipleImageModule(_uploadContentContainer, dialogProgressLoading);
        new UploadDescriptionModule(_uploadContentContainer);
        new UploadVersionModule(_uploadContentContainer);
        new UploadFinalModule(_uploadContentContainer, dialogProgressLoading);


        // Links the nested scroll view to the relative layout through ViewDividerUtil, once all
        // modules are set up.
        new ViewDividerUtil().perform(findViewById(R.id.nested_scroll_view),
                findViewById(R.id.relative_layout));
    }

}
