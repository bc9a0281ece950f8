/*
 * Shows a dialog that pages through a list of image addresses, opening at a chosen page and
 * closing from its close button. The constructor stores the list and start page and shows the
 * dialog at once, so building the object is the only call a caller makes; DialogImageViewerAdapter
 * supplies one page per address.
 */
package com.lorrodex.mcpe.Dialog.ImageViewer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.lorrodex.mcpe.FolderUtil.FixedViewPager;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class DialogImageViewer {
    private Activity activity;
    private Dialog dialog;
    private FixedViewPager fixed_view_pager;
    private ImageView image_view_close;
    private DialogImageViewerAdapter previewActivityAdapter;
    private ArrayList<String> previewItemArrayListString;
    private int nTh;

    /**
     * nTh is the zero-based page to open on; with three addresses, 2 opens the last one.
     */
    public DialogImageViewer(Activity activity, ArrayList<String> previewItemArrayListString, int nTh) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.previewItemArrayListString = previewItemArrayListString;
        this.nTh = nTh;
        ShowDialog();
    }

    public void ShowDialog() {
        if (this.activity != null) {
            this.dialog.setContentView(R.layout.dialog_image_viewer);
            // A color value of 0 is fully transparent, so the window draws no background of its
            // own behind the layout.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.fixed_view_pager = this.dialog.findViewById(R.id.fixed_view_pager);
            this.image_view_close = this.dialog.findViewById(R.id.image_view_close);

            this.dialog.create();
            this.dialog.show();
            // setCurrentItem comes after setAdapter because the pager has no pages to move to
            // until an adapter is attached.
            this.previewActivityAdapter = new DialogImageViewerAdapter(this.activity.getApplicationContext(), this.previewItemArrayListString);
            this.fixed_view_pager.setAdapter(this.previewActivityAdapter);
            this.fixed_view_pager.setCurrentItem(nTh);

            this.image_view_close.setOnClickListener(v -> dialog.dismiss());

        }
    }
}
