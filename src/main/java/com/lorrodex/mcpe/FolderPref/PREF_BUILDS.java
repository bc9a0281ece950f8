/*
 * Holds the draft fields for a builds entry, which are title, filter, description, price and a 2D
 * skin image URI, in the app-private "BUILDS" preferences file of the given activity. Each public
 * method maps to one fixed key and calls a private helper that reopens the file and writes with
 * apply(). Getters fall back to "" for strings and 0 for the price. Because the file name and the
 * TITLE_PREF and FILTER_PREF keys match PREF_BANNER, values saved by one class are visible to the
 * other.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PREF_BUILDS {

    /**
     * Only used to open the preferences file, so it must not be null when any method runs.
     */
    private Activity activity;

    public PREF_BUILDS(Activity activity) {
        this.activity = activity;
    }

    public void saveTitle(String title){
        saveStringPref("TITLE_PREF",title);
    }

    public String getTitle(){
        return getStringPref("TITLE_PREF");
    }

    /**
     * Stores "" instead of removing the key, so getTitle afterwards matches the never-saved case.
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
     * Price is stored as an int, so callers must convert any decimal amount before saving.
     */
    public void savePrice(int price){
        saveIntPref("PRICE_PREF",price);
    }

    public int getPrice(){
        return getIntPref("PRICE_PREF");
    }

    /**
     * Writes 0, the same value getPrice returns when nothing was saved.
     */
    public void resetPrice(){
        saveIntPref("PRICE_PREF",0);
    }



    public void saveDescription(String description){
        saveStringPref("DESCRIPTION_PREF",description);
    }

    public String getDescription(){
        return getStringPref("DESCRIPTION_PREF");
    }

    public void resetDescription(){
        saveStringPref("DESCRIPTION_PREF","");
    }


    /**
     * Stores the URI as plain text; nothing here checks that it parses or points to an image.
     */
    public void saveSkin2DImageStringUri(String imageUri){
        saveStringPref("SKIN_IMAGE_2D",imageUri);
    }

    public String getSkin2DImageStringUri(){
        return getStringPref("SKIN_IMAGE_2D");
    }

    /**
     * Writes "" to the same SKIN_IMAGE_2D key read by getSkin2DImageStringUri.
     */
    public void resetSkinImageStringUri(){
        saveStringPref("SKIN_IMAGE_2D","");
    }




    /**
     * Clears title, filter, description and price with four separate apply() calls; the
     * SKIN_IMAGE_2D value keeps whatever was last saved.
     */
    public void resetAll(){
        resetTitle();
        resetFilter();
        resetDescription();
        resetPrice();
    }



    /**
     * Every string setter routes here, so all of them share one file and one write path.
     */
    private void saveStringPref(String prefName, String prefValue){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefName,prefValue);
        editor.apply();
    }

    private String getStringPref(String prefName){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        return sharedPreferences.getString(prefName,"");
    }

    private void saveIntPref(String prefName, int prefValue){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefName,prefValue);
        editor.apply();
    }

    /**
     * Returns 0 when PRICE_PREF is absent; a non-int value under that key makes getInt throw
     * ClassCastException.
     */
    private int getIntPref(String prefName){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("BUILDS", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(prefName,0);
    }


}
