/*
 * Fragment page for a banner's basic upload details: title, filter and language. onCreateView only
 * inflates the layout, and onViewCreated does the wiring. It reads stored values from the upload
 * and banner preferences to fill in the fields, saves each title change to the banner preferences,
 * and opens chooser dialogs from the language and filter cards. The language choice is saved
 * together with its code, while a filter choice updates only the shown label.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.FolderPref.PREF_BANNER;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Dialog.FilterChooserDialog;
import com.lorrodex.mcpe.FolderUpload.Helper.FilterChooserDialogHelper;
import com.lorrodex.mcpe.FolderUpload.Helper.TitleListenerHelper;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadPrimary;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

public class UploadBannerPrimary extends Fragment {
    /*main*/
    private View view;

    /*instance*/
    UploadPrimary instance;

    /**
     * Creates the UploadPrimary on the first call and returns that same object after that.
     */
    public UploadPrimary getInstance() {
        if (instance == null) {
            instance = new UploadPrimary();
        }
        return instance;
    }


    /*extra components*/
    private TextView text_view_language, text_view_filter;
    private MaterialCardView material_card_view_language, material_card_view_filter;

    /*preferences*/
    private PREF_UPLOAD _prefUPLOAD;
    private PREF_BANNER _prefBANNER;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is also kept in a field, besides being returned to the framework.
        view = inflater.inflate(R.layout.fragment_upload_banner_primary, container, false);
        return view;
    }

    /**
     * Runs once the page is attached, since TitleListenerHelper looks its views up on the
     * activity.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both preference objects need the activity, so they are built here, when the fragment is
        // attached, rather than at construction.
        _prefUPLOAD = new PREF_UPLOAD(requireActivity());
        _prefBANNER = new PREF_BANNER(requireActivity());

        /*find views*/
        material_card_view_filter = view.findViewById(R.id.material_card_view_filter);
        text_view_filter = view.findViewById(R.id.text_view_filter);
        material_card_view_language = view.findViewById(R.id.material_card_view_language);
        text_view_language = view.findViewById(R.id.text_view_language);

        /*scroll view listener*/
        new ViewDividerUtil().perform(
                view.findViewById(R.id.nested_scroll_view),
                view.findViewById(R.id.view_divider));

        /*hide the keyboard*/
        KeyboardUtil.hideKeyBoard(getActivity(), (EditText) view.findViewById(R.id.edit_text_title));

        /*title listener*/
        TitleListenerHelper helper = new TitleListenerHelper(requireActivity());
        // Each title text that the helper reports is saved straight to the banner preferences.
        helper.setOnPerform(s -> _prefBANNER.saveTitle(s));

        /*filter listener*/
        FilterChooserDialogHelper filterChooserDialogHelper = new FilterChooserDialogHelper();
        // The filter label is filled from the contents preferences for the category saved in the
        // upload preferences.
        filterChooserDialogHelper.getBannerFilter(new PREF_CONTENTS(requireActivity(), _prefUPLOAD.getCategory()), text_view_filter);

        /*initialization*/
        helper.initialize(_prefBANNER.getTitle(), _prefBANNER.getTitle().length() + "/150");
        /*language*/
        String language = _prefUPLOAD.getLanguage();
        // The stored language is shown only when both the name and the code are non-blank, so a
        // half-saved pair leaves the layout's default text.
        if (!_prefUPLOAD.getLanguageCode().isBlank() && !language.isBlank()) {
            text_view_language.setText(language);
        }

        /*language choose from dialog*/
        material_card_view_language.setOnClickListener(v -> {
            DialogLanguage dialogLanguage = new DialogLanguage(true);
            dialogLanguage.show(
                    requireActivity().getSupportFragmentManager(), dialogLanguage.getTag());
            // The listener is attached after show, and a blank name leaves the dialog open with
            // nothing saved.
            dialogLanguage.setOnClick((language1, languageCode) -> {
                if (!language1.isBlank()) {
                    /*set language*/
                    text_view_language.setText(language1);
                    // Saves the name and the code as one pair, which is the pair the check at view
                    // creation reads back.
                    PREF_UPLOAD _prefUPLOAD = new PREF_UPLOAD(requireActivity());
                    _prefUPLOAD.saveLanguage(language1, languageCode);
                    /*dismiss dialog*/
                    dialogLanguage.dismiss();
                }
            });
        });

        /*filter choosing from dialog*/
        material_card_view_filter.setOnClickListener(v -> {
            // The dialog is requested with an empty string argument. The callback's second value
            // is not read here, and a blank name leaves the label unchanged.
            FilterChooserDialog filterChooserDialog = FilterChooserDialog.getInstance("");
            filterChooserDialog.show(
                    requireActivity().getSupportFragmentManager(), filterChooserDialog.getTag());
            filterChooserDialog.setOnClick((name, s1) -> {
                if (!name.isBlank()) {
                    text_view_filter.setText(name);
                }
            });
        });
    }
}
