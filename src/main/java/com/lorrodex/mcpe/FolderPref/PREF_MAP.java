/*
 * Persists the fields of one item in SharedPreferences: title, filter, description, price, a tree
 * URI, one image URI, a list of image URIs and a generated .mcworld name. Each field has a save,
 * get and reset method. Scalar fields go through private helpers bound to the private "MAP" store,
 * while the image list is kept as a JSON string in the app's default preferences. Missing strings
 * read as "" and a missing price as 0, the same values the resets write, so a reset field looks
 * the same as one never set.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class PREF_MAP {
    private final Activity activity;
    private PREF_HANDLER _prefHANDLER;

    public PREF_MAP(Activity activity) {
        this.activity = activity;

        _prefHANDLER = new PREF_HANDLER(activity, "MAP");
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


    public void saveDescription(String description) {
        saveStringPref("DESCRIPTION_PREF", description);
    }

    public String getDescription() {
        return getStringPref("DESCRIPTION_PREF");
    }

    public void resetDescription() {
        saveStringPref("DESCRIPTION_PREF", "");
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

    /**
     * Opens the "MAP" store itself instead of calling saveStringPref, but the effect is the same:
     * getMapTreeUri reads this key back, and a null value removes it so the getter returns "".
     */
    public void saveMapTreeUri(String value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MAP_TREE_URI_PREF", value);
        editor.apply();
    }

    public String getMapTreeUri() {
        return getStringPref("MAP_TREE_URI_PREF");
    }

    public void resetMapTreeUri() {
        saveStringPref("MAP_TREE_URI_PREF", "");
    }

    public void saveSingleImageUriString(String uri) {
        saveStringPref("SINGLE_IMAGE_URI_PREF", uri);
    }

    public String getSingleImageUriString() {
        return getStringPref("SINGLE_IMAGE_URI_PREF");
    }

    public void resetSingleImageUriString() {
        saveStringPref("SINGLE_IMAGE_URI_PREF", "");
    }

    /**
     * Stores the list in the default preferences, not the "MAP" store, so only
     * getMultipleImagesUriString can read it back; for example [a, b] is saved as the text
     * ["a","b"]. The list must be non-null, since size() is called on it.
     */
    public void saveMultipleImagesUriString(ArrayList<String> multipleImagesUriString) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        JSONArray uriList = new JSONArray();

        for (int i = 0; i < multipleImagesUriString.size(); i++)
            uriList.put(multipleImagesUriString.get(i));

        // An empty list removes the key rather than storing "[]"; either way the getter returns an
        // empty list.
        if (!multipleImagesUriString.isEmpty())
            editor.putString("MULTIPLE_IMAGES_URI_PREF_MAP", uriList.toString());
        else
            editor.putString("MULTIPLE_IMAGES_URI_PREF_MAP", null);

        editor.apply();
    }

    /**
     * Returns a fresh list on each call, so edits to it are not stored until it is passed back to
     * saveMultipleImagesUriString.
     */
    public ArrayList<String> getMultipleImagesUriString() {
        String uriListString = PreferenceManager.getDefaultSharedPreferences(activity).getString("MULTIPLE_IMAGES_URI_PREF_MAP", null);
        ArrayList<String> multipleImagesUriString = new ArrayList<>();

        if (uriListString != null) {
            // Text that is not a JSON array makes the JSONArray constructor throw before any
            // element is added, so the result is then an empty list, never a partial one.
            try {
                JSONArray uriList = new JSONArray(uriListString);
                for (int i = 0; i < uriList.length(); i++)
                    multipleImagesUriString.add(uriList.optString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return multipleImagesUriString;
    }

    public void resetMultipleImagesUriString() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("MULTIPLE_IMAGES_URI_PREF_MAP", null);
        editor.apply();
    }

    /**
     * Takes the first five hex digits of a random UUID, so 3f2a9c1e-... becomes 3F2A9.mcworld,
     * giving 16^5 = 1,048,576 possible names. Each call overwrites the stored name, and
     * getRandomName returns "" until this has run.
     */
    public void saveRandomName() {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String randomNameString = UUID.randomUUID().toString();
        randomNameString = randomNameString.substring(0, 5).toUpperCase(Locale.ROOT) + ".mcworld";
        editor.putString("MAP_RAND_NAME", randomNameString);
        editor.apply();
    }

    public void resetRandomName() {
        saveStringPref("MAP_RAND_NAME", "");
    }

    public String getRandomName() {
        return getStringPref("MAP_RAND_NAME");
    }

    /**
     * Each reset is its own apply(), so the clears are separate writes rather than one atomic
     * edit; the last one targets the default store instead of "MAP".
     */
    public void resetAll() {
        resetTitle();
        resetFilter();
        resetDescription();
        resetMapTreeUri();
        resetPrice();
        resetRandomName();
        resetSingleImageUriString();
        resetMultipleImagesUriString();
    }

    /**
     * apply() updates the in-memory store at once, so a following getter sees the value, and
     * writes to disk in the background; a null value removes the key.
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getStringPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    private void saveIntPref(String key, int value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private int getIntPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }
}
