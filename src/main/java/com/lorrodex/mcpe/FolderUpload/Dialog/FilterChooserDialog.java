/*
 * Shows a filter dialog whose layout and behaviour depend on the upload category stored in
 * PREF_UPLOAD. onCreateView reads that category and builds a PREF_CONTENTS for it. It makes the
 * dialog window transparent and untitled, then inflates one of eight category layouts. It passes
 * the view, activity, dialog and listener to the matching FilterChooserDialogHelper method, which
 * does the rest. The helper receives whatever listener is held when the view is created, so
 * setOnClick has to be called before the dialog is shown.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Helper.FilterChooserDialogHelper;
import com.lorrodex.mcpe.R;

public class FilterChooserDialog extends DialogFragment {

    private PREF_UPLOAD prefUpload;
    private PREF_CONTENTS prefContents;
    /**
     * Handed to the helper during onCreateView; it stays null unless setOnClick ran first.
     */
    private FilterChooserDialog.selectClickListener setOnClickListener;
    private View view;

    public void setOnClick(FilterChooserDialog.selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    public static FilterChooserDialog getInstance(String category) {
        return new FilterChooserDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        prefUpload = new PREF_UPLOAD(requireActivity());
        // Scoped to the same category the branches below switch on, so each helper method gets the
        // contents preferences of the category it handles.
        prefContents = new PREF_CONTENTS(requireActivity() , prefUpload.getCategory());
        // getDialog() is null when the fragment is used as a plain embedded fragment, so the
        // window styling is applied only when a real dialog window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // requestFeature must run before the dialog's content is set, which is why it happens
            // here in onCreateView rather than after the view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Each category name selects a layout and a helper method, e.g. "SEED" inflates
        // dialog_filter_3 and calls performSEED. If the category matches none of the eight names,
        // view keeps its earlier value, which is null on first creation, and that value is
        // returned.
        if (prefUpload.getCategory().equals("SKIN")) {
            view = inflater.inflate(R.layout.dialog_filter_2, container, false);
            new FilterChooserDialogHelper().performSKIN(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("SEED")) {
            view = inflater.inflate(R.layout.dialog_filter_3, container, false);
            new FilterChooserDialogHelper().performSEED(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("MOD")) {
            view = inflater.inflate(R.layout.dialog_filter_4, container, false);
            new FilterChooserDialogHelper().performMOD(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("TEXTURE")) {
            view = inflater.inflate(R.layout.dialog_filter_5, container, false);
            new FilterChooserDialogHelper().performTEXTURE(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("BUILDS")) {
            view = inflater.inflate(R.layout.dialog_filter_6, container, false);
            new FilterChooserDialogHelper().performBUILDS(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("BANNER")) {
            view = inflater.inflate(R.layout.dialog_filter_7, container, false);
            new FilterChooserDialogHelper().performBANNER(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("GUIDE")) {
            view = inflater.inflate(R.layout.dialog_filter_8, container, false);
            new FilterChooserDialogHelper().performGUIDE(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        } else if (prefUpload.getCategory().equals("SERVER")) {
            view = inflater.inflate(R.layout.dialog_filter_9, container, false);
            new FilterChooserDialogHelper().performSERVER(prefContents, view, requireActivity(), getDialog(), setOnClickListener);
        }
        return view;
    }

    /**
     * Called with the chosen item's display name and its filter string, both as strings.
     */
    public interface selectClickListener {
        void onClick(String itemName, String itemFilter);
    }
}
