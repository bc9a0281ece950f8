/*
 * Builds a screen that shows the saved search term and three pages of results for it, sorted by
 * "DATE", "LIKES" and "DOWNLOADS". The pager and the tab bar drive each other. Picking a tab moves
 * the pager to the page with the same index. A page change selects the matching tab and, on pages
 * 1 and 2, calls search() on that page's fragment. Page 0 gets no search() call from here.
 */
package com.lorrodex.mcpe.FolderSkin;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivitySKINSearchList extends AppCompatActivity {

    private AdView ad_view;
    private TextView text_view_search;
    private PREF_USER _prefUSER;
    private VPAdapter vpAdapter;
    private TabLayout tab_layout;
    private CustomViewPager custom_view_pager;
    private ImageView image_view_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_list_search);
        image_view_back = findViewById(R.id.image_view_back);
        custom_view_pager = findViewById(R.id.custom_view_pager);
        tab_layout = findViewById(R.id.tab_layout);
        text_view_search = findViewById(R.id.text_view_search);

        _prefUSER = new PREF_USER(this);
        // The term is wrapped in parentheses for display, so a saved search of cat shows as (cat).
        text_view_search.setText("(" + _prefUSER.getUserSearch() + ")");

        image_view_back.setOnClickListener(v -> finish());

        tab_layout.setEnabled(false);


        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed. The
        // other pages are kept but stay paused.
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // All three pages run the same query and differ only in the sort key. The order in which
        // they are added below sets their page indexes 0, 1 and 2, which both listeners rely on.
        FragmentSearchSKIN fragmentContent_new = new FragmentSearchSKIN(_prefUSER.getUserSearch(), "DATE", this);
        FragmentSearchSKIN fragmentContent_build = new FragmentSearchSKIN(_prefUSER.getUserSearch(), "LIKES", this);
        FragmentSearchSKIN fragmentContent_contents = new FragmentSearchSKIN(_prefUSER.getUserSearch(), "DOWNLOADS", this);

        vpAdapter.addFragment(fragmentContent_new);
        vpAdapter.addFragment(fragmentContent_build);
        vpAdapter.addFragment(fragmentContent_contents);
        custom_view_pager.setAdapter(vpAdapter);
        // There are only three pages, so a limit of 3 keeps every page alive once it has been
        // created.
        custom_view_pager.setOffscreenPageLimit(3);
        custom_view_pager.setCurrentItem(0);
        custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // selectTab fires the tab listener, which asks the pager for the page it is
                // already on. That asks for no page change, so the two listeners do not keep
                // calling each other.
                if(position == 0)
                {
                    custom_view_pager.setCurrentItem(0);
                    TabLayout.Tab firstTab = tab_layout.getTabAt(position);
                    tab_layout.selectTab(firstTab);
                }
                else if(position == 1)
                {
                    custom_view_pager.setCurrentItem(1);
                    // The query runs again each time this page is selected, not only the first
                    // time.
                    fragmentContent_build.search();
                    TabLayout.Tab firstTab = tab_layout.getTabAt(position);
                    tab_layout.selectTab(firstTab);

                }
                else if(position == 2)
                {
                    custom_view_pager.setCurrentItem(2);
                    fragmentContent_contents.search();

                    TabLayout.Tab firstTab = tab_layout.getTabAt(position);
                    tab_layout.selectTab(firstTab);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab index equals the page index. Any tab beyond index 2 does nothing.
                if(tab.getPosition() == 0)
                {
                    custom_view_pager.setCurrentItem(0);
                }
                else if(tab.getPosition() == 1)
                {
                    custom_view_pager.setCurrentItem(1);
                }
                else if(tab.getPosition() == 2)
                {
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
