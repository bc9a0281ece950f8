/*
 * Reads one Firestore document, chosen by collection and id, and shows its "description" field as
 * HTML in the given TextView. Once the read finishes, the progress indicator is hidden and the
 * text view is made visible. If the read fails, the document is absent or the field is null, the
 * view shows the localized "cannot find description" string with a trailing newline instead. The
 * Activity is used only to reach that string resource.
 */
package com.lorrodex.mcpe.FolderPublic.Description;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.R;

public class DescriptionHelper {
    private boolean isReadMore = false;
    private Activity activity;
    public DescriptionHelper(Activity activity){
        this.activity = activity;
    }
    public void performDescription(CircularProgressIndicator PROGRESSINDICATOR,TextView VIEW, String collection, String CONTENTS_ID){
        FirebaseFirestore FIREBASEFIRESTORE = FirebaseFirestore.getInstance();
        DocumentReference DOCUMENTREFERENCE = FIREBASEFIRESTORE.collection(collection).document(CONTENTS_ID);
        // The listener runs after the read completes, so the indicator stays on screen and the
        // text view keeps its prior state until then.
        DOCUMENTREFERENCE.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()){
               DocumentSnapshot DOCUMENTSNAPSHOT = task.getResult();
               if (DOCUMENTSNAPSHOT != null && DOCUMENTSNAPSHOT.exists() && DOCUMENTSNAPSHOT.getString("description") != null){
                    PROGRESSINDICATOR.setVisibility(View.GONE);
                    VIEW.setVisibility(View.VISIBLE);
                    VIEW.setText(Html.fromHtml(DOCUMENTSNAPSHOT.getString("description")));
                    // Without LinkMovementMethod, links from the HTML would be styled but would
                    // not respond to taps.
                    VIEW.setMovementMethod(LinkMovementMethod.getInstance());
               }else {
                   PROGRESSINDICATOR.setVisibility(View.GONE);
                   VIEW.setVisibility(View.VISIBLE);
                   VIEW.setText(activity.getResources().getString(R.string.cannot_find_description)+"\n");
               }
            }else {

                // A failed read ends the same way as a missing document or field: indicator hidden
                // and the fallback text shown.
                PROGRESSINDICATOR.setVisibility(View.GONE);
                VIEW.setVisibility(View.VISIBLE);
                VIEW.setText(activity.getResources().getString(R.string.cannot_find_description)+"\n");
            }
        });

    }

}
