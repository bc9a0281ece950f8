/*
 * Shows one search term's map results in three swipeable pages, each a FragmentSearchMapList that
 * queries a differently ordered index: by date, by likes and by downloads. The term comes from
 * PREF_USER and is also shown in the header. The first page searches on its own when its view is
 * created. The other two start their search the first time their page is selected, and
 * FragmentSearchMapList.search() ignores repeat selections. Two listeners keep the pager and the
 * tab strip on the same position, each reacting to a change made by the other.
 */
package com.lorrodex.mcpe.FolderMap;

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
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivityMapSearchList extends AppCompatActivity {

    private ImageView image_view_back;
    private CustomViewPager custom_view_pager;
    private TabLayout tab_layout;
    private VPAdapter vpAdapter;
    private PREF_USER _prefUSER;
    private AdView ad_view;
    private TextView text_view_search;
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_searchlist);

        image_view_back = (ImageView) findViewById(R.id.image_view_back);
        custom_view_pager = (CustomViewPager) findViewById(R.id.custom_view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        text_view_search = (TextView) findViewById(R.id.text_view_search);

        StatusBarUtil ST = new StatusBarUtil(this);
        ST.setStatusBarColorByResource(R.color.white, false);
        _prefUSER = new PREF_USER(this);

        // The saved term is shown in parentheses, so a search for castle reads (castle).
        text_view_search.setText("(" + _prefUSER.getUserSearch() + ")");

        image_view_back.setOnClickListener(_view -> {
            finish();
        });

        tab_layout.setEnabled(false);

        custom_view_pager = (CustomViewPager) findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);

        // With this behavior only the visible page is resumed; the other pages stay created but
        // paused.
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Inside the fragment the order string is appended to the index name, so it must match an
        // existing index suffix: DATE, LIKES or DOWNLOADS.
        FragmentSearchMapList fragmentContent_latest = new FragmentSearchMapList(_prefUSER.getUserSearch(),"DATE", ActivityMapSearchList.this);
        FragmentSearchMapList fragmentContent_build = new FragmentSearchMapList(_prefUSER.getUserSearch(),"LIKES", ActivityMapSearchList.this);
        FragmentSearchMapList fragmentContent_contents = new FragmentSearchMapList(_prefUSER.getUserSearch(),"DOWNLOADS", ActivityMapSearchList.this);

        vpAdapter.addFragment(fragmentContent_latest);
        vpAdapter.addFragment(fragmentContent_build);
        vpAdapter.addFragment(fragmentContent_contents);

        custom_view_pager.setAdapter(vpAdapter);
        // A limit of 3 covers all three pages, so no page is destroyed when moving between tabs
        // and each keeps the list it has already loaded.
        custom_view_pager.setOffscreenPageLimit(3);
        custom_view_pager.setCurrentItem(0);
        // Page 0 has no search() call here because the DATE fragment already searched in its
        // onCreateView.
        custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (pos == 0) {
                    custom_view_pager.setCurrentItem(0);
                    tab_layout.selectTab(tab_layout.getTabAt(pos));
                } else if (pos == 1) {
                    custom_view_pager.setCurrentItem(1);
                    fragmentContent_build.search();
                    tab_layout.selectTab(tab_layout.getTabAt(pos));
                } else if (pos == 2) {
                    custom_view_pager.setCurrentItem(2);
                    fragmentContent_contents.search();
                    tab_layout.selectTab(tab_layout.getTabAt(pos));
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }
        });

        // Tapping a tab moves the pager, and the pager listener then selects that same tab again;
        // because it is already the current tab, that call only reaches onTabReselected.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int _position = tab.getPosition();
                if (_position == 0) {
                    custom_view_pager.setCurrentItem(0);
                } else if (_position == 1) {
                    custom_view_pager.setCurrentItem(1);
                } else if (_position == 2) {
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
