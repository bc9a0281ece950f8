/*
 * Keeps the text being composed plus a chosen font and color. The two horizontal lists report
 * clicks back through onFontSelected and onColorSelected, which store the choice and restyle the
 * edit field as a live preview. The Done card then reads the field and hands text, font and color
 * to the listener, finding one in the host activity if none was set. Because getInstance reuses
 * one object and onCreateView never resets the selections, a font or color picked in one showing
 * is still selected the next time.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter.FontAdapter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter.TextColorAdapter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.AddTextFragmentListener;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

/**
 * Dialog for typing a text and picking its font and color. "Done" sends all three to the listener
 * and closes the dialog.
 */
public class AddTextFragment extends DialogFragment implements FontAdapter.FontAdapterClickListener, TextColorAdapter.ColorAdapterListener {

    /**
     * One instance is kept for the whole process and reused, like ShapeFragment.
     */
    @SuppressLint("StaticFieldLeak")
    static AddTextFragment instance;

    AddTextFragmentListener listener;
    EditText edit_text_add_text;
    RecyclerView recycler_view_font, recycler_color;
    MaterialCardView material_card_view_done;

    /**
     * Defaults are the first entries of both lists (white, the default font); the adapters
     * report the stored selections again when they bind.
     */
    int colorSelected = Color.parseColor("#FFFFFF");
    Typeface typefaceSelected = Typeface.DEFAULT;

    /**
     * Should be called before "Done" is pressed; otherwise the host activity is used when it
     * implements the listener.
     */
    public void setListener(AddTextFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the shared object on the first call only; later calls return it, so its listener and
     * last selections survive a dismiss and carry into the next showing.
     */
    public static AddTextFragment getInstance() {
        if (instance == null)
            instance = new AddTextFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the dialog adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);

        edit_text_add_text = (EditText) view.findViewById(R.id.edit_text_add_text);

        recycler_view_font = (RecyclerView) view.findViewById(R.id.recycler_view_font);
        // Item changes do not resize either list, so RecyclerView need not measure it again on
        // updates.
        recycler_view_font.setHasFixedSize(true);
        recycler_view_font.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        recycler_color = (RecyclerView) view.findViewById(R.id.recycler_color);
        recycler_color.setHasFixedSize(true);
        recycler_color.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        material_card_view_done = (MaterialCardView) view.findViewById(R.id.material_card_view_done);

        // The platform's own families; the order is the index kept in previousFontPosition.
        ArrayList<Typeface> typefaceArrayList = new ArrayList<>();
        typefaceArrayList.add(Typeface.DEFAULT);
        typefaceArrayList.add(Typeface.DEFAULT_BOLD);
        typefaceArrayList.add(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        typefaceArrayList.add(Typeface.SERIF);
        typefaceArrayList.add(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        typefaceArrayList.add(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        typefaceArrayList.add(Typeface.MONOSPACE);
        typefaceArrayList.add(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));

        // Both adapters get this fragment as their click listener, which is how picks reach
        // onFontSelected and onColorSelected.
        recycler_view_font.setAdapter(new FontAdapter(getContext(), this, typefaceArrayList));
        recycler_color.setAdapter(new TextColorAdapter(getContext(), this));

        // Closing only dismisses: the listener is not called, but the stored font and color stay
        // on the shared instance.
        view.findViewById(R.id.relative_layout_close).setOnClickListener(v -> dismiss());

        material_card_view_done.setOnClickListener(v -> {
            // Falls back to the host activity only when no listener was set; once taken it stays
            // in the field, so later showings keep using it.
            if (listener == null && getActivity() instanceof AddTextFragmentListener)
                listener = (AddTextFragmentListener) getActivity();
            if (listener != null)
                listener.onAddTextButtonClick(typefaceSelected, edit_text_add_text.getText().toString(), colorSelected);
            // Dismisses even when no listener was found, and in that case the typed text is
            // dropped.
            dismiss();
        });

        return view;
    }

    @Override
    public void onFontSelected(Typeface typeface) {
        // Stores the font for Done and shows it in the field. edit_text_add_text is set before the
        // adapters are created, so it exists when a pick arrives.
        typefaceSelected = typeface;
        edit_text_add_text.setTypeface(typeface);
    }

    @Override
    public void onColorSelected(int color) {
        colorSelected = color;
        edit_text_add_text.setTextColor(color);
    }
}
