/*
 * Shows a bottom sheet with a three-column grid of upload categories and turns a tap on a cell
 * into the matching CategoryDialogHelper action. The order of the list sets each item's index. The
 * adapter reports that index when a cell is tapped, and the switch in the click listener maps it
 * back to an action, so the list and the switch must change together. The close icon dismisses the
 * sheet.
 */
package com.lorrodex.mcpe.FolderDialog.UPLOAD_DIALOG;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderUpload.Helper.CategoryDialogHelper;
import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class DialogUploadContent extends BottomSheetDialogFragment {

    private View view;
    private RecyclerView recycler_view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //Inflate Layout
        view = inflater.inflate(R.layout.dialog_upload_content, container, false);

        //Assign variable
        recycler_view = view.findViewById(R.id.recycler_view);


        //Custom Item
        List<MainItem> list = new ArrayList<>();
        // Index 0 is the map category, and each later add takes the next index; indices 0 to 5
        // here are exactly the cases the click listener switches on.
        list.add(new MainItem(getResources().getString(R.string.map), R.drawable.main_home_map, "#FCD6D0"));
        list.add(new MainItem(getResources().getString(R.string.skin), R.drawable.main_home_skin, "#FFFCCC"));
        list.add(new MainItem(getResources().getString(R.string.seed), R.drawable.main_home_seed, "#E2F9C1"));
        list.add(new MainItem(getResources().getString(R.string.mod), R.drawable.main_home_mod, "#C1E3F5"));
        list.add(new MainItem(getResources().getString(R.string.texture), R.drawable.main_home_texture, "#DBC6D6"));
        // The last item, index 5, has no helper action, and tapping it only shows a
        // not-yet-available toast.
        list.add(new MainItem(getResources().getString(R.string.prepare), R.drawable.home_prepare, "#DBC6D6"));


        //Initialize
        int column_count = 3;
        // With 3 columns, the six items fill two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), column_count);
        UploadContentItemAdapter itemAdapter = new UploadContentItemAdapter(list, requireActivity());

        //Click Listener
        itemAdapter.setSetOnClickListener(i -> {
            // A new helper is built on each tap, and it gets the activity and the sheet's dialog
            // as getDialog returns it at that moment.
            CategoryDialogHelper helper = new CategoryDialogHelper(requireActivity(), getDialog());
            switch (i) {

                case 0:
                helper.performMAP();
                break;

                case 1:
                helper.performSKIN();
                break;

                case 2:
                helper.performSEED();
                break;

                case 3:
                helper.performMOD();
                break;

                case 4:
                helper.performTEXTURE();
                break;

                case 5:
                Toast.makeText(requireContext(), R.string.not_yet_available, Toast.LENGTH_SHORT).show();
                break;


            }
        });

        //Start Initialize
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setAdapter(itemAdapter);

        //Close Dialog
        view.findViewById(R.id.image_view_close).setOnClickListener(v -> dismiss());

        return view;
    }
}
