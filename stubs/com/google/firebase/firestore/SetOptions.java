// Stand-in for com.google.firebase.firestore.SetOptions (Cloud Firestore client), read by the
// in-process store's set (see FirebaseFirestore).
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    /** set(data, merge()) keeps the document's other fields and merges nested maps. */
    public static SetOptions merge() {
        return MERGE;
    }
}
