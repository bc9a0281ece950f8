/*
 * Keeps a title and a filter string in the app-private "BUILDS" preferences file of the given
 * activity, using small save, get and reset methods. Each public method hands off to a private
 * helper that opens that file again on every call, so no preferences object is cached. Writes go
 * through apply(), which updates memory at once and writes to disk in the background. The file
 * name and the TITLE_PREF and FILTER_PREF keys match those in PREF_BUILDS, so both classes read
 * and overwrite the same stored values.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PREF_BANNER {

    /**
     * Used only to look up the preferences file, so it must stay non-null for the life of this
     * object.
     */
    private Activity activity;

    public PREF_BANNER(Activity activity) {
        this.activity = activity;
    }


    public void saveTitle(String title){
        saveStringPref("TITLE_PREF",title);
    }

    public String getTitle(){
        return getStringPref("TITLE_PREF");
    }

    /**
     * Reset stores an empty string instead of removing the key, so afterwards getTitle returns "",
     * the same as for a title never saved.
     */
    public void resetTitle(){
        saveStringPref("TITLE_PREF","");
    }




    public void saveFilter(String filter){
        saveStringPref("FILTER_PREF",filter);
    }

    public String getFilter(){
        return getStringPref("FILTER_PREF");
    }

    public void resetFilter(){
        saveStringPref("FILTER_PREF","");
    }



    /**
     * Clears only the title and filter, each with its own apply() on the same file.
     */
    public void resetAll(){
        resetTitle();
        resetFilter();
    }



    /**
     * Shared by every save method, so changing the file name here moves all writes of this class
     * to another file.
     */
    private void saveStringPref(String prefName, String prefValue){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefName,prefValue);
        editor.apply();
    }

    /**
     * Returns "" when the key is absent; a key holding a non-string value makes getString throw
     * ClassCastException.
     */
    private String getStringPref(String prefName){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
       return sharedPreferences.getString(prefName,"");
    }

    /**
     * Writes an int under the given key in the same "BUILDS" file used for the strings.
     */
    private void saveIntPref(String prefName, int prefValue){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefName,prefValue);
        editor.apply();
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing value look the same.
     */
    private int getIntPref(String prefName){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(prefName,0);
    }


}
