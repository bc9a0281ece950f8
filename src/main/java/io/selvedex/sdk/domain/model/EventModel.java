/*
 * Converts one event to and from the JSON it is stored and sent as. getJson and fromJson must
 * therefore agree on the keys: name, traceId, traceTime and properties.
 */
package io.selvedex.sdk.domain.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as it is queued, stored and sent: its full name (namespace:name), its properties and
 * the trace id and time it was logged under.
 */
public class EventModel {
    public final String name;
    public final Map<String, Object> properties;
    public final String traceId;
    public final String traceTime;

    public EventModel(String name, Map<String, Object> properties, String traceId, String traceTime) {
        this.name = name;
        this.properties = properties != null ? properties : new HashMap<>();
        this.traceId = traceId;
        this.traceTime = traceTime;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        // Null trace fields are written as JSON null instead of being dropped, and fromJson reads
        // them back as null through isNull.
        json.put("traceId", traceId == null ? JSONObject.NULL : traceId);
        json.put("traceTime", traceTime == null ? JSONObject.NULL : traceTime);
        json.put("properties", new JSONObject(properties));
        return json;
    }

    public static EventModel fromJson(JSONObject json) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        JSONObject props = json.optJSONObject("properties");
        // A missing or non-object "properties" entry gives an empty map, not an error.
        if (props != null) {
            for (Iterator<String> it = props.keys(); it.hasNext(); ) {
                String key = it.next();
                properties.put(key, props.get(key));
            }
        }
        // The name is required, because getString throws JSONException when it is absent. isNull
        // is also true for a missing key, so an event stored without trace fields reads back with
        // nulls.
        return new EventModel(json.getString("name"), properties,
                json.isNull("traceId") ? null : json.optString("traceId"),
                json.isNull("traceTime") ? null : json.optString("traceTime"));
    }
}
