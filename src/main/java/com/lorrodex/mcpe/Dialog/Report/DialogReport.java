/*
 * Bottom sheet that asks the user to choose one of five report reasons and hands the chosen index
 * to a listener. Each radio button's handler unchecks the other four and records its own index in
 * position; the report card calls the listener from setOnClick only once a choice exists and
 * otherwise shows a toast. The listener is held only by this instance, so setOnClick must run
 * before the report card is tapped.
 */
package com.lorrodex.mcpe.Dialog.Report;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPublic.Report.DialogREPORT;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.R;

public class DialogReport extends BottomSheetDialogFragment {
    private View view;
    private Activity activity;
    /**
     * Holds 0 to 4 for the radio button last tapped; its starting value lies outside that range.
     */
    private int position = 5;
    private DialogProgressLoading dialog_progress_loading;
    private CardView card_view_report, card_view_cancel;
    private RadioButton radio_0, radio_1, radio_2, radio_3, radio_4;
    private DialogREPORT.selectClickListener selectClickListener;

    /**
     * The activity is only stored; the no-argument constructor below is what the framework uses
     * when it re-creates the fragment.
     */
    public DialogReport(Activity activity) {
        this.activity = activity;
    }

    public DialogReport() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its listener, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    /**
     * Takes the listener interface declared in DialogREPORT, not the selectClickListener declared
     * in this class; it receives the index 0 to 4 when the report card is tapped.
     */
    public void setOnClick(DialogREPORT.selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface selectClickListener {
        void onClick(int position);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_report, container, false);
        card_view_report = view.findViewById(R.id.card_view_report);
        card_view_cancel = view.findViewById(R.id.card_view_cancel);
        radio_0 = view.findViewById(R.id.radio_0);
        radio_1 = view.findViewById(R.id.radio_1);
        radio_2 = view.findViewById(R.id.radio_2);
        radio_3 = view.findViewById(R.id.radio_3);
        radio_4 = view.findViewById(R.id.radio_4);

        // The close area and the cancel card both dismiss without calling the listener.
        view.findViewById(R.id.relative_layout_close).setOnClickListener(v -> dismiss());

        card_view_cancel.setOnClickListener(v -> dismiss());

        // The buttons are kept exclusive by hand: each handler checks its own button, clears the
        // other four and stores its index, so after any tap only the tapped button is checked;
        // tapping radio_3, for example, leaves position at 3.
        radio_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(true);
                radio_1.setChecked(false);
                radio_2.setChecked(false);
                radio_3.setChecked(false);
                radio_4.setChecked(false);
                position = 0;
            }
        });

        radio_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(true);
                radio_2.setChecked(false);
                radio_3.setChecked(false);
                radio_4.setChecked(false);
                position = 1;
            }
        });

        radio_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(false);
                radio_2.setChecked(true);
                radio_3.setChecked(false);
                radio_4.setChecked(false);
                position = 2;
            }
        });

        radio_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(false);
                radio_2.setChecked(false);
                radio_3.setChecked(true);
                radio_4.setChecked(false);
                position = 3;
            }
        });

        radio_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(false);
                radio_2.setChecked(false);
                radio_3.setChecked(false);
                radio_4.setChecked(true);
                position = 4;
            }
        });

        // position 5 means nothing has been selected yet
        card_view_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 5) {
                    // This handler does not dismiss the sheet, so it stays open after the listener
                    // runs unless something else closes it.
                    selectClickListener.onClick(position);
                } else {
                    // With no choice made the sheet stays open and a short toast asks for a
                    // selection.
                    Toast.makeText(requireActivity(), getString(R.string.please_select_item), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
}
