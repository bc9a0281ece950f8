package com.lorrodex.mcpe.FolderPublic.Comment;

/**
 * One comment document of collection/contentsID/COMMENT as the older comment screen reads it. The
 * content owner's answer is kept on the same document as masterComment and masterDate.
 */
public class ItemCOMMENT {

    /**
     * Because id has a setter, toObject fills it only from a stored field named "id"; the document
     * id must be set by hand.
     */
    private String id;
    private String userID;
    private String userComment;
    private String date;
    private String masterComment;
    private String masterDate;

    /**
     * Needed by Firestore's toObject.
     */
    public ItemCOMMENT() {
    }

    /**
     * A new comment has no id yet, and masterComment and masterDate stay null until the owner
     * answers.
     */
    public ItemCOMMENT(String userID, String userComment, String date) {
        this.userID = userID;
        this.userComment = userComment;
        this.date = date;
    }

    /**
     * The comment's document id; not a stored field, set after reading.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Null while the owner has not answered.
     */
    public String getMasterComment() {
        return masterComment;
    }

    public void setMasterComment(String masterComment) {
        this.masterComment = masterComment;
    }

    public String getMasterDate() {
        return masterDate;
    }

    public void setMasterDate(String masterDate) {
        this.masterDate = masterDate;
    }
}
