// Stand-in for com.firebase.ui.auth.FirebaseAuthUIActivityResultContract (FirebaseUI Auth):
// launches the sign-in intent on the stand-in screen AuthStandInActivity and reads its result.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        return new Intent(input).setClass(context, AuthStandInActivity.class);
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
        return new FirebaseAuthUIAuthenticationResult(resultCode, IdpResponse.fromResultIntent(intent));
    }
}
