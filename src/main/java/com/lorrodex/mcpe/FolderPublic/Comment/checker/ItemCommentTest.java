package com.lorrodex.mcpe.FolderPublic.Comment.checker;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment document of collection/contentsID/COMMENT ("userID", "userComment", "date"). Its
 * replies live in the document's "comment_list" array; the readers turn them into ItemReply
 * objects by hand and hand them over with setMoreCommentList. The commenter's name and image are
 * cached here once TestItemAdapterComment has looked them up.
 */
public class ItemCommentTest {

    private String id;
    private String userID;
    private String userComment;
    private String date;
    /**
     * A cache only: while either value is null, the adapter looks the user up again on each bind.
     */
    private String userName;
    private String userProfileImageURL;
    /**
     * Starts empty rather than null, so a comment without replies needs no check;
     * setMoreCommentList can still put null in.
     */
    private List<ItemReply> moreCommentList = new ArrayList<>();

    /**
     * Needed by Firestore's toObject.
     */
    public ItemCommentTest() {
    }

    /**
     * Leaves id unset; it has to be set before replies can be written under the comment.
     */
    public ItemCommentTest(String userID, String userComment, String date) {
        this.userID = userID;
        this.userComment = userComment;
        this.date = date;
    }

    /**
     * The comment's document id, which replies are written under; set after reading.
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

    public List<ItemReply> getMoreCommentList() {
        return moreCommentList;
    }

    /**
     * The list is held as given, so the adapter and the caller share it.
     */
    public void setMoreCommentList(List<ItemReply> moreCommentList) {
        this.moreCommentList = moreCommentList;
    }
}
