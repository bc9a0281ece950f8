package com.lorrodex.mcpe.FolderPublic;

import java.util.Comparator;

/**
 * One content entry of mixed type, mapped from a pointer document (USERS/{uid}/UPLOAD_PUBLISH,
 * DOWNLOADS, LIKES, PURCHASED, ...) that names the entry by "collection" and "id". The lists then
 * fill the remaining fields from the content document itself and set contentsType ("MAP", "MOD",
 * "SEED", "SKIN", "TEXTURE" or "GUIDE") from the collection name.
 */
public class ItemMaster {

    /**
     * id and collection are read from the pointer document, and together they locate the content
     * document that fills the other fields.
     */
    private String id;
    private String collection;
    /**
     * Expected as "yyyy-MM-dd HH:mm:ss" text. dateSort relies on this fixed-width form, so another
     * format would sort wrongly.
     */
    private String date;
    private String performedDate;
    private String title;
    private String thumbnail;
    private String uploaderID;
    private String contentsType;
    private String version;
    private String type;
    private String seed;
    private String model;
    private String color;
    /**
     * Counts and price start at 0. An entry without the field keeps that 0 after toObject, so a
     * missing price reads as free.
     */
    private int likes;
    private int downloads;
    private int price;
    private int reads;
    private int difficulty;
    private long fileSize;
    /**
     * false unless the document sets it.
     */
    private boolean deleted;

    /**
     * Newest first: the dates are "yyyy-MM-dd HH:mm:ss" strings, which sort in time order, so o2 is
     * compared to o1 to reverse it. Entries without a date go last.
     */
    public static Comparator<ItemMaster> dateSort = (o1, o2) -> {
        // Both dates are checked for null before compareTo, which would throw on null. Two
        // dateless entries compare equal, so a stable sort keeps their order.
        if (o1.getDate() == null) return o2.getDate() == null ? 0 : 1;
        if (o2.getDate() == null) return -1;
        return o2.getDate().compareTo(o1.getDate());
    };

    /**
     * Needed by Firestore's toObject.
     */
    public ItemMaster() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * When the user downloaded, liked, bought or published the entry, as stored in the pointer
     * document; "date" is the content's own date. Upload pointers (UPLOAD_REVIEW, UPLOAD_PUBLISH)
     * are written with "date" only, which then stands in.
     */
    public String getPerformedDate() {
        // Null only when neither field was set.
        return performedDate != null ? performedDate : date;
    }

    public void setPerformedDate(String performedDate) {
        this.performedDate = performedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The uploader's uid, copied from the content document's "user" field.
     */
    public String getUploaderID() {
        return uploaderID;
    }

    public void setUploaderID(String uploaderID) {
        this.uploaderID = uploaderID;
    }

    public String getContentsType() {
        return contentsType;
    }

    public void setContentsType(String contentsType) {
        this.contentsType = contentsType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The mod's own type (MOD entries only).
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    /**
     * The skin file URL (SKIN entries only).
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The skin card's background color name, e.g. "hot_red" (SKIN entries only).
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

    /**
     * Price in coins; 0 is free.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
