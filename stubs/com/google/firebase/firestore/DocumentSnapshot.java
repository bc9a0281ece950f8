// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore client): one
// document of the in-process store (see FirebaseFirestore) as read; numbers come back as Long or
// Double, as from the real client.
package com.google.firebase.firestore;

import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference ref;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    public String getId() {
        return ref.getId();
    }

    public boolean exists() {
        return data != null;
    }

    /** The document's fields, or null when it does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.copy(data);
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        // A dotted name is one literal key here; the real client reads it as a path into nested
        // maps.
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Long getLong(String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.longValue();
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    /** The fields mapped onto a new T (no-arg constructor, then setters or fields); null if absent. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : CustomClassMapper.convertToCustomClass(data, valueType);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}
