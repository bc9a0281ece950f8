/*
 * Shows a dialog with a three-column grid of upload categories and routes each tap to the
 * CategoryDialogHelper action for that category. onCreateView builds everything in order: it makes
 * the window background transparent, creates the helper from the hosting activity and this
 * fragment's dialog, fills the adapter from getRecyclerViewItems, and maps each tapped position to
 * a helper call. The entries in getRecyclerViewItems must stay in the same order as the switch
 * cases, because the adapter reports only bare positions.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Adapter.CategoryChooserAdapter;
import com.lorrodex.mcpe.FolderUpload.Helper.CategoryDialogHelper;
import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class CategoryChooserDialog extends DialogFragment {

    private View view;
    private RecyclerView recycler_view_category_item;
    private CategoryChooserAdapter categoryChooserAdapter;
    private PREF_UPLOAD _prefUPLOAD;
    private CategoryDialogHelper categoryDialogHelper;

    public static CategoryChooserDialog newInstance(String ConstantTag) {
        return new CategoryChooserDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_category, container, false);

        // Both checks cover a fragment that has no dialog window, in which case the background is
        // left as it is.
        if (this.getDialog() != null && this.getDialog().getWindow() != null){
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The helper is created before the click listener is registered, because that listener
        // calls it.
        categoryDialogHelper = new CategoryDialogHelper(requireActivity(), getDialog());

        _prefUPLOAD = new PREF_UPLOAD(requireActivity());

        categoryChooserAdapter = new CategoryChooserAdapter(getRecyclerViewItems());
        // With three columns, the five entries fill one full row and two slots of the next.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 3);
        recycler_view_category_item = view.findViewById(R.id.recycler_view_category_item);
        recycler_view_category_item.setLayoutManager(gridLayoutManager);
        recycler_view_category_item.setAdapter(categoryChooserAdapter);

        categoryChooserAdapter.setOnItemClickListener(position -> {
            // Positions 0 to 4 map to map, skin, seed, mod and texture, in the order
            // getRecyclerViewItems adds them; a position with no case does nothing.
            switch (position) {
                case 0: {
                    categoryDialogHelper.performMAP();
                    break;
                }
                case 1: {
                    categoryDialogHelper.performSKIN();
                    break;
                }
                case 2: {
                    categoryDialogHelper.performSEED();
                    break;
                }
                case 3: {
                    categoryDialogHelper.performMOD();
                    break;
                }
                case 4: {
                    categoryDialogHelper.performTEXTURE();
                    break;
                }
                case 5: {
                    categoryDialogHelper.performGUIDE();
                    break;
                }
            }
        });

        return view;
    }

    private ArrayList<MainItem> getRecyclerViewItems() {

        ArrayList<MainItem> MainItems = new ArrayList<>();

        // Each entry pairs a localized name, an icon and a hex color string; the adapter shows
        // only the name and the icon.
        MainItems.add(new MainItem(getResources().getString(R.string.map), R.drawable.icon_map, "#FCD6D0"));
        MainItems.add(new MainItem(getResources().getString(R.string.skin), R.drawable.icon_skin, "#FFFCCC"));
        MainItems.add(new MainItem(getResources().getString(R.string.seed), R.drawable.icon_seed, "#E2F9C1"));
        MainItems.add(new MainItem(getResources().getString(R.string.mod), R.drawable.icon_mod, "#C1E3F5"));
        MainItems.add(new MainItem(getResources().getString(R.string.texture), R.drawable.icon_texture, "#DBC6D6"));

        return MainItems;
    }

}
