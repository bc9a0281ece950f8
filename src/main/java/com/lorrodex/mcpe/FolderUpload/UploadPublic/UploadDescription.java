package com.lorrodex.mcpe.FolderUpload.UploadPublic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.R;

/**
 * Wizard page form of UploadDescriptionModule: the description field with its counter, saved to
 * the current category's contents on every change.
 */
public class UploadDescription extends Fragment {

    /**
     * Counter and toast threshold only, as in UploadDescriptionModule.
     */
    private static final int MAX_CHARS = 1000;

    private View view;
    private PREF_CONTENTS _prefCONTENTS;

    public UploadDescription() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_description, container, false);
        _prefCONTENTS = new PREF_CONTENTS(requireActivity(), new PREF_UPLOAD(requireActivity()).getCategory());

        EditText edit_text_description = view.findViewById(R.id.edit_text_description);
        TextView text_view_count_description = view.findViewById(R.id.text_view_count_description);
        KeyboardUtil.hideKeyBoard(getActivity(), edit_text_description);

        edit_text_description.addTextChangedListener(new TextWatcher() {

            // One toast per crossing of the limit.
            boolean alreadyToast = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                text_view_count_description.setText(length + "/" + MAX_CHARS);
                if (length >= MAX_CHARS && !alreadyToast) {
                    Toast.makeText(requireActivity(), getString(R.string.maximum_character), Toast.LENGTH_SHORT).show();
                    alreadyToast = true;
                } else if (length < MAX_CHARS) {
                    alreadyToast = false;
                }
                _prefCONTENTS.saveDescription(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Put back after the watcher is set, so the counter follows the stored draft.
        edit_text_description.setText(_prefCONTENTS.getDescription());

        return view;
    }
}
