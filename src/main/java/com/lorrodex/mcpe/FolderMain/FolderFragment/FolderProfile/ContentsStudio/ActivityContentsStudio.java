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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_studio);

        findViewById(R.id.image_view_back).setOnClickListener(v -> finish());

        ViewPager2Adapter viewPager2Adapter = new ViewPager2Adapter(this);
        viewPager2Adapter.addFragment(new FragmentPUBLISHEDList(this));
        viewPager2Adapter.addFragment(new FragmentREVIEWList(this));

        ViewPager2 view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(viewPager2Adapter);

        TabLayout tab_layout = findViewById(R.id.tab_layout);
        int[] tabTitles = {R.string.studio_published, R.string.studio_in_review};
        new TabLayoutMediator(tab_layout, view_pager, (tab, position) -> tab.setText(tabTitles[position])).attach();
    }
}
