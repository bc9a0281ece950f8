/*
 * Bundles an activity with its PREF_CONTENTS and PREF_UPLOAD objects so the three can be passed
 * around as one value. The references are set once in the constructor and only read afterwards
 * through the getters.
 */
package com.lorrodex.mcpe.FolderUpload.Container;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;

public class UploadContentContainer {

    private final PREF_CONTENTS _prefCONTENTS;
    private final PREF_UPLOAD _prefUPLOAD;
    private final AppCompatActivity appCompatActivity;

    /**
     * No argument is checked, so a null passed here is returned unchanged by the matching getter.
     */
    public UploadContentContainer(AppCompatActivity appCompatActivity, PREF_CONTENTS _prefCONTENTS, PREF_UPLOAD _prefUPLOAD) {
        this._prefCONTENTS = _prefCONTENTS;
        this._prefUPLOAD = _prefUPLOAD;
        this.appCompatActivity = appCompatActivity;

    }

    public PREF_CONTENTS getPREFContents() {
        return _prefCONTENTS;
    }

    public PREF_UPLOAD getPREFUpload() {
        return _prefUPLOAD;
    }

    public AppCompatActivity getAppCompatActivity() {
        return appCompatActivity;
    }

}
