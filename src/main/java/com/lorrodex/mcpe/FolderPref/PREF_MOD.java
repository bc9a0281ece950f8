/*
 * Persists the fields of one item in the private "MOD" SharedPreferences store: title, filter,
 * description, price, a tree URI, one image URI, a JSON-encoded list of image URIs and a generated
 * .mcworld name. Every method, the image-list ones included, reads and writes that one store, so
 * resetAll clears everything through the same helpers. reSaveMultipleImagesUriString lets one list
 * entry be swapped without the caller building a new list. Missing strings read as "" and a
 * missing price as 0.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class PREF_MOD {
    private final Activity activity;

    public PREF_MOD(Activity activity) {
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

    public void savePrice(int price) {
        saveIntPref("PRICE_PREF", price);
    }

    public int getPrice() {
        return getIntPref("PRICE_PREF");
    }

    public void resetPrice() {
        saveIntPref("PRICE_PREF", 0);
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
     * Encodes the list as a JSON array string in the "MOD" store, so [a, b] is saved as ["a","b"].
     * The list must be non-null, since size() is called on it, and an empty list removes the key.
     */
    public void saveMultipleImagesUriString(ArrayList<String> multipleImagesUriString) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        JSONArray uriList = new JSONArray();

        for (int i = 0; i < multipleImagesUriString.size(); i++)
            uriList.put(multipleImagesUriString.get(i));

        if (!multipleImagesUriString.isEmpty())
            editor.putString("MULTIPLE_IMAGES_URI_PREF_MOD", uriList.toString());
        else
            editor.putString("MULTIPLE_IMAGES_URI_PREF_MOD", null);

        editor.apply();
    }

    /**
     * A missing key yields an empty list. Text that is not a JSON array makes the constructor
     * throw before any element is added, so that result is also empty. Each call returns a new
     * list.
     */
    public ArrayList<String> getMultipleImagesUriString() {
        String uriListString = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE).getString("MULTIPLE_IMAGES_URI_PREF_MOD", null);
        ArrayList<String> multipleImagesUriString = new ArrayList<>();

        if (uriListString != null) {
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
     * Writes a copy of the list with the entry at listIndex replaced by newUri; for [a, b, c], x
     * and 1 the store gets ["a","x","c"]. The passed list itself is only read, not changed.
     */
    public void reSaveMultipleImagesUriString(ArrayList<String> multipleImagesUriString, String newUri, int listIndex) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        JSONArray uriList = new JSONArray();

        for (int i = 0; i < multipleImagesUriString.size(); i++) {
            // An index below 0, or at or past the list size, matches no i, so the list is saved
            // unchanged and newUri is dropped.
            if (i == listIndex)
                uriList.put(newUri);
            else
                uriList.put(multipleImagesUriString.get(i));
        }

        // For an empty list the key is removed whatever newUri is, since there is no entry to
        // replace.
        if (!multipleImagesUriString.isEmpty())
            editor.putString("MULTIPLE_IMAGES_URI_PREF_MOD", uriList.toString());
        else
            editor.putString("MULTIPLE_IMAGES_URI_PREF_MOD", null);

        editor.apply();
    }

    /**
     * saveStringPref with null removes the key, which getMultipleImagesUriString then reads as an
     * empty list.
     */
    public void resetMultipleImagesUriString() {
        saveStringPref("MULTIPLE_IMAGES_URI_PREF_MOD", null);
    }

    /**
     * Uses the first 15 characters of a random UUID, so 3f2a9c1e-7b4d-4e8a-... gives
     * 3F2A9C1E-7B4D-4.mcworld. The 15th character is the version digit, which is always 4 for
     * randomUUID. The key name matches PREF_MAP's, but it lives in the separate "MOD" store.
     */
    public void saveRandomName() {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);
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
     * apply() makes the value visible to the next getter at once and writes to disk in the
     * background; a null value removes the key.
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Falls back to "", so the string getters never return null.
     */
    private String getStringPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);

        return sharedPref.getString(key, "");
    }

    private void saveIntPref(String key, int value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private int getIntPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MOD", Context.MODE_PRIVATE);

        return sharedPref.getInt(key, 0);
    }
}
