/*
 * Shows results for the saved query on three swipeable pages. Each page is a
 * FragmentSearchSEEDList for that query with one order key: 'DATE', 'LIKES' or 'DOWNLOADS', in
 * that order. The query comes from PREF_USER, where ActivitySEEDSearch stored it just before
 * starting this screen. Swiping to the second or third page calls search() on that page's fragment
 * and selects the matching tab. Tapping a tab moves the pager, which then runs the same page
 * logic.
 */
package com.lorrodex.mcpe.FolderSeed;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivitySEEDSearchList extends AppCompatActivity {

    private PREF_USER _prefUSER;
    private ImageView image_view_back;
    private TextView text_view_search;

    private TabLayout tab_layout;
    private CustomViewPager custom_view_pager;

    private VPAdapter vpAdapter;
    private AdView ad_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_searchlist);

        image_view_back = findViewById(R.id.image_view_back);
        custom_view_pager = findViewById(R.id.custom_view_pager);
        tab_layout = findViewById(R.id.tab_layout);
        text_view_search = findViewById(R.id.text_view_search);

        _prefUSER = new PREF_USER(this);
        // The query is shown in parentheses; for example, a saved 'village' reads '(village)'.
        text_view_search.setText("(" + _prefUSER.getUserSearch() + ")");

        image_view_back.setOnClickListener(view -> finish());

        tab_layout.setEnabled(false);


        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // All three pages get the same query, read from preferences at creation; only the order
        // key differs.
        FragmentSearchSEEDList fragmentContent_popular = new FragmentSearchSEEDList(_prefUSER.getUserSearch(), "DATE", this);
        FragmentSearchSEEDList fragmentContent_build = new FragmentSearchSEEDList(_prefUSER.getUserSearch(), "LIKES", this);
        FragmentSearchSEEDList fragmentContent_contents = new FragmentSearchSEEDList(_prefUSER.getUserSearch(), "DOWNLOADS", this);

        vpAdapter.addFragment(fragmentContent_popular);
        vpAdapter.addFragment(fragmentContent_build);
        vpAdapter.addFragment(fragmentContent_contents);

        custom_view_pager.setAdapter(vpAdapter);
        // Three pages with a limit of three keeps all of them alive, so the three fragment locals
        // used by the listener below stay attached pages.
        custom_view_pager.setOffscreenPageLimit(3);
        custom_view_pager.setCurrentItem(0);

        custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 1 and 2 call search(); selecting page 0 only syncs the tab. The
                // initial setCurrentItem(0) runs before this listener is added, so nothing here
                // fires at start-up.
                if (position == 0) {
                    custom_view_pager.setCurrentItem(0);
                    tab_layout.selectTab(tab_layout.getTabAt(position));
                } else if (position == 1) {
                    custom_view_pager.setCurrentItem(1);

                    fragmentContent_build.search();
                    tab_layout.selectTab(tab_layout.getTabAt(position));
                } else if (position == 2) {
                    custom_view_pager.setCurrentItem(2);
                    fragmentContent_contents.search();
                    tab_layout.selectTab(tab_layout.getTabAt(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap only moves the pager; any search() call then comes from onPageSelected
                // above.
                int position = tab.getPosition();
                if (position == 0) {
                    custom_view_pager.setCurrentItem(0);
                } else if (position == 1) {
                    custom_view_pager.setCurrentItem(1);
                } else if (position == 2) {
                    custom_view_pager.setCurrentItem(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }
}
