// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Cloud Firestore client):
// how the in-process store (see FirebaseFirestore) reports a failed operation.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    /**
     * The real class also takes a Code; this one keeps only the message.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
