/*
 * Binds the filter card to a category chooser dialog built from the current upload category.
 * Picking an entry shows its name on the card, stores its ID through the contents preferences and
 * closes the dialog.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.Dialog.Chooser.Upload.DialogUploadCategory;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.R;

public class UploadFilterModule {

    private TextView text_view_filter;
    private MaterialCardView material_card_view_filter;

    private final AppCompatActivity appCompatActivity;
    private final PREF_UPLOAD _prefUPLOAD;
    private final PREF_CONTENTS _prefCONTENTS;

    public UploadFilterModule(UploadContentContainer container) {
        this.appCompatActivity = container.getAppCompatActivity();
        this._prefUPLOAD = container.getPREFUpload();
        this._prefCONTENTS = container.getPREFContents();
        initViews();
        initFeatures();
    }

    public void initViews() {
        text_view_filter = appCompatActivity.findViewById(R.id.text_view_filter);
        material_card_view_filter = appCompatActivity.findViewById(R.id.material_card_view_filter);
    }
    public void initFeatures() {
        // The category is read on every click, so a later change to the saved upload category
        // shows up in the next dialog.
        material_card_view_filter.setOnClickListener(v -> enableButton(_prefUPLOAD.getCategory()));
    }

    private void enableButton(String categoryName) {
        DialogUploadCategory dialog = new DialogUploadCategory(categoryName, appCompatActivity);
        // The callback is set before show, so it is in place before the user can make a choice.
        dialog.setOnClick((name, categoryID) -> {
            text_view_filter.setText(name);
            _prefCONTENTS.saveFilter(categoryID);
            dialog.dismiss();
        });
        dialog.show(appCompatActivity.getSupportFragmentManager(), dialog.getTag());
    }

}
