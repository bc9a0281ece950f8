// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication client): no sign-in
// service is reached. The signed-in user is kept in memory for this run of the app; it is set by
// FirebaseUI's stand-in screen (com.firebase.ui.auth.AuthStandInActivity) or by a test through
// signInForTests, and cleared by signOut.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Signs this user in at once, as a finished sign-in would. */
    public static void signInForTests(String uid, String displayName) {
        currentUser = new FirebaseUser(uid, displayName);
    }
}
