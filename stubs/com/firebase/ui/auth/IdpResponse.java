// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth): what the stand-in sign-in
// screen AuthStandInActivity returns, carried in its result Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import com.firebase.ui.auth.data.model.User;

public class IdpResponse {

    static final String EXTRA_PROVIDER_ID = "com.firebase.ui.auth.standin.PROVIDER_ID";
    static final String EXTRA_NAME = "com.firebase.ui.auth.standin.NAME";

    private final User user;

    private IdpResponse(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    /** The response in a sign-in result, or null when the screen was left without signing in. */
    static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PROVIDER_ID)) return null;
        return new IdpResponse(new User(data.getStringExtra(EXTRA_PROVIDER_ID), data.getStringExtra(EXTRA_NAME)));
    }
}
