// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore client): a
// collection of the in-process store (see FirebaseFirestore); without other clauses its query
// returns every document in id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Map;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    final String path;

    CollectionReference(String path) {
        super(null);
        this.path = path;
    }

    @Override
    CollectionReference collection() {
        return this;
    }

    /** As the real client, a null id is refused at once. */
    public DocumentReference document(String id) {
        // An empty id or an id with a slash is kept as given; the real client refuses it.
        return new DocumentReference(path, java.util.Objects.requireNonNull(id, "Provided document path must not be null."));
    }

    /** A new document with a random 20-character id, as the real client makes them. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference ref = document();
        ref.set(data);
        return Tasks.forResult(ref);
    }
}
