/*
 * Carries one reply for display. The constructor sets the four reply fields. The three name and
 * image fields start null and are set only through their setters.
 */
package com.lorrodex.mcpe.FolderPublic.Comment.checker;

/**
 * One reply, stored as a map in the parent comment's "comment_list" array. The user's name and
 * image, and the answered user's name, are not stored: ItemAdapterReply looks them up once and
 * caches them here.
 */
public class ItemReply {

    private String userID;
    private String userComment;
    private String date;
    /**
     * Id of the user this reply answers. That user's display name goes into userToWhomName.
     */
    private String toWhomUserID;
    /**
     * Null until setUserName is called.
     */
    private String userName;
    private String userProfileImageURL;
    private String userToWhomName;

    /**
     * Leaves every field null, for code that fills the reply through the setters.
     */
    public ItemReply() {
    }

    /**
     * Leaves the three cached name and image fields null.
     */
    public ItemReply(String userID, String userComment, String date, String toWhomUserID) {
        this.userID = userID;
        this.userComment = userComment;
        this.date = date;
        this.toWhomUserID = toWhomUserID;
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

    public String getToWhomUserID() {
        return toWhomUserID;
    }

    public void setToWhomUserID(String toWhomUserID) {
        this.toWhomUserID = toWhomUserID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfileImageURL() {
        return userProfileImageURL;
    }

    public void setUserProfileImageURL(String userProfileImageURL) {
        this.userProfileImageURL = userProfileImageURL;
    }

    /**
     * Name of the user at toWhomUserID, not of the reply's author.
     */
    public String getUserToWhomName() {
        return userToWhomName;
    }

    public void setUserToWhomName(String userToWhomName) {
        this.userToWhomName = userToWhomName;
    }
}
