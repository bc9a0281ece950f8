/*
 * Wraps one app-private SharedPreferences file, named by the category given at construction, with
 * typed save, read and clear methods for strings, ints, longs, booleans and string lists. Every
 * method looks the file up again by name and writes with apply(), so changes update memory at once
 * and reach disk in the background. Reads fall back to "", 0, 0L, false or an empty list when a
 * key is absent. Lists are kept as one JSON array string, and the three WithSingle methods ignore
 * the category and always use the file named "MAP".
 */
package com.lorrodex.mcpe.FolderPref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class PREF_HANDLER {

    /**
     * Must stay non-null; every method calls getSharedPreferences on it.
     */
    private Context context;
    /**
     * Package-visible and used as the preferences file name, so two handlers with the same
     * category share stored values.
     */
    String CATEGORY;

    public PREF_HANDLER(Context context, String category) {
        this.context = context;
        this.CATEGORY = category;
    }

    /**
     * A null list throws NullPointerException at list.size().
     */
    public void saveArrayList(String key,ArrayList<String> list){
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Example: ["a", "b"] is stored as the string ["a","b"] under the key.
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jArray.put(list.get(i));
        }

        if (!list.isEmpty()) {
            editor.putString(key, jArray.toString());
        } else {
            // Putting null under a key removes it, so an empty list leaves no key, and
            // getArrayList then returns an empty list.
            editor.putString(key, null);
        }
        editor.apply();
    }


    public ArrayList<String> getArrayList(String key){
        SharedPreferences sharedPreferences= context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);

        // Uses null as the default so a missing key can be told apart from stored JSON.
        String json = sharedPreferences.getString(key, null);
        ArrayList<String> strings = new ArrayList<>();
        if (json != null) {
            try {
                // Only this constructor can throw JSONException, so malformed text gives an empty
                // list after the stack trace is printed.
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    String item = jArray.optString(i);
                    strings.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    /**
     * The first 7 characters of a UUID string are hex digits with no dash; they are uppercased
     * with Locale.ROOT so the result does not depend on the device language.
     */
    public void saveUUIDString(String fileType){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RAND_NAME",  UUID.randomUUID().toString().substring(0,7).toUpperCase(Locale.ROOT)
                +fileType);
        editor.apply();
    }


    /**
     * Writing null removes the key, the same state that saveArrayList leaves for an empty list.
     */
    public void clearArrayList(String key){
        SharedPreferences sharedPreferences= context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, null);
        editor.apply();
    }



    public void saveStringPref(String prefName, String prefValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefName,prefValue);
        editor.apply();
    }



    /**
     * Always writes to the "MAP" file, whatever CATEGORY this handler was built with.
     */
    public void saveStringPrefWithSingle(String prefName, String prefValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefName,prefValue);
        editor.apply();
    }

    public String getStringPrefWithSingle(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        return sharedPreferences.getString(prefName,"");
    }

    /**
     * Writes "" into the "MAP" file, which getStringPrefWithSingle then returns.
     */
    public void clearStringPrefWithSingle(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefName,"");
        editor.apply();
    }



    /**
     * Stores "" instead of removing the key, so the stored state matches the default that
     * getStringPref reads.
     */
    public void clearStringPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(prefName,"");
        editor.apply();
    }

    public String getStringPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        return sharedPreferences.getString(prefName,"");
    }


    /**
     * Reading the same key as a string later throws ClassCastException, so each key must keep one
     * type.
     */
    public void saveIntPref(String prefName, int prefValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefName,prefValue);
        editor.apply();
    }


    public void saveBooleanPref(String prefName, boolean prefValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(prefName,prefValue);
        editor.apply();
    }

    /**
     * Returns false when the key is absent.
     */
    public boolean getBooleanPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(prefName,false);
    }

    /**
     * Writes 0, the same value getIntPref returns for a missing key.
     */
    public void clearIntPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefName,0);
        editor.apply();
    }

    public int getIntPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(prefName,0);
    }


    /**
     * Must be read back with getLongPref; getInt on this key throws ClassCastException.
     */
    public void saveLongPref(String prefName, long prefValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(prefName,prefValue);
        editor.apply();
    }

    public void clearLongPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(prefName,0L);
        editor.apply();
    }

    /**
     * Returns 0L when the key is absent, so a stored 0 and a missing value look the same.
     */
    public long getLongPref(String prefName){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CATEGORY, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(prefName,0L);
    }

}
