/*
 * Persists the fields of one item: title, filter, description, price, a tree URI, one image URI, a
 * JSON-encoded list of image URIs and a generated .mcworld name. Scalar fields go through private
 * helpers on the "TEXTURE" store. Every image-list method instead reads and writes the "MAP" store
 * under a TEXTURE-suffixed key, so resetAll touches both stores. reSaveMultipleImagesUriString
 * swaps a single list entry and writes the whole list back.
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

public class PREF_TEXTURE {
    private final Activity activity;

    public PREF_TEXTURE(Activity activity) {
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
     * Saves into "MAP", not "TEXTURE", so getStringPref cannot read it; for example [a, b] is
     * stored as ["a","b"]. The list must be non-null, since size() is called on it.
     */
    public void saveMultipleImagesUriString(ArrayList<String> multipleImagesUriString) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        JSONArray uriList = new JSONArray();

        for (int i = 0; i < multipleImagesUriString.size(); i++)
            uriList.put(multipleImagesUriString.get(i));

        // An empty list removes the key instead of storing "[]"; the getter reads both cases as an
        // empty list.
        if (!multipleImagesUriString.isEmpty())
            editor.putString("MULTIPLE_IMAGES_URI_PREF_TEXTURE", uriList.toString());
        else
            editor.putString("MULTIPLE_IMAGES_URI_PREF_TEXTURE", null);

        editor.apply();
    }

    /**
     * Reads the same "MAP" key that the savers write and returns a new list on each call; a
     * missing key gives an empty list.
     */
    public ArrayList<String> getMultipleImagesUriString() {
        String uriListString = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE).getString("MULTIPLE_IMAGES_URI_PREF_TEXTURE", null);
        ArrayList<String> multipleImagesUriString = new ArrayList<>();

        if (uriListString != null) {
            // If the text is not a JSON array, the constructor throws before anything is added, so
            // the catch returns an empty list.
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
     * Writes a copy with the entry at listIndex replaced; for [a, b, c], x and 2 it stores
     * ["a","b","x"]. The passed list is only read.
     */
    public void reSaveMultipleImagesUriString(ArrayList<String> multipleImagesUriString, String newUri, int listIndex) {
        SharedPreferences sharedPref = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        JSONArray uriList = new JSONArray();

        for (int i = 0; i < multipleImagesUriString.size(); i++) {
            // A listIndex outside 0..size-1 matches no i, so the list is stored unchanged and
            // newUri is lost.
            if (i == listIndex)
                uriList.put(newUri);
            else
                uriList.put(multipleImagesUriString.get(i));
        }

        // An empty list removes the key regardless of newUri.
        if (!multipleImagesUriString.isEmpty())
            editor.putString("MULTIPLE_IMAGES_URI_PREF_TEXTURE", uriList.toString());
        else
            editor.putString("MULTIPLE_IMAGES_URI_PREF_TEXTURE", null);

        editor.apply();
    }

    public void resetMultipleImagesUriString() {
        // the image list is kept in the "MAP" store, see saveMultipleImagesUriString
        SharedPreferences.Editor editor = activity.getSharedPreferences("MAP", Context.MODE_PRIVATE).edit();
        editor.putString("MULTIPLE_IMAGES_URI_PREF_TEXTURE", null);
        editor.apply();
    }

    /**
     * Takes the first 15 UUID characters, so 3f2a9c1e-7b4d-4e8a-... gives 3F2A9C1E-7B4D-4.mcworld;
     * the 15th character is the version digit, always 4 for randomUUID. The name goes to
     * "TEXTURE", where getRandomName reads it.
     */
    public void saveRandomName() {
        SharedPreferences sharedPref = activity.getSharedPreferences("TEXTURE", Context.MODE_PRIVATE);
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
     * Seven resets write the "TEXTURE" store and the last one writes "MAP", each as its own
     * apply().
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
     * apply() makes the value visible to the next getter at once and persists it in the
     * background; a null value removes the key.
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("TEXTURE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Falls back to "" for an absent key, so these getters never return null.
     */
    private String getStringPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("TEXTURE", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    private void saveIntPref(String key, int value) {
        SharedPreferences sharedPref = activity.getSharedPreferences("TEXTURE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private int getIntPref(String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("TEXTURE", Context.MODE_PRIVATE);

        return sharedPref.getInt(key, 0);
    }
}
