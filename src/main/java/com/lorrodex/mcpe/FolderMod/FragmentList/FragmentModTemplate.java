/*
 * Fragment base shared by the category lists: it inflates the list layout and gives it, with its
 * category string, to a ModListLoader. loadList fetches the first page only once per view, reading
 * the sort order from user preferences. setEverVisible(false) allows the next loadList to reload
 * it.
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderMod.FragmentList.Module.ModListLoader;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

public class FragmentModTemplate extends Fragment {

    protected String order;
    /**
     * Guards loadList so the first page is fetched once until it is cleared.
     */
    private boolean everVisible = false;
    private String category;
    protected ModListLoader modListLoader;
    protected View view;

    public FragmentModTemplate(String category) {
        this.category = category;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        modListLoader = new ModListLoader(requireActivity(), view, category);
        // A recreated view gets a new loader, so the next loadList must fetch again.
        everVisible = false;

        return view;
    }

    public void loadList() {
        // Before onCreateView has run there is no loader, and the call does nothing.
        if (modListLoader != null) {

            // ONLY FOR FIRST TIME
            if (!everVisible) {
                PREF_USER pref_user = new PREF_USER(getContext());
                order = pref_user.getUserOrder(); // DATE - LIKES - DOWNLOADS

                modListLoader.loadInitialDataWithFireStore(order);
                everVisible = true;
            }
        }
    }

    /**
     * Passing false makes the next loadList reread the order preference and reload the list from
     * its first page.
     */
    public void setEverVisible(boolean state) {
        everVisible = state;
    }
}
