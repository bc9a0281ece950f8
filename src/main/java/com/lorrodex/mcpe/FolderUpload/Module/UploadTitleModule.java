/*
 * Sets up the upload screen's title field. It hides the keyboard for the EditText and then has
 * TitleListenerHelper save each new title to PREF_CONTENTS, starting from the stored title and a
 * character counter.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.Helper.TitleListenerHelper;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.R;

public class UploadTitleModule {
    private final AppCompatActivity appCompatActivity;
    private final PREF_UPLOAD _prefUPLOAD;
    private final PREF_CONTENTS _prefCONTENTS;

    private EditText edit_text_title;

    public UploadTitleModule(UploadContentContainer uploadContentContainer) {
        appCompatActivity = uploadContentContainer.getAppCompatActivity();
        _prefUPLOAD = uploadContentContainer.getPREFUpload();
        _prefCONTENTS = uploadContentContainer.getPREFContents();
        // Views are looked up first because initFeatures passes edit_text_title to KeyboardUtil.
        initViews();
        initFeatures();
    }

    private void initViews() {
        edit_text_title = appCompatActivity.findViewById(R.id.edit_text_title);
    }

    public void initFeatures() {
        KeyboardUtil.hideKeyBoard(appCompatActivity, edit_text_title);
        TitleListenerHelper titleListenerHelper = new TitleListenerHelper(appCompatActivity);
        titleListenerHelper.setOnPerform(newTitle -> {
            _prefCONTENTS.saveTitle(newTitle);
        });
        // The counter text is the stored length over 150; for example, a stored title "Castle"
        // gives "6/150".
        titleListenerHelper.initialize(_prefCONTENTS.getTitle(), _prefCONTENTS.getTitle().length() + "/150");
    }
}
