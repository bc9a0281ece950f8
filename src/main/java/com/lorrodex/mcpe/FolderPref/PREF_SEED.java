/*
 * Persists the fields of one item: title, filter, description, a tree URI, one image URI, a list
 * of image URIs and a generated .mcworld name, with no public price field. Scalar fields use
 * private helpers on the "SEED" store. The image list is a JSON string in the app's default
 * preferences under a SEED-suffixed key, which keeps it apart from PREF_MAP's list in that same
 * store. Missing strings read as "".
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

public class PREF_SEED {
    private final Activity activity;

    public PREF_SEED(Activity activity) {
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

    public void saveDescription(String description) {
        saveStringPref("DESCRIPTION_PREF", description);
    }

    public String getDescription() {
        return getStringPref("DESCRIPTION_PREF");
    }

    public void resetDescription() {
        saveStringPref("DESCRIPTION_PREF", "");
    }

    public void saveMapTreeUri(String value) {
        saveStringPref("MAP_TREE_URI_PREF", value);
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
     * Writes to the default preferences, not "SEED", so only getMultipleImagesUriString reads it
     * back. For example [a, b] is saved as ["a","b"], and an empty list removes the key. The list
     * must be non-null.
     */
    public void saveMultipleImagesUriString(ArrayList<String> multipleImagesUriString) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        JSONArray uriList = new JSONArray();

        for (int i = 0; i < multipleImagesUriString.size(); i++)
            uriList.put(multipleImagesUriString.get(i));

        if (!multipleImagesUriString.isEmpty())
            editor.putString("MULTIPLE_IMAGES_URI_PREF_SEED", uriList.toString());
        else
            editor.putString("MULTIPLE_IMAGES_URI_PREF_SEED", null);

        editor.apply();
    }

    public ArrayList<String> getMultipleImagesUriString() {
        String uriListString = PreferenceManager.getDefaultSharedPreferences(activity).getString("MULTIPLE_IMAGES_URI_PREF_SEED", null);
        ArrayList<String> multipleImagesUriString = new ArrayList<>();

        if (uriListString != null) {
            // Text that is not a JSON array makes the constructor throw before any element is
            // added, so the catch returns an empty list; a missing key also gives an empty list.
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

    /**
     * The key is removed here directly because saveStringPref writes the "SEED" store, where this
     * list is not kept.
     */
    public void resetMultipleImagesUriString() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("MULTIPLE_IMAGES_URI_PREF_SEED", null);
        editor.apply();
    }

    /**
     * Takes the first 15 UUID characters, so 3f2a9c1e-7b4d-4e8a-... gives 3F2A9C1E-7B4D-4.mcworld;
     * each call replaces the stored name.
     */
    public void saveRandomName() {
        SharedPreferences sharedPref = activity.getSharedPreferences("SEED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String randomNameString = UUID.randomUUID().toString();
        randomNameString = randomNameString.substring(0, 15).toUpperCase(Locale.ROOT) + ".mcworld";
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
     * Clears the seven public fields. Six writes go to "SEED" and the image-list removal goes to
     * the default store, each as a separate apply().
     */
    public void resetAll() {
        resetTitle();
        resetFilter();
        resetDescription();
        resetMapTreeUri();
        resetRandomName();
        resetSingleImageUriString();
        resetMultipleImagesUriString();
    }

    /**
     * apply() makes the value visible to the next getter at once; a null value removes the key,
     * which getStringPref then reads as "".
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SEED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getStringPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SEED", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    private void saveIntPref(String key, int value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SEED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private int getIntPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("SEED", Context.MODE_PRIVATE);

        return sharedPref.getInt(key, 0);
    }
}
