/*
 * Bottom sheet that asks the user to pick one of five report reasons and passes the chosen index
 * to a listener. onCreateDialog sets the layout, keeps the five radio buttons mutually exclusive
 * by hand and records the chosen index in position; tapping the report card sends that index only
 * when one was picked, otherwise it shows a toast. The sheet does not dismiss itself on report, so
 * the listener decides when to close it.
 */
package com.lorrodex.mcpe.FolderPublic.Report;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

public class DialogREPORT extends BottomSheetDialogFragment {

    /**
     * 5 means nothing is selected yet; a radio click sets 0 to 4.
     */
    private int position = 5;

    private CardView card_view_report, card_view_cancel;
    private RadioButton radio_0, radio_1, radio_2, radio_3, radio_4;

    private Activity activity;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; a dialog
     * built this way has no activity set.
     */
    public DialogREPORT() {
    }

    public DialogREPORT(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be set through setOnClick before the report card is tapped with a selection, since it
     * is called without a null check.
     */
    private selectClickListener selectClickListener;
    public interface selectClickListener {
        void onClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClick(selectClickListener listener) {
        this.selectClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog modalBottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        modalBottomSheetDialog.setContentView(R.layout.dialog_report);

        card_view_report = modalBottomSheetDialog.findViewById(R.id.card_view_report);
        card_view_cancel = modalBottomSheetDialog.findViewById(R.id.card_view_cancel);
        radio_0 = modalBottomSheetDialog.findViewById(R.id.radio_0);
        radio_1 = modalBottomSheetDialog.findViewById(R.id.radio_1);
        radio_2 = modalBottomSheetDialog.findViewById(R.id.radio_2);
        radio_3 = modalBottomSheetDialog.findViewById(R.id.radio_3);
        radio_4 = modalBottomSheetDialog.findViewById(R.id.radio_4);

        card_view_cancel.setOnClickListener(v -> dismiss());

        // Each handler checks its own button, unchecks the other four and stores its index, so
        // exactly one reason stays selected.
        radio_0.setOnClickListener(v -> {
            radio_0.setChecked(true);
            radio_1.setChecked(false);
            radio_2.setChecked(false);
            radio_3.setChecked(false);
            radio_4.setChecked(false);
            position = 0;
        });
        radio_1.setOnClickListener(v -> {
            radio_0.setChecked(false);
            radio_1.setChecked(true);
            radio_2.setChecked(false);
            radio_3.setChecked(false);
            radio_4.setChecked(false);
            position = 1;
        });
        radio_2.setOnClickListener(v -> {
            radio_0.setChecked(false);
            radio_1.setChecked(false);
            radio_2.setChecked(true);
            radio_3.setChecked(false);
            radio_4.setChecked(false);
            position = 2;
        });
        radio_3.setOnClickListener(v -> {
            radio_0.setChecked(false);
            radio_1.setChecked(false);
            radio_2.setChecked(false);
            radio_3.setChecked(true);
            radio_4.setChecked(false);
            position = 3;
        });
        radio_4.setOnClickListener(v -> {
            radio_0.setChecked(false);
            radio_1.setChecked(false);
            radio_2.setChecked(false);
            radio_3.setChecked(false);
            radio_4.setChecked(true);
            position = 4;
        });

        card_view_report.setOnClickListener(v -> {
            // The sentinel check keeps the listener from firing before any reason is picked.
            if (position != 5) {
                selectClickListener.onClick(position);
            } else {
                Toast.makeText(requireActivity(), getString(R.string.please_select_item), Toast.LENGTH_SHORT).show();
            }
        });
        return modalBottomSheetDialog;
    }
}
