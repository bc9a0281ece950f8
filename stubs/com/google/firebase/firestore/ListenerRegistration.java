// Stand-in for com.google.firebase.firestore.ListenerRegistration (Cloud Firestore client): handed
// back by DocumentReference.addSnapshotListener; remove() stops further snapshots to that listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
