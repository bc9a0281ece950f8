package com.lorrodex.mcpe.FolderGuide;

/**
 * One guide entry of a <LANG>_GUIDE collection; difficulty runs from 1 (beginner) to 5 (master) and
 * reads counts how often the guide was opened.
 */
public class ItemGUIDE {
    /** The document id (Algolia's objectID in search results); not a field of the document itself. */
    private String id;
    private String thumbnail;
    private String date;
    private int likes;
    private int reads;
    /**
     * No range check here: a document without the field gives 0, outside the 1 to 5 scale.
     */
    private int difficulty;
    private String title;
    private String user;
    private int price;

    /** Needed by Firestore's toObject, which fills the fields through the setters. */
    public ItemGUIDE() {
    }

    /**
     * Argument order as FragmentSearchGUIDEList builds an entry from a search hit.
     */
    public ItemGUIDE(String id, String thumbnail, String date, int likes, int reads, int difficulty, String title, String user, int price) {
        // likes, reads, difficulty and price are all int, so passing them in the wrong order still
        // compiles.
        this.id = id;
        this.thumbnail = thumbnail;
        this.date = date;
        this.likes = likes;
        this.reads = reads;
        this.difficulty = difficulty;
        this.title = title;
        this.user = user;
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

    public int getReads() {
        return reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
