/*
 * Shows the chosen upload language and lets the user change it. The label starts from the language
 * saved in the upload preferences, and tapping the card opens a language dialog whose pick updates
 * both the label and the saved language.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.R;

public class UploadLanguageModule {

    private TextView text_view_language;
    private MaterialCardView material_card_view_language;

    private final AppCompatActivity appCompatActivity;

    private PREF_UPLOAD _prefUPLOAD;


    public UploadLanguageModule(UploadContentContainer container)
    {
        appCompatActivity = container.getAppCompatActivity();
        _prefUPLOAD = container.getPREFUpload();

        initViews();
        initFeatures();
    }

    private void initViews(){
        material_card_view_language = appCompatActivity.findViewById(R.id.material_card_view_language);
        text_view_language = appCompatActivity.findViewById(R.id.text_view_language);

    }

    private void initFeatures(){
        String language = _prefUPLOAD.getLanguage();
        // The saved name is shown only when both the name and its code are non-blank; otherwise
        // the layout's default text stays.
        if(!_prefUPLOAD.getLanguageCode().isBlank() && !language.isBlank())
        {
            text_view_language.setText(language);
        }

        material_card_view_language.setOnClickListener(v -> {

            DialogLanguage dialogLanguage = new DialogLanguage(true);
            dialogLanguage.show(appCompatActivity.getSupportFragmentManager(), dialogLanguage.getTag());
            // The pick callback is attached right after show. A pick with a blank name is ignored
            // and leaves the dialog open.
            dialogLanguage.setOnClick((languageName, languageCode) -> {
                if(!languageName.isBlank())
                {
                    text_view_language.setText(languageName);
                    // Name and code are saved together through a new preferences object, not the
                    // field read at start-up.
                    new PREF_UPLOAD(appCompatActivity).saveLanguage(languageName, languageCode);

                    dialogLanguage.dismiss();

                }
            });

        });


    }

}
