/*
 * Shows a bottom sheet listing the version strings passed to the constructor and hands the one the
 * user taps to a selectClickListener. Build it with the list constructor and call setOnClick
 * before it is shown. onCreateView wraps the list in a VersionChooserAdapter and relays that
 * adapter's clicks to this dialog's listener. Tapping a row does not close the sheet; only the
 * close control dismisses it.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog.Version;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class DialogVersion extends BottomSheetDialogFragment {

    private View view;



    private RecyclerView recycler_view;
    private selectClickListener setOnClickListener;
    private ArrayList<String> versionsArrayList;





    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }
    /**
     * The list is kept as passed and is only read when the view is built.
     */
    public DialogVersion(ArrayList<String> versionsArrayList) {
        this.versionsArrayList = versionsArrayList;
    }

    /**
     * This constructor leaves both the list and the listener null.
     */
    public DialogVersion() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its list and its listener, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_choose_language, container, false);

         recycler_view = view.findViewById(R.id.recycler_view);

        VersionChooserAdapter versionChooserAdapter = new VersionChooserAdapter(versionsArrayList, requireActivity(), recycler_view);
        // The lambda reads setOnClickListener when a row is tapped, so setOnClick must have been
        // called by then.
        versionChooserAdapter.setOnClick(s -> {
            setOnClickListener.onClick(s);
        });
        ((TextView) view.findViewById(R.id.text_view_title)).setText(R.string.choose_version);
        view.findViewById(R.id.relative_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogVersion.this.dismiss();
            }
        });
        recycler_view.setAdapter(versionChooserAdapter);


        return view;
    }
    public interface selectClickListener {

        void onClick(String s);
    }
}
