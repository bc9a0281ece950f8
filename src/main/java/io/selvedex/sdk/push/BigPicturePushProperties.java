package io.selvedex.sdk.push;

import org.json.JSONObject;

/**
 * The fields of a local big-picture push, read from its "bigPictureProperties" JSON: a bundled
 * picture by resource id (0 = none) or else one downloaded from bigPictureUrl.
 */
public class BigPicturePushProperties {
    public String title;
    public String contentText;
    public String summaryText;
    public String bigContentTitle;
    public String bigPictureUrl;
    public int resourceId;
    public int eventId;

    /**
     * Missing keys leave the field null (0 for the ids). Returns this.
     */
    public BigPicturePushProperties setFromJSONObject(JSONObject json) {
        title = json.optString("title", null);
        contentText = json.optString("contentText", null);
        summaryText = json.optString("summaryText", null);
        bigContentTitle = json.optString("bigContentTitle", null);
        bigPictureUrl = json.optString("bigPictureUrl", null);
        // A missing or non-numeric resourceId reads as 0, meaning no bundled picture, so
        // bigPictureUrl is used.
        resourceId = json.optInt("resourceId", 0);
        // optInt also accepts a numeric string such as "7"; anything else gives 0.
        eventId = json.optInt("eventId", 0);
        // Returning this lets parsing chain straight onto construction.
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContentText() {
        return contentText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getEventId() {
        return eventId;
    }
}
