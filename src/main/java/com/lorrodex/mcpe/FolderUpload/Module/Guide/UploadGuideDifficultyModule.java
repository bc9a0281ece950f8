/*
 * Lets the user pick a guide difficulty: tapping the card opens a chooser dialog, and the picked
 * value is saved to the container's preferences while the label shows the chosen item's text.
 * Views are looked up in the constructor, so the activity's layout must already be set when the
 * module is built.
 */
package com.lorrodex.mcpe.FolderUpload.Module.Guide;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.Dialog.Guide.GuideDifficultyChooserDialog;
import com.lorrodex.mcpe.R;

public class UploadGuideDifficultyModule {

    private final AppCompatActivity appCompatActivity;
    private PREF_CONTENTS _prefCONTENTS;

    private MaterialCardView material_card_view_difficulty;
    private TextView text_view_difficulty;

    public UploadGuideDifficultyModule(UploadContentContainer uploadContentContainer) {
        this.appCompatActivity = uploadContentContainer.getAppCompatActivity();
        this._prefCONTENTS = uploadContentContainer.getPREFContents();

        initViews();
        initFeatures();
    }

    private void initViews() {
        material_card_view_difficulty = appCompatActivity.findViewById(R.id.material_card_view_difficulty);
        text_view_difficulty = appCompatActivity.findViewById(R.id.text_view_difficulty);
    }

    private void initFeatures() {
        material_card_view_difficulty.setOnClickListener(v -> {

            // A new dialog is built on every tap, so each one carries its own callback.
            GuideDifficultyChooserDialog guideDifficultyChooserDialog = new GuideDifficultyChooserDialog();
            // The value is saved before the label changes and the dialog closes, so the stored
            // difficulty and the visible text always come from the same pick.
            guideDifficultyChooserDialog.setOnClick((itemText, difficulty) -> {
                _prefCONTENTS.saveDifficulty(difficulty);
                text_view_difficulty.setText(itemText);
                guideDifficultyChooserDialog.dismiss();
            });

            // A fragment not yet added returns null from getTag(), so the dialog is shown without
            // a tag.
            guideDifficultyChooserDialog.show(appCompatActivity.getSupportFragmentManager(), guideDifficultyChooserDialog.getTag());
        });
    }
}
