// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Cloud Firestore client): a
// document found by a query of the in-process store (see FirebaseFirestore); it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        super(ref, data);
    }
}
