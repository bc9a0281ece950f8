// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore client): a
// document of the in-process store (see FirebaseFirestore). Writes apply at once; the Tasks run
// their listeners on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {

    final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    String path() {
        return collectionPath + "/" + id;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path() + "/" + path);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, FirebaseFirestore.read(collectionPath, id)));
    }

    /** Replaces the whole document with the given fields. */
    public Task<Void> set(Map<String, Object> data) {
        return write(Kind.SET, data);
    }

    /** With SetOptions.merge() only the given fields change. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        // The options are never read: any SetOptions merges all the given fields, whereas the real
        // mergeFields changes only the named ones.
        return write(Kind.MERGE, data);
    }

    /** Changes the given fields of an existing document; fails when there is none. */
    public Task<Void> update(Map<String, Object> data) {
        return write(Kind.UPDATE, data);
    }

    public Task<Void> update(String field, Object value) {
        return write(Kind.UPDATE, Collections.singletonMap(field, value));
    }

    public Task<Void> delete() {
        return write(Kind.DELETE, null);
    }

    /** Fires on the main thread with the document as it is now, then after each change of it. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        FirebaseFirestore.listen(this, listener);
        return () -> FirebaseFirestore.unlisten(this, listener);
    }

    enum Kind { SET, MERGE, UPDATE, DELETE }

    private Task<Void> write(Kind kind, Map<String, Object> data) {
        Map<String, Object> checked = data == null ? null : Values.copy(data);
        synchronized (FirebaseFirestore.LOCK) {
            try {
                apply(kind, checked, FirebaseFirestore.read(collectionPath, id) != null);
                return Tasks.forResult(null);
            } catch (FirebaseFirestoreException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Applies one write; the caller holds the lock and says whether the document exists. */
    void apply(Kind kind, Map<String, Object> data, boolean exists) throws FirebaseFirestoreException {
        if (kind == Kind.UPDATE && !exists) {
            throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path());
        }
        FirebaseFirestore.write(this, kind == Kind.DELETE ? null
                : Values.apply(FirebaseFirestore.read(collectionPath, id), data, kind != Kind.SET));
    }
}
