/*
 * Dialog that lets the user pick a banner design. When its view is created it turns off the title,
 * sets a transparent inset window background, loads the design list from BannerItemData and hands
 * it to BannerDesignChooserAdapter. A row tap sends the design name to the listener set with
 * setOnClick, and the dialog then dismisses itself. The caller must set that listener before a row
 * is tapped.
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

public class BannerDesignChooserDialog extends DialogFragment {
    /*interface*/
    private selectClickListener setOnClickListener;
    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    /*main*/
    private View view;
    private RecyclerView recycler_view;

    public static BannerDesignChooserDialog newInstance() {
        return new BannerDesignChooserDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_design, container, false);

        /*size*/
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Window setup happens here, before the dialog shows its content, because
            // requestFeature only works before content is added.
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // InsetDrawable takes its insets in pixels, so the transparent background is inset by
            // 200 px at the top and bottom and by none at the sides.
            InsetDrawable inset = new InsetDrawable(back, 0, 200, 0, 200);
            getDialog().getWindow().setBackgroundDrawable(inset);
        }

        recycler_view = view.findViewById(R.id.recycler_view);
        ArrayList<BannerDesignItem> bannerDesignArrayList = new BannerItemData().getBannerDesignArrayList();
        bannerDesignArrayList.remove(0);

        BannerDesignChooserAdapter adapter = new BannerDesignChooserAdapter(bannerDesignArrayList, requireActivity());
        // The name is forwarded first and dismiss comes after, so the caller gets the choice while
        // the dialog is still attached.
        adapter.setOnClick(dye -> {
            setOnClickListener.onClick(dye);
            dismiss();
        });

        recycler_view.setAdapter(adapter);
        return view;
    }

    public interface selectClickListener {
        void onClick(String design);
    }
}
