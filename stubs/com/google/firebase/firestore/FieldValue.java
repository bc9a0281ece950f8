// Stand-in for com.google.firebase.firestore.FieldValue (Cloud Firestore client): the sentinel the
// app writes, applied by the in-process store (see FirebaseFirestore) when the write lands.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public abstract class FieldValue {

    FieldValue() {
    }

    /** The field's new value given its old one. */
    abstract Object applyTo(Object old);

    /**
     * Appends each element not already in the array (equal by value); a missing or non-array
     * field becomes an array of the elements.
     */
    public static FieldValue arrayUnion(Object... elements) {
        List<Object> added = new ArrayList<>();
        for (Object element : elements) added.add(Values.normalize(element));
        return new FieldValue() {
            @Override
            Object applyTo(Object old) {
                List<Object> result = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object element : added) {
                    if (!result.contains(element)) result.add(element);
                }
                return result;
            }
        };
    }

    /** Adds to the field's number; a missing or non-number field becomes the amount. */
    public static FieldValue increment(long amount) {
        return new FieldValue() {
            @Override
            Object applyTo(Object old) {
                // A Double field becomes the amount here; the real increment adds to it.
                return old instanceof Long ? (Long) old + amount : amount;
            }
        };
    }
}
