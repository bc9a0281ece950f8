/*
 * First page of the server upload pager, covering title, filter and language. PREF_UPLOAD supplies
 * the category and holds the chosen language, and a PREF_CONTENTS scoped to that category holds
 * the title and server filter. Views are wired in onViewCreated, and each dialog writes its choice
 * back to the labels. The language choice is also written back to PREF_UPLOAD.
 */
package com.lorrodex.mcpe.FolderUpload.UploadServer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Dialog.FilterChooserDialog;
import com.lorrodex.mcpe.FolderUpload.Helper.FilterChooserDialogHelper;
import com.lorrodex.mcpe.FolderUpload.Helper.TitleListenerHelper;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

public class UploadServerPrimary extends Fragment {

    private PREF_CONTENTS _prefCONTENTS;
    private PREF_UPLOAD _prefUPLOAD;

    private View view;

    /**
     * getInstance stores a new UploadServerPrimary in this object's field on the first call and
     * returns it, not this.
     */
    UploadServerPrimary instance;

    public UploadServerPrimary getInstance() {
        if (instance == null) {
            this.instance = new UploadServerPrimary();
        }
        return instance;
    }

    private MaterialCardView material_card_view_filter, material_card_view_language;
    private TextView text_view_filter, text_view_language;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; all wiring waits for onViewCreated.
        view = inflater.inflate(R.layout.fragment_upload_primary, container, false);
        return view;
    }

    /**
     * Runs once the page is in the pager, since TitleListenerHelper looks its views up on the
     * activity.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        /** INITIALIZE */
        _prefUPLOAD = new PREF_UPLOAD(requireActivity());
        // The category read from PREF_UPLOAD picks which content store the title and filter are
        // read from and saved to.
        _prefCONTENTS = new PREF_CONTENTS(requireActivity(), _prefUPLOAD.getCategory());

        /** RESOURCES */
        material_card_view_filter = view.findViewById(R.id.material_card_view_filter);
        text_view_filter = view.findViewById(R.id.text_view_filter);
        material_card_view_language = view.findViewById(R.id.material_card_view_language);
        text_view_language = view.findViewById(R.id.text_view_language);

        /** SCROLL VIEW SETUP:VIEW */
        ViewDividerUtil viewDividerUtil = new ViewDividerUtil();
        viewDividerUtil.perform(
                view.findViewById(R.id.nested_scroll_view),
                view.findViewById(R.id.view_divider)
        );

        /** SETUP:VIEW */
        KeyboardUtil.hideKeyBoard(getActivity(),
                view.findViewById(R.id.edit_text_title));

        /** TITLE MODULE */
        TitleListenerHelper titleListenerHelper = new TitleListenerHelper(requireActivity());
        // Every title the helper reports is saved at once to the category-scoped store.
        titleListenerHelper.setOnPerform(s -> _prefCONTENTS.saveTitle(s));

        /** FILTER MODULE */
        FilterChooserDialogHelper filterChooserDialogHelper  = new FilterChooserDialogHelper();
        // Fills the filter label from the server filter stored in the same PREF_CONTENTS.
        filterChooserDialogHelper.getServerFilter(_prefCONTENTS,
                text_view_filter);

        // Restores the stored title with a counter of its length over 150, e.g. a stored "abc"
        // gives "3/150".
        titleListenerHelper.initialize(
                _prefCONTENTS.getTitle(),
                _prefCONTENTS.getTitle().length() + "/" + 150);

        /** LANGUAGE MODULE */
        String upload_language = _prefUPLOAD.getLanguage();
        // The saved language is shown only when both its code and its name are non-blank;
        // otherwise the label keeps its layout text.
        if (!_prefUPLOAD.getLanguageCode().isBlank() &&
                !upload_language.isBlank()) {
            text_view_language.setText(upload_language);
        }

        material_card_view_language.setOnClickListener(view1 -> {
            DialogLanguage dialogLanguage = new DialogLanguage(true);
            dialogLanguage.show(requireActivity().getSupportFragmentManager(), dialogLanguage.getTag());
            // A blank name is ignored and the dialog stays open. A non-blank one updates the
            // label, saves both name and code through a new PREF_UPLOAD, and closes the dialog.
            dialogLanguage.setOnClick((s, s1) -> {
                if (!s.isBlank()) {
                    text_view_language.setText(s);
                    new PREF_UPLOAD(requireActivity())
                            .saveLanguage(s, s1);
                    dialogLanguage.dismiss();
                }
            });
        });

        material_card_view_filter.setOnClickListener(view1 -> {
            FilterChooserDialog filterChooserDialog
                    = FilterChooserDialog.getInstance("");
            filterChooserDialog.show(requireActivity().getSupportFragmentManager(), filterChooserDialog.getTag());
            // Only the label changes here, and only for a non-blank choice; this handler writes
            // nothing to preferences.
            filterChooserDialog.setOnClick((s, s1) -> {
                if (!s.isBlank()) {
                    text_view_filter.setText(s);
                }
            });
        });

    }
}
