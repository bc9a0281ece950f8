package com.lorrodex.mcpe.Item;

/**
 * A server comment as stored in the Realtime Database under Server/<key>/Comment/<timestamp>.
 * Every field is kept as the string ServerActivity writes, so getValue(CommentItem.class) maps a
 * child onto it through the no-arg constructor and the setters.
 */
public class CommentItem {

    private String id;
    private String timestamp;
    private String formatter2;
    private String datePost;
    private String uid;
    private String comment;

    /**
     * The mapping needs this public no-arg constructor and the public setters. The property names
     * must match the child keys written, because renaming a getter or setter changes the key that
     * is mapped.
     */
    public CommentItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Time of day the comment was posted, "HH:mm".
     */
    public String getFormatter2() {
        return formatter2;
    }

    public void setFormatter2(String formatter2) {
        this.formatter2 = formatter2;
    }

    /**
     * Day the comment was posted, "yyyy.LLL.dd".
     */
    public String getDatePost() {
        return datePost;
    }

    public void setDatePost(String datePost) {
        this.datePost = datePost;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
