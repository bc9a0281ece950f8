/*
 * Bottom sheet that lets the host pick one of six server categories. On creation it reads the
 * current category from the arguments, gives that button #000000 text and the others #707070. Each
 * button tap sends a one-hot choice to the host through SortSystem, repaints the buttons the same
 * way and dismisses the sheet. The host must implement SortSystem, because onAttach casts the
 * context to it, and arguments must be set before the dialog is created. The close icon shuts the
 * dialog without reporting any choice.
 */
package com.lorrodex.mcpe.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

public class Dialog_Server extends BottomSheetDialogFragment {

    /**
     * Host callback assigned in onAttach. Attach runs before onCreateDialog, so the click
     * listeners can rely on it.
     */
    SortSystem sortSystem;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass returns a BottomSheetDialog, so the cast holds. The content view must be
        // set before findViewById can find the buttons.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_server);

        // The close icon, wired below to close the sheet without choosing.
        ImageView closeBtn = dialog.findViewById(R.id.closeBtn);

        // The order of these six buttons (all, survival, minigame, skyblock, murder, prison) is
        // the order of the applySort booleans and of the keys choose_0 to choose_5.
        TextView allBtn = dialog.findViewById(R.id.allBtn);
        TextView survivalBtn = dialog.findViewById(R.id.survivalBtn);
        TextView minigameBtn = dialog.findViewById(R.id.minigameBtn);
        TextView skyblockBtn = dialog.findViewById(R.id.skyblockBtn);
        TextView murderBtn = dialog.findViewById(R.id.murderBtn);
        TextView prisonBtn = dialog.findViewById(R.id.prisonBtn);


        // getArguments returns null when no Bundle was set, and the reads below would then throw
        // NullPointerException.
        Bundle bundle = getArguments();

        // A missing choose_0 defaults to true, so a bundle with none of these keys highlights the
        // all button.
        boolean choose_0 = bundle.getBoolean("choose_0", true);
        boolean choose_1 = bundle.getBoolean("choose_1", false);
        boolean choose_2 = bundle.getBoolean("choose_2", false);
        boolean choose_3 = bundle.getBoolean("choose_3", false);
        boolean choose_4 = bundle.getBoolean("choose_4", false);
        boolean choose_5 = bundle.getBoolean("choose_5", false);
        int choose_6 = bundle.getInt("choose_6", 0);
        int choose_7 = bundle.getInt("choose_7", 0);
        int choose_8 = bundle.getInt("choose_8", 0);
        int choose_9 = bundle.getInt("choose_9", 0);
        int choose_10 = bundle.getInt("choose_10", 0);
        int choose_11 = bundle.getInt("choose_11", 0);

        // The first true flag wins: if choose_0 and choose_2 are both true, only all is
        // highlighted. If all six are false, no branch runs and the layout's own colors remain.
        if (choose_0) {
            allBtn.setTextColor(Color.parseColor("#000000"));

            survivalBtn.setTextColor(Color.parseColor("#707070"));
            minigameBtn.setTextColor(Color.parseColor("#707070"));
            skyblockBtn.setTextColor(Color.parseColor("#707070"));
            murderBtn.setTextColor(Color.parseColor("#707070"));
            prisonBtn.setTextColor(Color.parseColor("#707070"));

        } else if (choose_1) {
            allBtn.setTextColor(Color.parseColor("#707070"));
            survivalBtn.setTextColor(Color.parseColor("#000000"));
            minigameBtn.setTextColor(Color.parseColor("#707070"));
            skyblockBtn.setTextColor(Color.parseColor("#707070"));
            murderBtn.setTextColor(Color.parseColor("#707070"));
            prisonBtn.setTextColor(Color.parseColor("#707070"));

        } else if (choose_2) {
            allBtn.setTextColor(Color.parseColor("#707070"));
            survivalBtn.setTextColor(Color.parseColor("#707070"));
            minigameBtn.setTextColor(Color.parseColor("#000000"));
            skyblockBtn.setTextColor(Color.parseColor("#707070"));
            murderBtn.setTextColor(Color.parseColor("#707070"));
            prisonBtn.setTextColor(Color.parseColor("#707070"));

        } else if (choose_3) {
            allBtn.setTextColor(Color.parseColor("#707070"));
            survivalBtn.setTextColor(Color.parseColor("#707070"));
            minigameBtn.setTextColor(Color.parseColor("#707070"));
            skyblockBtn.setTextColor(Color.parseColor("#000000"));
            murderBtn.setTextColor(Color.parseColor("#707070"));
            prisonBtn.setTextColor(Color.parseColor("#707070"));

        } else if (choose_4) {
            allBtn.setTextColor(Color.parseColor("#707070"));
            survivalBtn.setTextColor(Color.parseColor("#707070"));
            minigameBtn.setTextColor(Color.parseColor("#707070"));
            skyblockBtn.setTextColor(Color.parseColor("#707070"));
            murderBtn.setTextColor(Color.parseColor("#000000"));
            prisonBtn.setTextColor(Color.parseColor("#707070"));

        } else if (choose_5) {
            allBtn.setTextColor(Color.parseColor("#707070"));
            survivalBtn.setTextColor(Color.parseColor("#707070"));
            minigameBtn.setTextColor(Color.parseColor("#707070"));
            skyblockBtn.setTextColor(Color.parseColor("#707070"));
            murderBtn.setTextColor(Color.parseColor("#707070"));
            prisonBtn.setTextColor(Color.parseColor("#000000"));

        }


        // Each option listener uses the same order: report the choice, repaint so that only the
        // tapped button gets #000000, then dismiss.
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The six arguments are one-hot and map by position to the buttons, so all sends
                // true first, matching bundle key choose_0.
                sortSystem.applySort(true, false, false, false, false, false);
                allBtn.setTextColor(Color.parseColor("#000000"));
                survivalBtn.setTextColor(Color.parseColor("#707070"));
                minigameBtn.setTextColor(Color.parseColor("#707070"));
                skyblockBtn.setTextColor(Color.parseColor("#707070"));
                murderBtn.setTextColor(Color.parseColor("#707070"));
                prisonBtn.setTextColor(Color.parseColor("#707070"));
                // The fragment's dismiss removes the fragment from its manager as well as closing
                // the dialog.
                dismiss();
            }
        });

        survivalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true second position selects survival, matching choose_1.
                sortSystem.applySort(false, true, false, false, false, false);
                allBtn.setTextColor(Color.parseColor("#707070"));
                survivalBtn.setTextColor(Color.parseColor("#000000"));
                minigameBtn.setTextColor(Color.parseColor("#707070"));
                skyblockBtn.setTextColor(Color.parseColor("#707070"));
                murderBtn.setTextColor(Color.parseColor("#707070"));
                prisonBtn.setTextColor(Color.parseColor("#707070"));
                dismiss();
            }
        });

        minigameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true third position selects minigame, matching choose_2.
                sortSystem.applySort(false, false, true, false, false, false);
                allBtn.setTextColor(Color.parseColor("#707070"));
                survivalBtn.setTextColor(Color.parseColor("#707070"));
                minigameBtn.setTextColor(Color.parseColor("#000000"));
                skyblockBtn.setTextColor(Color.parseColor("#707070"));
                murderBtn.setTextColor(Color.parseColor("#707070"));
                prisonBtn.setTextColor(Color.parseColor("#707070"));
                dismiss();
            }
        });

        skyblockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true fourth position selects skyblock, matching choose_3.
                sortSystem.applySort(false, false, false, true, false, false);

                allBtn.setTextColor(Color.parseColor("#707070"));
                survivalBtn.setTextColor(Color.parseColor("#707070"));
                minigameBtn.setTextColor(Color.parseColor("#707070"));
                skyblockBtn.setTextColor(Color.parseColor("#000000"));
                murderBtn.setTextColor(Color.parseColor("#707070"));
                prisonBtn.setTextColor(Color.parseColor("#707070"));
                dismiss();
            }
        });
        murderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true fifth position selects murder, matching choose_4.
                sortSystem.applySort(false, false, false, false, true, false);

                allBtn.setTextColor(Color.parseColor("#707070"));
                survivalBtn.setTextColor(Color.parseColor("#707070"));
                minigameBtn.setTextColor(Color.parseColor("#707070"));
                skyblockBtn.setTextColor(Color.parseColor("#707070"));
                murderBtn.setTextColor(Color.parseColor("#000000"));
                prisonBtn.setTextColor(Color.parseColor("#707070"));
                dismiss();
            }
        });

        prisonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true sixth position selects prison, matching choose_5.
                sortSystem.applySort(false, false, false, false, false, true);
                allBtn.setTextColor(Color.parseColor("#707070"));
                survivalBtn.setTextColor(Color.parseColor("#707070"));
                minigameBtn.setTextColor(Color.parseColor("#707070"));
                skyblockBtn.setTextColor(Color.parseColor("#707070"));
                murderBtn.setTextColor(Color.parseColor("#707070"));
                prisonBtn.setTextColor(Color.parseColor("#000000"));

                dismiss();
            }
        });

        // Closing makes no applySort call, so the host's current sort stays as it was.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the BottomSheetDialog directly, unlike the option buttons, which call
                // the fragment's dismiss.
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * The parameter names start at choose_1, though the first position matches bundle key
     * choose_0. Implementers receive exactly one true value from this dialog.
     */
    public interface SortSystem {
        void applySort(boolean choose_1, boolean choose_2, boolean choose_3, boolean choose_4, boolean choose_5, boolean choose_6);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement SortSystem, so the
        // failure comes at attach rather than on the first tap.
        sortSystem = (SortSystem) context;
    }
}
