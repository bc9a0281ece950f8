package com.lorrodex.mcpe.FolderSeed;

/**
 * One seed entry of a <LANG>_SEED collection; seed is the world seed text shown on the detail page.
 */
public class ItemSEED {
    /** The document id (Algolia's objectID in search results); not a field of the document itself. */
    private String id;
    private String thumbnail;
    private String date;
    /**
     * A document without likes or downloads leaves them at 0 after toObject.
     */
    private int likes;
    private int downloads;
    private String title;
    /**
     * Kept as a String, so the seed shows exactly as uploaded, including any sign or leading
     * characters.
     */
    private String seed;
    /**
     * The uploader's uid, the value ItemMaster reads from this "user" field.
     */
    private String user;
    private long fileSize;
    private String version;

    /** Needed by Firestore's toObject, which fills the fields through the setters. */
    public ItemSEED() {
    }

    /**
     * Argument order as FragmentSearchSEEDList builds an entry from a search hit.
     */
    public ItemSEED(String id, String thumbnail, String date, int likes, int downloads, String title, String seed, String user, long fileSize, String version) {
        // title, seed and user are neighbouring Strings, so swapped arguments compile without
        // error. Keep the search page's call in this order.
        this.id = id;
        this.thumbnail = thumbnail;
        this.date = date;
        this.likes = likes;
        this.downloads = downloads;
        this.title = title;
        this.seed = seed;
        this.user = user;
        this.fileSize = fileSize;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
