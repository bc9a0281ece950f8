// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database client):
// the in-process tree (see FirebaseDatabase) never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
