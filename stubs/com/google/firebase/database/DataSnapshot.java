// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database client): the
// value at one path of the in-process tree (see FirebaseDatabase) when it was read. Children come
// in the real database's key order: keys that are 32-bit integers first, by number, then the
// rest as strings.
package com.google.firebase.database;

import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** String, Boolean, Long, Double, a Map of the children, or null. */
    public Object getValue() {
        // Always a Map here; the real client returns a List when the keys are mostly array
        // indices.
        return value instanceof Map ? new HashMap<>((Map<?, ?>) value) : value;
    }

    /** The value mapped onto T as the real client does (no-arg constructor, setters or fields). */
    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String k : path.split("/")) {
            if (k.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
            last = k;
        }
        return new DataSnapshot(last, node);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        children.sort((a, b) -> {
            Integer x = asInt(a.key), y = asInt(b.key);
            if (x != null && y != null) return Integer.compare(x, y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.key.compareTo(b.key);
        });
        return children;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
