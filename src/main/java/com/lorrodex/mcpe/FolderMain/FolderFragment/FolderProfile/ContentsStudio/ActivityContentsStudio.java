package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.ViewPager2Adapter;

/**
 * The signed-in user's uploads: one tab for the published ones, one for those under review.
 */
public class ActivityContentsStudio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_contents_studio);

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

        // Pages appear in the order added, which has to match tabTitles below: published first,
        // then in review.
        ViewPager2Adapter viewPager2Adapter = new ViewPager2Adapter(this);
        viewPager2Adapter.addFragment(new FragmentPUBLISHEDList(this));
        viewPager2Adapter.addFragment(new FragmentREVIEWList(this));

        ViewPager2 view_pager = findViewById(R.id.view_pager);
        // The pager keeps no saved state either: it would look for the pages that were not restored.
        view_pager.setSaveEnabled(false);
        view_pager.setAdapter(viewPager2Adapter);

        TabLayout tab_layout = findViewById(R.id.tab_layout);
        int[] tabTitles = {R.string.studio_published, R.string.studio_in_review};
        // tabTitles holds one title per page; a third page without a third title would index past
        // the array.
        new TabLayoutMediator(tab_layout, view_pager, (tab, position) -> tab.setText(tabTitles[position])).attach();
    }
}
