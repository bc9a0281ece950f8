/*
 * Writes a title string under the key EDIT_PREF in the "SHARED_CONTENTS" preferences file, through
 * a PREF_HANDLER made in the constructor.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;

public class PREF_EDIT {

    private final Activity activity;

    private PREF_HANDLER _prefHANDLER;

    public PREF_EDIT(Activity activity) {
        this.activity = activity;
        _prefHANDLER = new PREF_HANDLER(activity,"SHARED_CONTENTS");
    }

    public void saveTitle(String title){
        _prefHANDLER.saveStringPref("EDIT_PREF",title);
    }

}
