/*
 * Screen where a user fills in and posts a texture. onCreate builds one shared content container
 * from the upload and contents preferences. It then constructs one module for each form section,
 * from title to the final post module, all on that container, and gives the progress dialog to the
 * image, file and final modules.
 */
package com.lorrodex.mcpe.FolderUpload.UploadTexture;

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

public class UploadTextureActivity extends AppCompatActivity {

	/**
	 * Shared by every module so they all read and write the same stored upload state.
	 */
	private UploadContentContainer _uploadContentContainer;
	/**
	 * Built on the support fragment manager and passed to the modules that run long operations.
	 */
	private DialogProgressLoading dialogProgressLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_texture);

		StatusBarUtil statusBarUtil = new StatusBarUtil(this);
		statusBarUtil.setStatusBarColorByResource(R.color.white, false);

		// PREF_CONTENTS is keyed on the category read at this moment, and a separate PREF_UPLOAD
		// instance is handed to the container.
		this._uploadContentContainer = new UploadContentContainer(this,
				new PREF_CONTENTS(this, new PREF_UPLOAD(getApplicationContext()).getCategory()),
				new PREF_UPLOAD(getApplicationContext()));

		dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());
		( (TextView) findViewById(R.id.text_view_upload_title) ).setText(R.string.post_texture);

		// Back arrow just closes the activity.
		findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

		// Module instances are not kept in fields; each is only given the shared container.
		new UploadTitleModule(_uploadContentContainer);
		new UploadFilterModule(_uploadContentContainer);
		new UploadLanguageModule(_uploadContentContainer);
		new UploadSingleImageModule(_uploadContentContainer,dialogProgressLoading);
		new UploadMultipleImageModule(_uploadContentContainer, dialogProgressLoading);
		new UploadDescriptionModule(_uploadContentContainer);
		new UploadFileModule(_uploadContentContainer, dialogProgressLoading);
		new UploadVersionModule(_uploadContentContainer);
		new UploadPriceModule(_uploadContentContainer);
		// Built last with the same dialog so posting can report progress in it.
		new UploadFinalModule(_uploadContentContainer, dialogProgressLoading);

		// Applied to the scroll view and the layout once all modules have been created.
		new ViewDividerUtil().perform(
				(NestedScrollView) findViewById(R.id.nested_scroll_view),
				(RelativeLayout) findViewById(R.id.relative_layout)
		);

	}

}
