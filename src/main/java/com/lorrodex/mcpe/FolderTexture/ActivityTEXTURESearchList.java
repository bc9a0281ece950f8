/*
 * Lists search results for the saved search text on three pages ordered by DATE, LIKES and
 * DOWNLOADS, each a FragmentSearchTEXTUREList given the text and its order key. Swiping to the
 * LIKES or DOWNLOADS page calls that fragment's search() and selects the matching tab. Tapping a
 * tab moves the pager, which then takes the same swipe path. This screen never calls search() on
 * the DATE page.
 */
package com.lorrodex.mcpe.FolderTexture;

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

public class ActivityTEXTURESearchList extends AppCompatActivity {

    private PREF_USER _prefUSER;
    private AdView ad_view;

    private TabLayout tab_layout;

    private ImageView image_view_back;

    private TextView text_view_search;

    private CustomViewPager custom_view_pager;

    private VPAdapter vpAdapter;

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
        // The header shows the saved text in parentheses, e.g. "(stone)".
        text_view_search.setText("(" + _prefUSER.getUserSearch() + ")");
        image_view_back.setOnClickListener(v -> finish());

        tab_layout.setEnabled(false);

        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // Page indices follow the addFragment order below: 0 is DATE, 1 is LIKES and 2 is
        // DOWNLOADS. The listener below uses these locals by index, not by their variable names.
        FragmentSearchTEXTUREList fragmentContent_date = new FragmentSearchTEXTUREList(_prefUSER.getUserSearch(), "DATE", ActivityTEXTURESearchList.this);
        FragmentSearchTEXTUREList fragmentContent_build = new FragmentSearchTEXTUREList(_prefUSER.getUserSearch(), "LIKES", ActivityTEXTURESearchList.this);
        FragmentSearchTEXTUREList fragmentContent_contents = new FragmentSearchTEXTUREList(_prefUSER.getUserSearch(), "DOWNLOADS", ActivityTEXTURESearchList.this);

        vpAdapter.addFragment(fragmentContent_date);
        vpAdapter.addFragment(fragmentContent_build);
        vpAdapter.addFragment(fragmentContent_contents);

        custom_view_pager.setAdapter(vpAdapter);
        // A limit of three keeps all three result pages alive at once.
        custom_view_pager.setOffscreenPageLimit(3);
        custom_view_pager.setCurrentItem(0);
        custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages 1 and 2 call search() each time they are selected, so going back to one
                // runs its search again; page 0 calls no search() here.
                if (i == 0) {
                    custom_view_pager.setCurrentItem(0);
                    tab_layout.selectTab(tab_layout.getTabAt(i));
                } else if (i == 1) {
                    custom_view_pager.setCurrentItem(1);
                    fragmentContent_build.search();
                    tab_layout.selectTab(tab_layout.getTabAt(i));
                } else if (i == 2) {
                    custom_view_pager.setCurrentItem(2);
                    fragmentContent_contents.search();
                    tab_layout.selectTab(tab_layout.getTabAt(i));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A tab tap only moves the pager; the search and the tab selection for that index then
        // happen in the page listener above.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (pos == 0) {
                    custom_view_pager.setCurrentItem(0);
                } else if (pos == 1) {
                    custom_view_pager.setCurrentItem(1);
                } else if (pos == 2) {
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
