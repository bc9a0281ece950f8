/*
 * Persists string values in the app's private SharedPreferences file. Storing null removes the
 * key, so a later get returns null just as it does for a key that was never written.
 */
package io.selvedex.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link IStorage} in the app's private SharedPreferences.
 */
public class AndroidStorage implements IStorage {
    public static final String PREFS_NAME = "selvedex_sdk";

    public final SharedPreferences prefs;

    public AndroidStorage(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a get made right after sees the change.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
