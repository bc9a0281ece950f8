package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

/**
 * One server entry of a <LANG>_SERVER collection; address and port are what the game joins.
 */
public class ItemSERVER {
    /** The document id (Algolia's objectID in search results); not a field of the document itself. */
    private String id;
    private String thumbnail;
    private String date;
    private int likes;
    private String address;
    private String title;
    /**
     * port is kept as text; convert it where a number is needed.
     */
    private String port;
    private String user;

    /** Needed by Firestore's toObject, which fills the fields through the setters. */
    public ItemSERVER() {
    }

    /**
     * Argument order as FragmentSearchSERVERList builds an entry from a search hit.
     */
    public ItemSERVER(String id, String thumbnail, String date, int likes, String address, String title, String port, String user) {
        // address, title, port and user are all String, so swapping any of them still compiles.
        this.id = id;
        this.thumbnail = thumbnail;
        this.date = date;
        this.likes = likes;
        this.address = address;
        this.title = title;
        this.port = port;
        this.user = user;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
