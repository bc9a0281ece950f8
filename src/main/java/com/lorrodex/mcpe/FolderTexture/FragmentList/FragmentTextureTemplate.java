/*
 * Base fragment shared by the category fragments. Each time its view is made, it inflates the list
 * layout and creates a new TextureListLoader bound to that view and its category. The Firestore
 * load starts only when loadList is called, using the order stored in user preferences. The
 * everVisible flag gates loadList: onCreateView resets it, and setEverVisible lets the owner force
 * a reload.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderTexture.FragmentList.Module.TextureListLoader;
import com.lorrodex.mcpe.R;

public class FragmentTextureTemplate extends Fragment {

    private String category;
    protected View view;

    // Module :
    protected TextureListLoader textureListLoader;

    // Shared Preferences :
    protected String order;

    // Check if the fragment is visible to the user ('load list' blocker) :
    private boolean everVisible = false;

    public FragmentTextureTemplate(String category) {
        this.category = category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        // A new loader is made per view, so paging state from an earlier view is dropped;
        // requireActivity throws if the fragment is not attached.
        textureListLoader = new TextureListLoader(requireActivity(), view, category);
        everVisible = false;
        return view;
    }

    /**
     * Loads at most once per view until setEverVisible(false) is called; repeated calls while
     * visible are ignored.
     */
    public void loadList() {
        // Before the first onCreateView the loader is null, so the call does nothing and leaves
        // everVisible false for a later call.
        if(textureListLoader != null && !everVisible) {
            // The order is read from preferences on each load, so a changed preference takes
            // effect on the next allowed load.
            order = new PREF_USER(getContext()).getUserOrder();
            textureListLoader.loadInitialDataWithFireStore(order);
            everVisible = true;
        }
    }

    public void setEverVisible(boolean everVisible) {
        this.everVisible = everVisible;
    }
}
