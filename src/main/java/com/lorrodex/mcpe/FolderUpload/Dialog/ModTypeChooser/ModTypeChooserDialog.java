/*
 * Bottom sheet offering two mod types, each paired with a file extension, and showing them through
 * ModTypeChooserAdapter. The adapter highlights the type whose extension matches the stored file
 * type and reports taps. This sheet forwards them to its own listener, which it reads when a row
 * is tapped, so setOnClick only has to be called before a tap. Picking a type leaves the sheet
 * open; the close button dismisses it.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog.ModTypeChooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ModTypeChooserDialog extends BottomSheetDialogFragment {
    private RecyclerView recycler_view;
    private View view;
    private selectClickListener setOnClickListener;
    private boolean isUpload = false;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public ModTypeChooserDialog() {

    }

    public void setOnClick(ModTypeChooserDialog.selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_mod_type_chooser, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        ArrayList<ModTypeItem> modTypeItemArrayList = new ArrayList<>();
        // The second argument is the extension string that the adapter compares with the stored
        // file type and passes back on tap, e.g. the script entry reports ".mcpack".
        modTypeItemArrayList.add(new ModTypeItem(getString(R.string.addon), ".mcaddon"));
        modTypeItemArrayList.add(new ModTypeItem(getString(R.string.script), ".mcpack"));
        ModTypeChooserAdapter filterChooserAdapter = new ModTypeChooserAdapter(modTypeItemArrayList, requireActivity());
        // Passes the name and extension through unchanged to the listener set on this sheet.
        filterChooserAdapter.setOnClick((itemName, itemFilter) -> setOnClickListener.onClick(itemName, itemFilter));
        // The only path in this sheet that calls dismiss.
        view.findViewById(R.id.relative_layout_close).setOnClickListener(v -> dismiss());
        recycler_view.setAdapter(filterChooserAdapter);
        return view;
    }

    public interface selectClickListener {
        void onClick(String itemName, String itemFilter);
    }
}
