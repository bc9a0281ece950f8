/*
 * Dialog for picking a banner dye. It builds the dye list from BannerItemData, shows it through
 * BannerDyeChooserAdapter, forwards the tapped dye's name to the listener from setOnClick and then
 * closes. The listener has to be set before the user taps a row.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class BannerDyeChooserDialog extends DialogFragment {
    /*interface*/
    private selectClickListener setOnClickListener;
    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    /*main*/
    private View view;
    private RecyclerView recycler_view;

    public static BannerDyeChooserDialog newInstance() {
        return new BannerDyeChooserDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_dye, container, false);

        /*size*/
        if (getDialog() != null && getDialog().getWindow() != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            // The title feature is removed before any content is attached, since a later
            // requestFeature call throws.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The transparent background is inset by 200 pixels at the top and bottom only.
            InsetDrawable inset = new InsetDrawable(back, 0, 200, 0, 200);
            getDialog().getWindow().setBackgroundDrawable(inset);
        }

        recycler_view = view.findViewById(R.id.recycler_view);
        // A new BannerItemData is built on every view creation, so each time the dialog opens it
        // shows a freshly built list.
        ArrayList<BannerColorItem> bannerColorsArrayList = new BannerItemData().getBannerColorsArrayList();

        BannerDyeChooserAdapter adapter = new BannerDyeChooserAdapter(bannerColorsArrayList, requireActivity());
        // Dismissing after forwarding makes a single tap both report the dye and close the
        // chooser.
        adapter.setOnClick(dye -> {
            setOnClickListener.onClick(dye);
            dismiss();
        });

        recycler_view.setAdapter(adapter);
        return view;
    }

    public interface selectClickListener {
        void onClick(String dye);
    }
}
