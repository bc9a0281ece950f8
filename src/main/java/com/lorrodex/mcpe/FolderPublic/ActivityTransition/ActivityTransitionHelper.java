/*
 * Reads the fields of one content item from the extras of the Intent that started the wrapped
 * Activity, with one getter per extra key. Each call fetches getIntent() again, so it sees
 * whatever Intent the Activity holds at that moment; the string getters return null when an extra
 * is missing, and the int and long getters return 0.
 */
package com.lorrodex.mcpe.FolderPublic.ActivityTransition;

import android.app.Activity;

public class ActivityTransitionHelper {
    private final Activity activity;

    public ActivityTransitionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each key string must match exactly the key the sending code used with putExtra, or the
     * getter returns its default.
     */
    public String getKey() {
        return activity.getIntent().getStringExtra("RECEIVED_KEY");
    }

    public String getTitle() {
        return activity.getIntent().getStringExtra("RECEIVED_TITLE");
    }

    public String getLanguage() {
        return activity.getIntent().getStringExtra("RECEIVED_LANGUAGE");
    }

    public String getDate() {
        return activity.getIntent().getStringExtra("RECEIVED_DATE");
    }

    /**
     * A missing extra gives 0, so a caller cannot tell zero likes from an absent value.
     */
    public int getLikes() {
        return activity.getIntent().getIntExtra("RECEIVED_LIKES", 0);
    }

    public int getDownloads() {
        return activity.getIntent().getIntExtra("RECEIVED_DOWNLOADS", 0);
    }

    public int getComments() {
        return activity.getIntent().getIntExtra("RECEIVED_COMMENTS", 0);
    }

    public String getThumbnail() {
        return activity.getIntent().getStringExtra("RECEIVED_THUMBNAIL");
    }

    public String getModel() {
        return activity.getIntent().getStringExtra("RECEIVED_DOWNLOAD_URL");
    }

    public String getDownloadUrl() {
        return activity.getIntent().getStringExtra("RECEIVED_DOWNLOAD_URL");
    }

    public String getCollection() {
        return activity.getIntent().getStringExtra("RECEIVED_COLLECTION");
    }

    public String getSeed() {
        return activity.getIntent().getStringExtra("RECEIVED_SEED");
    }

    public String getVersion() {
        return activity.getIntent().getStringExtra("RECEIVED_VERSION");
    }

    public String getType() {
        return activity.getIntent().getStringExtra("RECEIVED_TYPE");
    }

    public int getReads() {
        return activity.getIntent().getIntExtra("RECEIVED_READS", 0);
    }

    public int getDifficulty() {
        return activity.getIntent().getIntExtra("RECEIVED_DIFFICULTY", 0);
    }

    public String getServerAddress() {
        return activity.getIntent().getStringExtra("RECEIVED_SERVERADDREESS");
    }

    public String getServerPort() {
        return activity.getIntent().getStringExtra("RECEIVED_SERVERPORT");
    }

    public int getPrice() {
        return activity.getIntent().getIntExtra("RECEIVED_PRICE", 0);
    }

    /**
     * Read with getLongExtra, so the sender must put a long value here; a missing extra gives 0.
     */
    public long getFileSize() {
        return activity.getIntent().getLongExtra("RECEIVED_FILE_SIZE", 0);
    }

    public String getUploaderID() {
        return activity.getIntent().getStringExtra("RECEIVED_USER_ID");
    }

    public String getColor() {
        return activity.getIntent().getStringExtra("RECEIVED_COLOR");
    }

}
