/*
 * Base fragment for the seed category tabs; each subclass only passes a category string, which
 * becomes the loader's filter. onCreateView inflates the list layout and builds a SeedListLoader
 * on it. loadList then reads the user's sort order and starts the first Firestore page, at most
 * once per view.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderSeed.FragmentList.Module.SeedListLoader;
import com.lorrodex.mcpe.R;

public class FragmentSeedTemplate extends Fragment {

    protected View view;
    protected SeedListLoader modListLoader;
    private String category;
    public FragmentSeedTemplate(String category){
        this.category = category;
    }

    /**
     * Keeps repeated loadList calls from reloading; it is cleared on each new view and by
     * setEverVisible.
     */
    private boolean everVisible = false;
    protected String order;
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        modListLoader = new SeedListLoader(requireActivity(), view, category);
        // A recreated view gets a fresh loader, so the flag is cleared to let loadList fill it.
        everVisible = false;
        return view;
    }

    /**
     * Loads at most once per view until setEverVisible(false) is called; does nothing before
     * onCreateView has built the loader.
     */
    public void loadList() {
        if(modListLoader != null &&! everVisible) {
            PREF_USER pref_user = new PREF_USER(getContext());
            order = pref_user.getUserOrder();
            modListLoader.loadInitialDataWithFireStore(order);
            everVisible = true;
        }
    }


    public void setEverVisible(boolean isEver) {
        this.everVisible = isEver;
    }
}
