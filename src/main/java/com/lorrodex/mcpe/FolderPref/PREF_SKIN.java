/*
 * Persists four fields of one item, title, filter, description and price, in the private "SKIN"
 * SharedPreferences store. Each field has save, get and reset methods built on two string helpers
 * and two int helpers. Getters return "" or 0 for missing keys, and those are also the values the
 * resets write, so resetAll leaves every field looking never set.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PREF_SKIN {
    private Activity activity;

    public PREF_SKIN(Activity activity) {
        this.activity = activity;
    }

    public void saveTitle(String title) {
        saveStringPref("TITLE_PREF", title);
    }

    public String getTitle() {
        return getStringPref("TITLE_PREF");
    }

    public void resetTitle() {
        saveStringPref("TITLE_PREF", "");
    }

    public void saveFilter(String filter) {
        saveStringPref("FILTER_PREF", filter);
    }

    public String getFilter() {
        return getStringPref("FILTER_PREF");
    }

    public void resetFilter() {
        saveStringPref("FILTER_PREF", "");
    }

    public void savePrice(int price) {
        saveIntPref("PRICE_PREF", price);
    }

    public int getPrice() {
        return getIntPref("PRICE_PREF");
    }

    public void resetPrice() {
        saveIntPref("PRICE_PREF", 0);
    }

    public void saveDescription(String description) {
        saveStringPref("DESCRIPTION_PREF", description);
    }

    public String getDescription() {
        return getStringPref("DESCRIPTION_PREF");
    }

    public void resetDescription() {
        saveStringPref("DESCRIPTION_PREF", "");
    }

    /**
     * Clears the four fields with four separate apply() writes rather than one edit.
     */
    public void resetAll() {
        resetTitle();
        resetFilter();
        resetDescription();
        resetPrice();
    }

    /**
     * apply() makes the value visible to the next getter at once and writes to disk in the
     * background; passing null removes the key.
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getStringPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    private void saveIntPref(String key, int value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * An absent key gives 0; getInt throws ClassCastException if the key holds a value that is not
     * an int.
     */
    private int getIntPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SKIN", Context.MODE_PRIVATE);

        return sharedPref.getInt(key, 0);
    }
}
