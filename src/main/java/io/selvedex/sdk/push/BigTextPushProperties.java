/*
 * Reads a local big-text push's fields from JSON through setFromJSONObject and exposes them
 * through plain getters. Because setFromJSONObject returns this, a new instance can be filled and
 * used in one expression.
 */
package io.selvedex.sdk.push;

import org.json.JSONObject;

/**
 * The fields of a local big-text push, read from its "bigPushProperties" JSON.
 */
public class BigTextPushProperties {
    public String title;
    public String contentText;
    public String summaryText;
    public String bigContentTitle;
    public String bigText;
    public int eventId;

    /**
     * Missing keys leave the field null (0 for eventId). Returns this.
     */
    public BigTextPushProperties setFromJSONObject(JSONObject json) {
        // optString with a null fallback keeps absent keys null instead of org.json's default
        // fallback.
        title = json.optString("title", null);
        contentText = json.optString("contentText", null);
        summaryText = json.optString("summaryText", null);
        bigContentTitle = json.optString("bigContentTitle", null);
        bigText = json.optString("bigText", null);
        // A missing or non-numeric eventId reads as 0.
        eventId = json.optInt("eventId", 0);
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

    public String getBigText() {
        return bigText;
    }

    public int getEventId() {
        return eventId;
    }
}
