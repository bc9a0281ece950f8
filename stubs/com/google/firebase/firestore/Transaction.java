// Stand-in for com.google.firebase.firestore.Transaction (Cloud Firestore client): reads see the
// in-process store (see FirebaseFirestore) under its lock; writes are kept until the function
// returns and then applied together, or none of them if one cannot apply.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<DocumentReference> refs = new ArrayList<>();
    private final List<DocumentReference.Kind> kinds = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();

    Transaction() {
    }

    /**
     * A get after a set or update is allowed here, while the real client fails the transaction
     * when a read follows a write.
     */
    public DocumentSnapshot get(DocumentReference ref) throws FirebaseFirestoreException {
        return new DocumentSnapshot(ref, FirebaseFirestore.read(ref.collectionPath, ref.getId()));
    }

    public Transaction set(DocumentReference ref, Map<String, Object> fields) {
        return add(ref, DocumentReference.Kind.SET, fields);
    }

    public Transaction update(DocumentReference ref, String field, Object value) {
        return add(ref, DocumentReference.Kind.UPDATE, Collections.singletonMap(field, value));
    }

    private Transaction add(DocumentReference ref, DocumentReference.Kind kind, Map<String, Object> fields) {
        refs.add(ref);
        kinds.add(kind);
        data.add(Values.copy(fields));
        return this;
    }

    /** Called by runTransaction under the store's lock. */
    void commit() throws FirebaseFirestoreException {
        Map<String, Boolean> exists = new HashMap<>();
        for (int i = 0; i < refs.size(); i++) {
            DocumentReference ref = refs.get(i);
            Boolean known = exists.get(ref.path());
            boolean present = known != null ? known : FirebaseFirestore.read(ref.collectionPath, ref.getId()) != null;
            if (kinds.get(i) == DocumentReference.Kind.UPDATE && !present) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + ref.path());
            }
            exists.put(ref.path(), true);
        }
        for (int i = 0; i < refs.size(); i++) refs.get(i).apply(kinds.get(i), data.get(i), true);
    }
}
