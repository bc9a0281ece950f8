package com.lorrodex.mcpe.FolderSkin;

/**
 * One skin entry of a <LANG>_SKIN collection; model is the skin image URL and color the name of the
 * background colour resource chosen at upload (for example "hot_green").
 */
public class ItemSKIN {
    /** The document id (Algolia's objectID in search results); not a field of the document itself. */
    private String id;
    private String thumbnail;
    private String date;
    /**
     * Left at 0 when the document has no such field.
     */
    private int likes;
    private int downloads;
    private String title;
    private String model;
    /**
     * The uploader's uid.
     */
    private String user;
    /**
     * A resource name rather than a colour value, so it must match a colour resource the app
     * defines.
     */
    private String color;

    /** Needed by Firestore's toObject, which fills the fields through the setters. */
    public ItemSKIN() {
    }

    /**
     * Argument order as FragmentSearchSKIN builds an entry from a search hit.
     */
    public ItemSKIN(String id, String thumbnail, String date, int likes, int downloads, String title, String model, String user, String color) {
        // title, model, user and color are neighbouring Strings, so swapped arguments compile
        // without error. Keep the search page's call in this order.
        this.id = id;
        this.thumbnail = thumbnail;
        this.date = date;
        this.likes = likes;
        this.downloads = downloads;
        this.title = title;
        this.model = model;
        this.user = user;
        this.color = color;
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
