/*
 * Shows a bottom sheet for one upload under review. onCreateView reads title, content-type and
 * thumbnail from the fragment arguments, fills in the title, maps the type key to its display
 * string and loads the thumbnail. The close area dismisses the sheet. Set the arguments before the
 * sheet is shown, because they are read only when its view is built.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.DialogDOWNLOAD;
import com.lorrodex.mcpe.R;

/**
 * Bottom sheet for one upload that is still under review: its thumbnail, title and type with a
 * note that it is not published yet. It reads the same arguments as DialogDOWNLOAD.
 */
public class DialogREVIEW extends BottomSheetDialogFragment {

    private final Activity activity;

    private DialogDOWNLOAD.selectClickListener selectClickListener;

    /**
     * The framework recreates fragments through a public no-argument constructor. A sheet built
     * this way has no activity.
     */
    public DialogREVIEW() {
        this.activity = null;
    }

    public DialogREVIEW(Activity activity) {
        this.activity = activity;
    }

    /**
     * Kept for the host; an upload under review has no delete, share or open action yet.
     */
    public void setOnClick(DialogDOWNLOAD.selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_review, container, false);

        Bundle data = getArguments();
        // Missing arguments or missing keys fall back to empty strings, so the switch below always
        // gets a non-null value to match.
        String title = data != null ? data.getString("title", "") : "";
        String type = data != null ? data.getString("content-type", "") : "";
        String thumbnail = data != null ? data.getString("thumbnail", "") : "";

        TextView text_view_title = view.findViewById(R.id.text_view_title);
        TextView text_view_type = view.findViewById(R.id.text_view_type);
        ImageView image_view = view.findViewById(R.id.image_view);

        text_view_title.setText(title);
        // A type outside these six keys, or an empty one, leaves the type text as the layout
        // defines it.
        switch (type) {
            case "MAP":
                text_view_type.setText(R.string.map);
                break;
            case "SKIN":
                text_view_type.setText(R.string.skin);
                break;
            case "SEED":
                text_view_type.setText(R.string.seed);
                break;
            case "TEXTURE":
                text_view_type.setText(R.string.texture);
                break;
            case "MOD":
                text_view_type.setText(R.string.mod);
                break;
            case "GUIDE":
                text_view_type.setText(R.string.guide);
                break;
        }
        // The load is bound to this fragment, so it stops when the sheet goes away.
        Glide.with(this).load(thumbnail).into(image_view);

        view.findViewById(R.id.relative_layout_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
