/*
 * Bottom sheet that inflates a version list and a progress indicator, and makes the indicator
 * visible as soon as the view is built. No adapter is attached here, and setOnClick only stores
 * the listener.
 */
package com.lorrodex.mcpe.FolderUpload.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorrodex.mcpe.R;

public class VersionFragment extends BottomSheetDialogFragment {


    VersionFragment instance;
    RecyclerView recycler_view_version;
    private CircularProgressIndicator circular_progress_indicator;


    /**
     * instance is an ordinary field, not a static one, so each VersionFragment makes a second
     * fragment on its first call and returns that same fragment on every later call.
     */
    public VersionFragment newInstance() {
        if (instance == null) {
            instance = new VersionFragment();
        }
        return instance;
    }

    private selectClickListener setOnClickListener;

    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_version, container, false);
        recycler_view_version = view.findViewById(R.id.recycler_view_version);
        circular_progress_indicator = view.findViewById(R.id.circular_progress_indicator);
        circular_progress_indicator.setVisibility(View.VISIBLE);


        return view;

    }

    public interface selectClickListener {

        /**
         * Reports a chosen entry as a name and value pair.
         */
        void onClick(String name, String value);
    }


}
