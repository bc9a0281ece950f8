/*
 * Wires the screen's report icon to a report flow for one item identified by collection and id.
 * The constructor finds image_view_report in the activity and calls setReport, which builds a map
 * with the collection and id; each tap opens a DialogReport, and the chosen reason index is turned
 * into a fixed label under "report" before the map is written as a new document in the "REPORT"
 * collection, with a toast on success or failure.
 */
package com.lorrodex.mcpe.FolderPublic.Report;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.Dialog.Report.DialogReport;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.Map;

public class Report {

    private Activity activity;
    private ImageView image_view_report;

    private String collection;
    private String id;

    public Report(Activity activity, String collection, String id) {
        this.activity = activity;
        // The activity's layout must contain image_view_report, since its click listener is set
        // right away.
        image_view_report = activity.findViewById(R.id.image_view_report);

        this.id = id;
        this.collection = collection;

        // db is a field initializer, which runs before this constructor body, so it is ready when
        // setReport uses it.
        setReport();
    }

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private void setReport() {
        // Created once and shared by every tap, so a later report reuses it and the "report" value
        // is replaced by the new choice; an index outside 0 to 4 leaves whatever label was there
        // before, or none.
        final Map<String, Object> data = new HashMap<>();
        data.put("collection", collection);
        data.put("id", id);

        image_view_report.setOnClickListener(v -> {
            DialogReport dialog_report = new DialogReport(activity);
            dialog_report.setOnClick(new DialogREPORT.selectClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 0) {
                        data.put("report", "반복적인콘텐츠");
                    } else if (position == 1) {
                        data.put("report", "혐오감");
                    } else if (position == 2) {
                        data.put("report", "광고성 콘텐츠");
                    } else if (position == 3) {
                        data.put("report", "음란물");
                    } else if (position == 4) {
                        data.put("report", "저작권 문제");
                    }
                    dialog_report.dismiss();
                    // document() with no id creates a new auto-id document each time, so repeated
                    // reports add entries rather than overwrite one.
                    db.collection("REPORT").document().set(data)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(activity, activity.getString(R.string.success_to_submit), Toast.LENGTH_SHORT).show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(activity, activity.getString(R.string.failed_to_submit), Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            });
            // The cast requires the activity to be a FragmentActivity.
            dialog_report.show(((FragmentActivity)activity).getSupportFragmentManager(), dialog_report.getTag());
        });
    }
}
