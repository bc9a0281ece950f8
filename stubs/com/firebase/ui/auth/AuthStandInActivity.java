// Stand-in for FirebaseUI Auth's sign-in screens (com.firebase.ui.auth.KickoffActivity and the
// provider screens): a plain screen that takes a display name and signs that user in to the
// FirebaseAuth stand-in, with a uid derived from the name (the same name always gives the same
// uid). It finishes with RESULT_OK and the IdpResponse, as FirebaseUI does; leaving it with Back
// gives RESULT_CANCELED and no response. Registered in the app's manifest by that name.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.nio.charset.Charset;
import java.util.UUID;

public class AuthStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("Sign in");
        title.setTextSize(22);
        EditText name = new EditText(this);
        name.setHint("Display name");
        name.setSingleLine(true);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String displayName = name.getText().toString().trim();
            if (displayName.isEmpty()) {
                name.setError("Enter a name");
                return;
            }
            FirebaseAuth.signInForTests(uidFor(displayName), displayName);
            // The provider id is always "google.com" here, whatever providers were set. FirebaseUI
            // reports the provider actually used.
            setResult(RESULT_OK, new Intent()
                    .putExtra(IdpResponse.EXTRA_PROVIDER_ID, "google.com")
                    .putExtra(IdpResponse.EXTRA_NAME, displayName));
            finish();
        });
        layout.addView(title);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /** 32 hex digits from the name, e.g. the same for every sign-in as "Ann". */
    static String uidFor(String displayName) {
        return UUID.nameUUIDFromBytes(displayName.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}
