// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth): no identity provider is reached.
// The sign-in intent opens the plain stand-in screen AuthStandInActivity (the
// FirebaseAuthUIActivityResultContract points it there), and signOut signs the FirebaseAuth
// stand-in out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Completes at once and only signs Firebase out. FirebaseUI also signs out of the identity
     * providers.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static final class SignInIntentBuilder {

        SignInIntentBuilder() {
        }

        /** The stand-in screen offers one plain sign-in whatever the providers. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent();
        }
    }

    public static final class IdpConfig {

        private IdpConfig() {
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
