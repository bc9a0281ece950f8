/*
 * Screen for posting a map: it sets the layout and status bar, builds one shared content container
 * from the upload and content preferences, and attaches each form module to it. Modules that do
 * long-running work also get the same progress dialog. UploadFinalModule is created after all the
 * input modules.
 */
package com.lorrodex.mcpe.FolderUpload.UploadMap;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class UploadMapActivity extends AppCompatActivity {

	private UploadContentContainer _uploadContentContainer;
	private DialogProgressLoading dialogProgressLoading;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_map);

		// STATUS BAR UTIL

		new StatusBarUtil(this).setStatusBarColorByResource(R.color.white, false);

		// INIT
		_uploadContentContainer = new UploadContentContainer(this,
				new PREF_CONTENTS(this, new PREF_UPLOAD(getApplicationContext()).getCategory()),
				new PREF_UPLOAD(getApplicationContext()));
		// One dialog, tied to this activity's support fragment manager, is shared by the
		// single-image, multiple-image, file and final modules so they report progress in the same
		// place.
		dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());

		// INIT VIEWS
		((TextView) findViewById(R.id.text_view_upload_title)).setText(R.string.post_map);
		// The back arrow simply finishes the activity.
		findViewById(R.id.image_view_back).setOnClickListener(view -> finish());

		// INIT MODULES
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
		// Gets the scroll view and relative layout from this activity's layout, so both IDs must
		// exist in activity_upload_map.
		new ViewDividerUtil().perform((NestedScrollView) findViewById(R.id.nested_scroll_view), (RelativeLayout) findViewById(R.id.relative_layout));

	}
}
