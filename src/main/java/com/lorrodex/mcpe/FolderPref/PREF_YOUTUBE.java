/*
 * Caches three string values for video entries (IDs, texts, images) in the private
 * SharedPreferences file "MCPEHUB", shared with PREF_USER and PREF_UPLOAD, opening it through the
 * held Activity on each call. Saves use apply, and each getter returns an empty string until its
 * key has been written.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class PREF_YOUTUBE {
    private final Activity activity;
    private final String YOUTUBE_IDS_PREF = "YOUTUBE_IDS_PREF";
    private final String YOUTUBE_TEXTS_PREF = "YOUTUBE_TEXTS_PREF";
    private final String YOUTUBE_IMAGES_PREF = "YOUTUBE_IMAGES_PREF";

    public PREF_YOUTUBE(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each of the three values is one string under its own key and is written by its own call, so
     * updating one leaves the other two unchanged.
     */
    public void saveYoutubeIds (String video) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(YOUTUBE_IDS_PREF, video);
        editor.apply();
    }

    public String getYoutubeIds() {
        return activity.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(YOUTUBE_IDS_PREF, "");
    }

    public void saveYoutubeTexts (String texts) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(YOUTUBE_TEXTS_PREF, texts);
        editor.apply();
    }

    public String getYoutubeTexts() {
        return activity.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(YOUTUBE_TEXTS_PREF, "");
    }

    public void saveYoutubeImages (String images) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("MCPEHUB", MODE_PRIVATE).edit();
        editor.putString(YOUTUBE_IMAGES_PREF, images);
        editor.apply();
    }

    public String getYoutubeImages() {
        return activity.getSharedPreferences("MCPEHUB", MODE_PRIVATE).getString(YOUTUBE_IMAGES_PREF, "");
    }
}
