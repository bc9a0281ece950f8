/*
 * Inflates the order-choice layout as a bottom sheet and looks up its close view. On attach it
 * casts the host context to OrderSystem and keeps it in the public field.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

public class CommentDeleteDialog extends BottomSheetDialogFragment {
    private View view, image_view_close;
    public OrderSystem orderSystem;

    public interface OrderSystem {
        void applyOrder ();
    }

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_choose_order, container, false);
        image_view_close = view.findViewById(R.id.image_view_close);

        return view;
    }

    @Override
    public void onAttach (@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity must implement OrderSystem, otherwise this cast throws
        // ClassCastException when the sheet attaches.
        orderSystem = (OrderSystem) context;
    }
}
