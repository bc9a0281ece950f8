/*
 * Fragment that shows one category of skins through a SkinListLoader built on its own inflated
 * view. onCreateView makes the loader. loadList then fetches the first page in the user's saved
 * order at most once, until setEverVisible(false) allows another fetch.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderSkin.FragmentList.Module.SkinListLoader;
import com.lorrodex.mcpe.R;

public class FragmentSkinTemplate extends Fragment {

    private String category;
    protected View view;
    protected String order;


    public FragmentSkinTemplate(String category) {
        this.category = category;
    }
    private boolean everVisible = false;
    protected SkinListLoader mapListLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        mapListLoader = new SkinListLoader(requireActivity(), view, category);
        // A freshly made view has no rows yet, so the next loadList call must fetch again.
        everVisible = false;
        return view;
    }

    public void loadList() {
        // The loader is null until onCreateView runs, so an earlier call does nothing and leaves
        // everVisible false.
        if (mapListLoader != null && !everVisible) {
            order = new PREF_USER(getContext()).getUserOrder();
            mapListLoader.loadInitialDataWithFireStore(order);
            everVisible = true;
        }
    }

    public void setEverVisible(boolean visible) {
        everVisible = visible;
    }
}
