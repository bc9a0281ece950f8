package com.lorrodex.mcpe;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager adapter over a list of fragments, shown in the order they were added. The behavior
 * is passed to FragmentPagerAdapter as it is (1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).
 */
public class VPAdapter extends FragmentPagerAdapter {

    /**
     * The pager keeps fragments by position, so once a fragment has been shown, the one at that
     * position must not change.
     */
    private final ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    public VPAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions come from getCount, so they always fall within the list.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    /**
     * Must be called before the adapter is set on the pager, or the pager is told of the change
     * with notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
        fragmentArrayList.add(fragment);
    }
}
