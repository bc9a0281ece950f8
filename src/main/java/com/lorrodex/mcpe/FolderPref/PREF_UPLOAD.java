/*
 * Stores and reads a few upload-related string settings in the private SharedPreferences file
 * "MCPEHUB", which PREF_USER and PREF_YOUTUBE also use under their own keys. Each getter reopens
 * the file through the held Context and returns an empty string for a missing key. Each saver
 * writes its key and calls apply.
 */
package com.lorrodex.mcpe.FolderPref;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class PREF_UPLOAD {
    private final Context context;
    /**
     * Key strings are the stored identifiers, so changing one leaves values saved earlier
     * unreadable; MAP_TREE_URI_PREF and VERSION_PREF are written as literals inside their methods
     * instead.
     */
    private final String CATEGORY_PREF = "CATEGORY_PREF";
    private final String LANGUAGE_PREF = "LANGUAGE_PREF";
    private final String LANGUAGE_CODE_PREF = "LANGUAGE_CODE_PREF";
    public PREF_UPLOAD(Context context) {
        this.context = context;
    }

    public  void saveCategory (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(CATEGORY_PREF, name);
        editor.apply();
    }

    public String getCategory() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(CATEGORY_PREF, "");
    }

    public void saveMapTreeUri(String uri) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString("MAP_TREE_URI_PREF", uri);
        editor.apply();
    }

    public String getMapTreeUri() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString("MAP_TREE_URI_PREF", "");
    }

    /**
     * Name and code go through two separate editors, each applied on its own, so they are two
     * independent entries rather than one edit; LANGUAGE_PREF is a different key from PREF_USER's
     * LANGUAGE_PREF_2.
     */
    public void saveLanguage (String lang, String code) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(LANGUAGE_PREF, lang);
        editor.apply();

        SharedPreferences.Editor editor2 = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor2.putString(LANGUAGE_CODE_PREF, code);
        editor2.apply();
    }

    public String getLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(LANGUAGE_PREF, "");
    }

    public String getLanguageCode() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(LANGUAGE_CODE_PREF, "");
    }

    public void saveVersion (String title) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString("VERSION_PREF", title);
        editor.apply();
    }

    public String getVersion() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString("VERSION_PREF", "");
    }

    /**
     * Writes an empty string instead of removing the key, so getVersion afterwards returns the
     * same value as when no version was ever saved.
     */
    public void resetVersion () {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString("VERSION_PREF", "");
        editor.apply();
    }
}
