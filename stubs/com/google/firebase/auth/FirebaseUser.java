// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication client): the user
// the FirebaseAuth stand-in has signed in.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
