/*
 * Shows results for the user's saved search term in three pages, each a FragmentSearchMapList for
 * that term sorted by "DATE", "LIKES" or "DOWNLOADS". The term is read from PREF_USER and also
 * shown in the header in parentheses. A tab listener moves the pager to the chosen page and calls
 * search() on the second and third pages' fragments when their tabs are selected.
 */
package com.lorrodex.mcpe.FolderPublic;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.FolderMap.FragmentSearchMapList;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ListActivitySearch extends AppCompatActivity {

    private AdView ad_view;
    private ImageView image_view_back;
    private TextView text_view_search;
    private TabLayout tab_layout;
    private CustomViewPager custom_view_pager;
    private VPAdapter vpAdapter;

    /**
     * Never read in the code here.
     */
    private Long mLastClickTime = 0L;
    /**
     * Set to the chosen tab's index by the tab listener.
     */
    private int lastPage = 0;

    //Setup Preferences
    private PREF_USER _prefUSER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_list_search);

        ad_view = findViewById(R.id.ad_view);
        image_view_back = findViewById(R.id.image_view_back);
        custom_view_pager = findViewById(R.id.custom_view_pager);
        tab_layout = findViewById(R.id.tab_layout);

        // Uses the request object shared through MainActivity rather than building a new one.
        ad_view.loadAd(MainActivity.adRequest);


        text_view_search = findViewById(R.id.text_view_search);
        _prefUSER = new PREF_USER(this);
        // With a stored term of abc, for example, the header reads (abc).
        text_view_search.setText("("+ _prefUSER.getUserSearch() + ")");

        image_view_back.setOnClickListener(view -> finish());
        tab_layout.setEnabled(false);
        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page either, so it opens on the first tab, as the tab bar does.
        custom_view_pager.setSaveEnabled(false);

        // Pages are added in tab order, so page index and tab index match: 0 is DATE, 1 is LIKES
        // and 2 is DOWNLOADS.
        vpAdapter = new VPAdapter(getSupportFragmentManager(), 1);
        // Each fragment gets the same search term and this activity, and differs only in the sort
        // key.
        FragmentSearchMapList fragmentContent_recently = new FragmentSearchMapList(_prefUSER.getUserSearch(), "DATE", this);
        FragmentSearchMapList fragmentContent_build = new FragmentSearchMapList(_prefUSER.getUserSearch(), "LIKES", this);
        FragmentSearchMapList fragmentContent_contents = new FragmentSearchMapList(_prefUSER.getUserSearch(), "DOWNLOADS", this);



        vpAdapter.addFragment(fragmentContent_recently);
        vpAdapter.addFragment(fragmentContent_build);
        vpAdapter.addFragment(fragmentContent_contents);

        custom_view_pager.setAdapter(vpAdapter);
        custom_view_pager.setPagingEnabled(false);
        custom_view_pager.setOffscreenPageLimit(3);
        custom_view_pager.setCurrentItem(0);
        custom_view_pager.setOffscreenPageLimit(2);


        // The tab's index is used directly as the pager index, so tabs and pages must stay in the
        // same order.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                //Remember The Last PagerPosition
                lastPage = position;


                // The DATE page only switches pages here; the LIKES and DOWNLOADS pages also call
                // search() each time their tab is selected.
                if (position == 0) {
                    custom_view_pager.setCurrentItem(0);

                } else if (position == 1) {
                    custom_view_pager.setCurrentItem(1);
                    fragmentContent_build.search();

                } else if (position == 2) {
                    custom_view_pager.setCurrentItem(2);
                    fragmentContent_contents.search();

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
