/*
 * Binds the seed text field to the draft preferences: on each edit it updates a length counter out
 * of 40, saves the full text and shows one toast when the length reaches the limit. The keyboard
 * helper is called on the field before the watcher is attached.
 */
package com.lorrodex.mcpe.FolderUpload.Module.Seed;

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

public class UploadSeedModule {

    private final AppCompatActivity appCompatActivity;

    private EditText edit_text_seed;
    private TextView text_view_count_seed;

    private PREF_CONTENTS _prefCONTENTS;

    public UploadSeedModule(UploadContentContainer uploadContentContainer) {
        this.appCompatActivity = uploadContentContainer.getAppCompatActivity();
        this._prefCONTENTS = uploadContentContainer.getPREFContents();

        initViews();
        initFeatures();
    }

    private void initViews() {
        edit_text_seed = appCompatActivity.findViewById(R.id.edit_text_seed);
        text_view_count_seed = appCompatActivity.findViewById(R.id.text_view_count_seed);
    }

    private void initFeatures() {
        KeyboardUtil.hideKeyBoard(appCompatActivity, edit_text_seed);
        edit_text_seed.addTextChangedListener(new TextWatcher() {

            // The limit is used only for the counter and the toast; this watcher does not trim the
            // text.
            final int MAX_CHARS = 40;
            // Lets the toast fire once per climb to the limit: going from 39 to 40 warns, 41 stays
            // quiet, dropping back to 39 clears the flag and reaching 40 again warns once more.
            boolean alreadyToast = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                // Shows the current length against the limit, e.g. "12/40"; it can go past 40,
                // e.g. "41/40".
                text_view_count_seed.setText(length+"/"+MAX_CHARS);
                if (length >= MAX_CHARS && !alreadyToast){
                    Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.maximum_character), Toast.LENGTH_SHORT).show();
                    alreadyToast = true;
                }else if (length < MAX_CHARS){
                    alreadyToast = false;
                }
                // Every change is saved, including the restore below, which writes back the value
                // just read.
                _prefCONTENTS.saveSeed(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // The saved draft is put back after the watcher is set, as the title and description
        // modules do, so the counter shows it too.
        edit_text_seed.setText(_prefCONTENTS.getSeed());
    }

}
