/*
 * A page of the map list for one category. The category string given to the constructor becomes
 * the filter of a MapListLoader created with each new view. loadList fetches at most once until
 * setEverVisible(false) clears the flag.
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderMap.FragmentList.Module.MapListLoader;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

public class FragmentMapTemplate extends Fragment {

    protected View view;
    private String category;
    private boolean everVisible = false;
    protected MapListLoader mapListLoader;
    protected String order;

    public FragmentMapTemplate(String category) {
        super();
        this.category = category;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        mapListLoader = new MapListLoader(requireActivity(), view, category);
        // A fresh view has an empty list, so the flag is cleared to let the next loadList fetch
        // into it.
        everVisible = false;
        return view;
    }

    public void loadList() {
        if (this.mapListLoader != null && !this.everVisible) {
            // The sort order is read from preferences at each fetch, so a changed order takes
            // effect on the next one.
            this.order = new PREF_USER(getContext()).getUserOrder();
            this.mapListLoader.loadInitialDataWithFireStore(order);
            this.everVisible = true;
        }
    }

    public void setEverVisible(boolean everVisible) {
        this.everVisible = everVisible;
    }
}
