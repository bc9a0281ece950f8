/*
 * Builds a bottom sheet from the guide layout and reads eight boolean flags from its arguments,
 * keys choose_0 through choose_7. It keeps the host context, cast to SortSystem on attach, as its
 * listener.
 */
package com.lorrodex.mcpe.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

public class Dialog_Guide extends BottomSheetDialogFragment {

    /**
     * Assigned in onAttach, so it is null until the fragment is attached.
     */
    SortSystem sortSystem;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_guide);

        ImageView closeBtn = dialog.findViewById(R.id.closeBtn);

        // Arguments must be set before the sheet is shown, because a null bundle makes the reads
        // below throw.
        Bundle bundle = getArguments();

        // The keys are zero-based while the variables are one-based. A missing choose_0 reads as
        // true, and every other missing key reads as false.
        boolean choose_1 = bundle.getBoolean("choose_0",true);
        boolean choose_2 = bundle.getBoolean("choose_1",false);
        boolean choose_3 = bundle.getBoolean("choose_2",false);
        boolean choose_4 = bundle.getBoolean("choose_3",false);
        boolean choose_5 = bundle.getBoolean("choose_4",false);
        boolean choose_6 = bundle.getBoolean("choose_5",false);
        boolean choose_7 = bundle.getBoolean("choose_6",false);
        boolean choose_8 = bundle.getBoolean("choose_7",false);

        return dialog;
    }

    public interface SortSystem {
        void applySort(boolean choose_1, boolean choose_2, boolean choose_3, boolean choose_4, boolean choose_5, boolean choose_6, boolean choose_7, boolean choose_8);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        sortSystem = (Dialog_Guide.SortSystem) context;
    }
}
