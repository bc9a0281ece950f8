/*
 * Shows the saved game version and lets the user pick another from a list stored in Firestore. The
 * saved version from PREF_UPLOAD is shown at once. The Firestore document VERSIONS/versions is
 * then read asynchronously, and its "version" array is turned into a reversed string list. The
 * card's click listener is set only after a successful read of an existing document, so before
 * that, or after a failure, tapping the card opens nothing. A selection is shown and saved through
 * PREF_UPLOAD.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.Dialog.Version.DialogVersion;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadVersionModule {
    private MaterialCardView material_card_view_version;
    private TextView text_view_version;
    private AppCompatActivity appCompatActivity;
    private PREF_UPLOAD _prefUPLOAD;

    public UploadVersionModule(UploadContentContainer uploadContentContainer) {
        this.appCompatActivity = uploadContentContainer.getAppCompatActivity();
        this._prefUPLOAD = uploadContentContainer.getPREFUpload();
        initViews();
        initFeatures();
    }


    private void initViews() {
        material_card_view_version = appCompatActivity.findViewById(R.id.material_card_view_version);
        text_view_version = appCompatActivity.findViewById(R.id.text_view_version);
    }

    private void initFeatures() {
        // A blank saved version leaves whatever text the layout sets.
        if (!_prefUPLOAD.getVersion().isBlank()) {
            text_view_version.setText(_prefUPLOAD.getVersion());
        }

        FirebaseFirestore.getInstance()
                .collection("VERSIONS")
                .document("versions")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot snapshot = task.getResult();
                        if (snapshot.exists()) {
                            Object versionData = snapshot.get("version");

                            ArrayList<String> versionList = new ArrayList<>();
                            // A missing or non-list field yields an empty list, and non-String
                            // entries are skipped, so the dialog only ever receives strings.
                            if (versionData instanceof List<?>) {
                                List<?> list = (List<?>) versionData;
                                for (Object item : list) {
                                    if (item instanceof String) {
                                        versionList.add((String) item);
                                    }
                                }
                            }
                            // Reversal puts the last stored entry first; for example,
                            // ["1.19","1.20","1.21"] becomes ["1.21","1.20","1.19"].
                            Collections.reverse(versionList);
                            material_card_view_version.setOnClickListener(v -> {
                                // Each tap builds a new dialog over the same list, which was
                                // fetched once.
                                DialogVersion dialogVersion = new DialogVersion(versionList);
                                dialogVersion.show(appCompatActivity.getSupportFragmentManager(), dialogVersion.getTag());

                                dialogVersion.setOnClick(selectedVersion -> {
                                    // A blank selection leaves the dialog open and saves nothing.
                                    if (!selectedVersion.isBlank()) {
                                        text_view_version.setText(selectedVersion);
                                        // Saves through a new PREF_UPLOAD instance rather than the
                                        // _prefUPLOAD field.
                                        PREF_UPLOAD pref = new PREF_UPLOAD(appCompatActivity);
                                        pref.saveVersion(selectedVersion);
                                        dialogVersion.dismiss();
                                    }
                                });
                            });
                        }
                    }

                });
    }
}
