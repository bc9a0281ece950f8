/*
 * Bottom sheet that builds a fixed list of five guide difficulty levels and shows them through
 * GuideDifficultyChooserAdapter. It passes the adapter's selection on to its own listener. The
 * forwarding lambda reads setOnClickListener when a row is tapped, not when the view is built, so
 * setOnClick may be called before or after onCreateView, as long as it comes before a tap.
 * Choosing a level does not close the sheet; only the close button dismisses it.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog.Guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class GuideDifficultyChooserDialog extends BottomSheetDialogFragment {

    private RecyclerView recycler_view;
    private View view;
    private selectClickListener setOnClickListener;

    /**
     * Fragments are recreated through a public no-argument constructor, so one must exist.
     */
    public GuideDifficultyChooserDialog() {

    }

    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_difficulty_chooser, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        ArrayList<GuideDifficultyItem> filterItemArrayList = new ArrayList<>();
        // Levels 1 to 5 match their star counts, e.g. level 4 is labelled with " (★★★★)". These
        // numbers are what the adapter compares with the stored difficulty.
        filterItemArrayList.add(new GuideDifficultyItem(getString(R.string.beginner).concat(" (★)"), 1));
        filterItemArrayList.add(new GuideDifficultyItem(getString(R.string.basic).concat(" (★★)"), 2));
        filterItemArrayList.add(new GuideDifficultyItem(getString(R.string.intermeidate).concat(" (★★★)"), 3));
        filterItemArrayList.add(new GuideDifficultyItem(getString(R.string.advanced).concat(" (★★★★)"), 4));
        filterItemArrayList.add(new GuideDifficultyItem(getString(R.string.master).concat(" (★★★★★)"), 5));
        GuideDifficultyChooserAdapter filterChooserAdapter = new GuideDifficultyChooserAdapter(filterItemArrayList, requireActivity());
        // Forwards the name and difficulty unchanged; the outer listener is looked up at tap time.
        filterChooserAdapter.setOnClick((itemName, itemFilter) -> setOnClickListener.onClick(itemName, itemFilter));
        // The close control is the only place in this sheet that calls dismiss.
        view.findViewById(R.id.relative_layout_close).setOnClickListener(v -> dismiss());
        recycler_view.setAdapter(filterChooserAdapter);
        return view;
    }

    public interface selectClickListener {
        void onClick(String itemName, int itemFilter);
    }
}
