// Part of the Cloud Firestore stand-in (see FirebaseFirestore): how field values are stored,
// copied and ordered. Stored values are null, Boolean, Long, Double, String, List and Map, the
// types the real client hands back; ints become Long and floats Double on the way in.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), normalize(e.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) list.add(normalize(element));
            return list;
        }
        // The real client also takes dates, timestamps, geo points, blobs, references and plain
        // objects.
        throw new IllegalArgumentException("Unsupported field value of type " + value.getClass().getName());
    }

    /** A deep copy of a document's fields, so no caller shares the stored maps and lists. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) normalize(data);
    }

    /** Firestore's order: null, booleans, numbers, strings, arrays, maps; numbers by value. */
    static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) return rank;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        // Firestore puts NaN before every other number; Double.compare puts it after.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        // Firestore orders strings by UTF-8 bytes; compareTo uses UTF-16 units, which differ for
        // characters beyond the Basic Multilingual Plane.
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        Iterator<? extends Map.Entry<?, ?>> x = new TreeMap<>((Map<?, ?>) a).entrySet().iterator();
        Iterator<? extends Map.Entry<?, ?>> y = new TreeMap<>((Map<?, ?>) b).entrySet().iterator();
        while (x.hasNext() && y.hasNext()) {
            Map.Entry<?, ?> ex = x.next(), ey = y.next();
            int c = ((String) ex.getKey()).compareTo((String) ey.getKey());
            if (c == 0) c = compare(ex.getValue(), ey.getValue());
            if (c != 0) return c;
        }
        return Boolean.compare(x.hasNext(), y.hasNext());
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        if (value instanceof List) return 4;
        return 5;
    }

    /**
     * The fields after writing the given ones over the old (null when there is no document):
     * merge keeps old fields and merges nested maps, otherwise only the given fields remain.
     * FieldValue sentinels are resolved against the old value.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> apply(Map<String, Object> old, Map<String, Object> given, boolean merge) {
        Map<String, Object> result = merge && old != null ? copy(old) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) normalize(given)).entrySet()) {
            Object before = old == null ? null : old.get(e.getKey());
            Object value = e.getValue();
            if (value instanceof FieldValue) {
                value = ((FieldValue) value).applyTo(before);
            } else if (merge && value instanceof Map && before instanceof Map) {
                value = apply((Map<String, Object>) before, (Map<String, Object>) value, true);
            }
            result.put(e.getKey(), value);
        }
        return result;
    }
}
