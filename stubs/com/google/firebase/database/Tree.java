// Part of the Realtime Database stand-in (see FirebaseDatabase): the values a node may hold.
// Maps become nodes, ints Long, floats Double, lists nodes keyed "0", "1", ...; an empty map is
// no value, as in the real database.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tree {

    private Tree() {
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
        } else {
            // Objects with getters or fields fail here; the real setValue maps them to child
            // nodes.
            throw new IllegalArgumentException("Unsupported value of type " + value.getClass().getName());
        }
        return node.isEmpty() ? null : node;
    }
}
