// Stand-in for com.google.firebase.firestore.EventListener (Cloud Firestore client): called on the
// main thread by the in-process store's snapshot listeners (see FirebaseFirestore).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
