// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database
// client): hears the value at a path of the in-process tree (see FirebaseDatabase) on the main
// thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
