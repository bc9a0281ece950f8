/*
 * Bottom sheet that asks the user to open this app's settings. The no button just closes it. The
 * yes button launches the app details screen for this package with request code 545, then closes
 * the sheet.
 */
package com.lorrodex.mcpe.Dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

public class Dialog_Permission extends BottomSheetDialogFragment {

    private Activity activity;

    public Dialog_Permission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lets the fragment manager re-create the sheet; activity then stays null until onCreateView.
     */
    public Dialog_Permission() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission, container, false);
        // A copy the system re-creates gets no activity; it is shown by that activity, its host.
        if (activity == null) activity = requireActivity();

        CardView noBtn = view.findViewById(R.id.noBtn);
        CardView yesBtn = view.findViewById(R.id.yesBtn);

        noBtn.setOnClickListener(view1 -> {
            dismiss();
        });

        TextView yesText = view.findViewById(R.id.yesText);
        TextView noText = view.findViewById(R.id.noText);
        TextView title = view.findViewById(R.id.title);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The package: URI makes the settings app open this app's own details page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
                    // The result goes to the activity's onActivityResult with code 545, not to
                    // this fragment.
                    activity.startActivityForResult(intent, 545);
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    activity.startActivityForResult(intent, 545);
                    dismiss();
                }
            }
        });

        return view;
    }


}
