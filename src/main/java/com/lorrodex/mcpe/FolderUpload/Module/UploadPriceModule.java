/*
 * Connects the premium price input to the stored price. A price helper starts from the saved
 * value, and its two callbacks write either the reported price or zero back to the content
 * preferences.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.Helper.PriceHelper;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.R;

public class UploadPriceModule {

    private PriceHelper priceHelper;
    private EditText edit_text_premium;

    private final AppCompatActivity appCompatActivity;
    private PREF_CONTENTS _prefCONTENTS;


    public UploadPriceModule(UploadContentContainer container)
    {
        appCompatActivity = container.getAppCompatActivity();
        _prefCONTENTS = container.getPREFContents();

        initViews();
        initFeatures();
    }

    public void initViews()
    {
        edit_text_premium = appCompatActivity.findViewById(R.id.edit_text_premium);
    }

    public void initFeatures()
    {
        priceHelper = new PriceHelper(appCompatActivity, _prefCONTENTS.getPrice());
        KeyboardUtil.hideKeyBoard(appCompatActivity, edit_text_premium);
        priceHelper.setOnPerform(price -> {
            // Stores whatever price the helper reports.
            _prefCONTENTS.savePrice(price);
        });

        priceHelper.setOnPerform2(price -> {
            // Ignores the reported value and stores zero, clearing the price.
            _prefCONTENTS.savePrice(0);
        });

    }



}
