/*
 * Keeps user profile strings (name, UID, description, profile URL, a saved time, a notification
 * ID) and list settings (search, filter, order, language) in the private SharedPreferences file
 * "MCPEHUB", which PREF_UPLOAD and PREF_YOUTUBE also use. Every method opens that file through the
 * stored Context on each call. Savers write one key and call apply, which updates the in-memory
 * values at once and writes to disk in the background. Getters return an empty string for a key
 * never saved, so callers cannot tell an unset value from a saved empty one.
 */
package com.lorrodex.mcpe.FolderPref;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static android.content.Context.MODE_PRIVATE;

public class PREF_USER {
    /**
     * Set only in the constructor and used by every method to open "MCPEHUB"; unlike the key
     * fields, it is not declared final.
     */
    private Context context;
    /**
     * Key strings are the stored identifiers; changing one, including TEMP_USER_LANUGAGE as
     * spelled, leaves values saved under the old key unreachable.
     */
    private final String USER_NAME_PREF = "USER_NAME_PREF";
    private final String USER_UID_PREF = "USER_UID_PREF";
    private final String USER_DES_PREF = "USER_DES_PREF";
    private final String USER_PROFILE_PREF = "USER_PROFILE_PREF";
    private final String USER_DATE_PREF = "USER_DATE_PREF";
    private final String USER_FILTER_PREF = "USER_FILTER_PREF";
    private final String USER_SEARCH_PREF = "USER_SEARCH_PREF";
    private final String USER_ORDER_PREF = "USER_ORDER_PREF";
    private final String LANGUAGE_DEVICE_PREF = "LANGUAGE_DEVICE_PREF";
    private final String USER_LANGUAGE_PREF = "USER_LANGUAGE_PREF";
    private final String USER_SEARCH_FILTER = "USER_SEARCH_FILTER";

    private final String NOTIFICATION_ID = "NOTIFICATION_ID";
    private final String COLLECTION_PREF = "COLLECTION_PREF";
    private final String LANGUAGE_PREF_2 = "LANGUAGE_PREF_2";


    /**
     * Keys with SERVER in them form a second set beside the plain search, filter, order and
     * language keys, so saving one key of a pair never changes the other.
     */
    private final String USER_SERVER_LANGUAGE = "USER_SERVER_LANGUAGE";
    private final String USER_SERVER_FILTER = "USER_SERVER_FILTER";
    private final String USER_SERVER_ORDER = "USER_SERVER_ORDER";
    private final String USER_SERVER_SEARCH = "USER_SERVER_SEARCH";
    private final String USER_SERVER_SEARCH_FILTER = "USER_SERVER_SEARCH_FILTER";

    /**
     * Two temporary language keys, one for each set; no method in this class copies them into
     * USER_LANGUAGE_PREF or USER_SERVER_LANGUAGE.
     */
    private final String TEMP_USER_LANUGAGE = "TEMP_USER_LANUGAGE";
    private final String SERVER_TEMP_LANGUAGE = "SERVER_TEMP_LANGUAGE";

    public PREF_USER(Context context) {
        this.context = context;
    }

    public void saveUserName (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_NAME_PREF, name);
        editor.apply();
    }

    public String getUserName() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_NAME_PREF, "");
    }

    /**
     * The ID is kept as a string, so a caller holding a numeric ID must convert it, and an unsaved
     * ID reads back as an empty string, not zero.
     */
    public void saveNotificationID (String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(NOTIFICATION_ID, id);
        editor.apply();
    }

    public String getNotificationID() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(NOTIFICATION_ID, "");
    }


    /**
     * An unsaved UID reads back as the empty string, so a check for a stored user has to test for
     * empty, not null.
     */
    public void saveUserUID (String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_UID_PREF, id);
        editor.apply();
    }

    public String getUserUID() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_UID_PREF, "");
    }

    public void saveUserProfile (String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_PROFILE_PREF, url);
        editor.apply();
    }

    public String getUserProfile() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_PROFILE_PREF, "");
    }

    public void saveUserDes (String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_DES_PREF, url);
        editor.apply();
    }

    public String getUserDes() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_DES_PREF, "");
    }

    /**
     * Takes the current moment in the device's default time zone and formats it with zero-padded
     * fields and a 24-hour clock, so 9:05:07 in the evening gives a string ending in 21:05:07; the
     * pattern is applied with the default locale.
     */
    public void saveUserCurrentTime () {
        String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_DATE_PREF, currentDateAndTime);
        editor.apply();
    }

    /**
     * Returns the text written by saveUserCurrentTime, not a Date; to compare times, parse it with
     * the same pattern, and expect an empty string before the first save.
     */
    public String getUserTime() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_DATE_PREF, "");
    }

    /**
     * Search text, filter and order each have their own key and are saved independently, so
     * changing one leaves the other two as they were.
     */
    public void saveUserSearch (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SEARCH_PREF, name);
        editor.apply();
    }

    public String getUserSearch() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SEARCH_PREF, "");
    }

    public void saveUserFilter (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_FILTER_PREF, name);
        editor.apply();
    }

    public String getUserFilter() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_FILTER_PREF, "");
    }

    public void saveUserOrder (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_ORDER_PREF, name);
        editor.apply();
    }

    public String getUserOrder() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_ORDER_PREF, "");
    }

    public void saveUserServerOrder (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SERVER_ORDER, name);
        editor.apply();
    }

    public String getUserServerOrder() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SERVER_ORDER, "");
    }

    /**
     * Stored under USER_SEARCH_FILTER, apart from USER_FILTER_PREF, so a search filter and a plain
     * filter can hold different values.
     */
    public void saveUserSearchFilter (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SEARCH_FILTER, name);
        editor.apply();
    }

    public String getUserSearchFilter() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SEARCH_FILTER, "");
    }

    public void saveUserLanguage (String lang) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_LANGUAGE_PREF, lang);
        editor.apply();
    }

    public String getUserLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_LANGUAGE_PREF, "");
    }

    public void saveUserServerLanguage (String lang) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SERVER_LANGUAGE, lang);
        editor.apply();
    }

    public String getUserServerLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SERVER_LANGUAGE, "");
    }

    public void saveUserServerFilter (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SERVER_FILTER, name);
        editor.apply();
    }

    public String getUserServerFilter() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SERVER_FILTER, "");
    }

    public void saveUserServerSearch (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SERVER_SEARCH, name);
        editor.apply();
    }

    public String getUserServerSearch() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SERVER_SEARCH, "");
    }

    public void saveUserServerSearchFilter (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(USER_SERVER_SEARCH_FILTER, name);
        editor.apply();
    }

    public String getUserServerSearchFilter() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(USER_SERVER_SEARCH_FILTER, "");
    }

    /**
     * Device language is kept apart from USER_LANGUAGE_PREF, and this class never syncs the two.
     */
    public void saveUserDeviceLanguage (String lang) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(LANGUAGE_DEVICE_PREF, lang);
        editor.apply();
    }

    public String getUserDeviceLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(LANGUAGE_DEVICE_PREF, "");
    }

    public void saveUserTempLanguage (String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(TEMP_USER_LANUGAGE, url);
        editor.apply();
    }

    public String getUserTempLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(TEMP_USER_LANUGAGE, "");
    }

    /**
     * The collection is one string value; whatever structure callers put in it is stored and
     * returned unchanged as text.
     */
    public void saveUserCollection (String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(COLLECTION_PREF, url);
        editor.apply();
    }

    public String getUserCollection() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(COLLECTION_PREF, "");
    }


    /**
     * Uses LANGUAGE_PREF_2, a different key from PREF_UPLOAD's LANGUAGE_PREF in the same file, so
     * the two classes' saveLanguage calls do not overwrite each other.
     */
    public void saveLanguage (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(LANGUAGE_PREF_2, name);
        editor.apply();
    }

    public String getLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(LANGUAGE_PREF_2, "");
    }

    /**
     * The key is given inline rather than as a field, so it must match the literal in
     * getLanguageName exactly, or reads return the empty default.
     */
    public void saveLanguageName (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString("LANGUAGE_NAME", name);
        editor.apply();
    }

    public String getLanguageName() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString("LANGUAGE_NAME", "");
    }

    /**
     * The server set's temporary language reads and writes only SERVER_TEMP_LANGUAGE and leaves
     * TEMP_USER_LANUGAGE untouched.
     */
    public void saveServerTempLanguage (String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(SERVER_TEMP_LANGUAGE, name);
        editor.apply();
    }

    public String getServerTempLanguage() {
        return context.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(SERVER_TEMP_LANGUAGE, "");
    }
}
