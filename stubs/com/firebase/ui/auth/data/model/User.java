// Stand-in for com.firebase.ui.auth.data.model.User (FirebaseUI Auth): the user the stand-in
// sign-in screen signed in.
package com.firebase.ui.auth.data.model;

public class User {

    private final String providerId;
    private final String name;

    public User(String providerId, String name) {
        this.providerId = providerId;
        this.name = name;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getName() {
        return name;
    }
}
