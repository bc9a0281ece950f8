/*
 * Shows a bottom sheet grid of background colors and hands the picked one to a registered
 * listener. The Context constructor loads the skin preferences, and onCreateView seeds the pending
 * name from them. The adapter's callback then overwrites the pending name and color whenever a
 * cell is clicked or the checked cell is bound. Pressing the select card passes the pending pair
 * to the listener and closes the sheet; the close control only dismisses it.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Color;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.R;

public class DialogSkinBackgroundColor extends BottomSheetDialogFragment {
    private RecyclerView recycler_view_color;
    private MaterialCardView material_card_view_select;
    private PREF_CONTENTS _prefCONTENTS;
    private View view;
    private RelativeLayout relative_layout_close;
    private OnColorChooseListener onColorChooseListener;
    /**
     * Pending selection; it stays 0 until the adapter reports a cell, since only the name is read
     * from preferences.
     */
    private int colorResourceIDTemp;
    private String colorNameTemp;

    public interface OnColorChooseListener {
        void onSuccess (String colorName, int colorResourceID);
    }

    public void setOnColorChooseListener (OnColorChooseListener onColorChooseListener) {
        this.onColorChooseListener = onColorChooseListener;
    }

    public DialogSkinBackgroundColor (Context context) {
        // Opens the preference store named SKIN, which onCreateView reads for the saved color
        // name.
        this._prefCONTENTS = new PREF_CONTENTS(context, "SKIN");
    }

    public DialogSkinBackgroundColor () {
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its preferences and its listener, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView (
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        this.view = inflater.inflate(R.layout.dialog_choose_color, container, false);

        colorNameTemp = _prefCONTENTS.getSkinBackgroundColor();

        relative_layout_close = view.findViewById(R.id.relative_layout_close);
        recycler_view_color = view.findViewById(R.id.recycler_view_color);
        material_card_view_select = view.findViewById(R.id.material_card_view_select);

        // Five columns, so the ten colors from the adapter fill two rows.
        recycler_view_color.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recycler_view_color.setAdapter(new SkinBackgroundColorChooserAdapter(getContext(), (colorName, colorResourceID) -> {
            {
                colorNameTemp = colorName;
                colorResourceIDTemp = colorResourceID;
            }
        }));
        material_card_view_select.setOnClickListener(view -> {
            // Sends whatever pair the adapter last reported, or the saved name with color 0 if no
            // cell has been reported yet.
            onColorChooseListener.onSuccess(colorNameTemp, colorResourceIDTemp);
            dismiss();
        });
        relative_layout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dismiss();
            }
        });

        return view;
    }
}
