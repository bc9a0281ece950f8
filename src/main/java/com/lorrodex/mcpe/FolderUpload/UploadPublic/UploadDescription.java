/*
 * The contents store is built for the category PREF_UPLOAD holds when the view is created. Each
 * recreation of the view therefore reloads that category's saved description into the field.
 */
package com.lorrodex.mcpe.FolderUpload.UploadPublic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Module.UploadDescriptionModule;
import com.lorrodex.mcpe.R;

/**
 * Wizard page form of UploadDescriptionModule: the description field with its counter, saved to
 * the current category's contents on every change, bound by UploadDescriptionModule.bind.
 */
public class UploadDescription extends Fragment {

    private View view;

    /**
     * The framework recreates fragments through this no-argument constructor, so the page takes no
     * arguments.
     */
    public UploadDescription() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_description, container, false);

        // Views are looked up in the inflated page, not the activity, because the page is not
        // attached yet.
        UploadDescriptionModule.bind(requireActivity(), view.findViewById(R.id.edit_text_description),
                view.findViewById(R.id.text_view_count_description),
                new PREF_CONTENTS(requireActivity(), new PREF_UPLOAD(requireActivity()).getCategory()));
        return view;
    }
}
