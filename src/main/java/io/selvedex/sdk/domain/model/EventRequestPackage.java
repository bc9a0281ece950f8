/*
 * Assembles the JSON body of one event request from a header, a device block and an array of
 * events already converted to JSON.
 */
package io.selvedex.sdk.domain.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of one event request: header, device and the package's events.
 */
public class EventRequestPackage {
    public final JSONObject device;
    public final JSONArray events;
    public final JSONObject header;

    public EventRequestPackage(JSONObject device, JSONArray events, JSONObject header) {
        this.device = device;
        this.events = events;
        this.header = header;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A null header or device becomes JSON null, so both keys are always present. The events
        // array is put as it is, so a null array drops the "events" key.
        json.put("header", header == null ? JSONObject.NULL : header);
        json.put("device", device == null ? JSONObject.NULL : device);
        json.put("events", events);
        return json;
    }
}
