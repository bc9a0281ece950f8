package io.selvedex.sdk.domain.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user properties with the snapshot id they were taken under.
 */
public class UserPropertyModel {
    public final String snapshotId;
    public final Map<String, Object> properties;

    public UserPropertyModel(String snapshotId, Map<String, Object> properties) {
        this.snapshotId = snapshotId;
        // A null map becomes an empty one, so getJson then returns {}.
        this.properties = properties != null ? properties : new HashMap<>();
    }

    /**
     * The properties only, key by key, as UserProperties stores and reloads them.
     */
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            // Null values are written as JSON null so the key survives; put with null would remove
            // it.
            json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
        }
        return json;
    }
}
