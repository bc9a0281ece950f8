package com.lorrodex.mcpe.FolderMod;

/**
 * One mod entry of a <LANG>_MOD collection; type is the file extension the download saves with.
 */
public class ItemMOD {
    /** The document id (Algolia's objectID in search results); not a field of the document itself. */
    private String id;
    private String thumbnail;
    private String date;
    private int likes;
    private int downloads;
    private String version;
    private String title;
    private String type;
    private String user;
    /**
     * A long, unlike the int counters, so values above 2,147,483,647 still fit.
     */
    private long fileSize;
    private int price;

    /** Needed by Firestore's toObject, which fills the fields through the setters. */
    public ItemMOD() {
    }

    /**
     * Argument order as FragmentSearchMODList builds an entry from a search hit.
     */
    public ItemMOD(String id, String thumbnail, String date, int likes, int downloads, String version, String title, String type, String user, long fileSize, int price) {
        // Eleven positional arguments; version, title, type and user are all String, so a swap
        // compiles without notice.
        this.id = id;
        this.thumbnail = thumbnail;
        this.date = date;
        this.likes = likes;
        this.downloads = downloads;
        this.version = version;
        this.title = title;
        this.type = type;
        this.user = user;
        this.fileSize = fileSize;
        this.price = price;
    }

    /**
     * Stays null after toObject until setId is called, since the document id is not one of its
     * fields.
     */
    public String getId() {
        return id;
    }

    /**
     * Firestore maps document fields through these get and set names, so renaming one changes
     * which field is read.
     */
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /**
     * Changing type changes the extension the download is saved with.
     */
    public void setType(String type) {
        this.type = type;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
