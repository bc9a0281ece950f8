package com.lorrodex.mcpe.FolderUpload.Module;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.R;

/**
 * Binds the description field to the stored description, saving each change as it is made and
 * showing a live character count.
 */
public class UploadDescriptionModule {

    /**
     * Only used for the counter and toast threshold, as in the title and seed modules; longer text
     * is still saved.
     */
    private static final int MAX_CHARS = 1000;

    private final AppCompatActivity appCompatActivity;
    private final PREF_CONTENTS _prefCONTENTS;

    private EditText edit_text_description;
    private TextView text_view_count_description;

    public UploadDescriptionModule(UploadContentContainer uploadContentContainer) {
        this.appCompatActivity = uploadContentContainer.getAppCompatActivity();
        this._prefCONTENTS = uploadContentContainer.getPREFContents();

        initViews();
        initFeatures();
    }

    private void initViews() {
        edit_text_description = appCompatActivity.findViewById(R.id.edit_text_description);
        text_view_count_description = appCompatActivity.findViewById(R.id.text_view_count_description);
    }

    private void initFeatures() {
        bind(appCompatActivity, edit_text_description, text_view_count_description, _prefCONTENTS);
    }

    /**
     * Keeps the field and its counter on the stored description; the wizard page
     * UploadDescription binds its own views the same way.
     */
    public static void bind(Context context, EditText edit_text_description, TextView text_view_count_description, PREF_CONTENTS _prefCONTENTS) {
        KeyboardUtil.hideKeyBoard(context, edit_text_description);
        edit_text_description.addTextChangedListener(new TextWatcher() {

            // The toast shows once per crossing of the limit and re-arms below it.
            boolean alreadyToast = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                text_view_count_description.setText(length + "/" + MAX_CHARS);
                if (length >= MAX_CHARS && !alreadyToast) {
                    Toast.makeText(context, context.getResources().getString(R.string.maximum_character), Toast.LENGTH_SHORT).show();
                    alreadyToast = true;
                } else if (length < MAX_CHARS) {
                    alreadyToast = false;
                }
                _prefCONTENTS.saveDescription(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // The stored draft is put back after the watcher is set, so the watcher also sets the
        // counter for it.
        edit_text_description.setText(_prefCONTENTS.getDescription());
    }
}
