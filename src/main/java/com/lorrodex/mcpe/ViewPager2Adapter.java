/*
 * Feeds a ViewPager2 from a list of fragments held by this adapter: addFragment appends,
 * getItemCount reports the list size, and createFragment returns the stored instance at that
 * index.
 */
package com.lorrodex.mcpe;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * ViewPager2 adapter over a list of fragments, shown in the order they were added.
 */
public class ViewPager2Adapter extends FragmentStateAdapter {

    private final ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same stored instance each time it is asked for a position, so a position
        // must stay below getItemCount, and an index past the end throws.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentArrayList.size();
    }

    public void addFragment(Fragment fragment) {
        fragmentArrayList.add(fragment);
    }
}
