/*
 * Shows the results for the query saved in PREF_USER as two pages of FragmentSearchSERVERList,
 * sorted by "DATE" and by "LIKES". The pager and the tab layout are kept in step: a page change
 * selects the matching tab, and a tab tap moves the pager. The likes page runs its search each
 * time it becomes the selected page, while the date page gets no search call from here. A banner
 * ad is loaded from the request held in MainActivity, and the header shows the query in brackets.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivitySERVERSearchList extends AppCompatActivity {

        private PREF_USER _prefUSER;

        private AdView ad_view;
        private ImageView image_view_back;
        private CustomViewPager custom_view_pager;
        private TabLayout tab_layout;
        private TextView text_view_search;
        private VPAdapter vpAdapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // Saved fragment state is not restored: the pages take constructor arguments, so they
                // are always built fresh below.
                super.onCreate(null);
                setContentView(R.layout.activity_searchlist_server);

                /**
                 * Find Views By Id
                 */

                ad_view = findViewById(R.id.ad_view);
                image_view_back = findViewById(R.id.image_view_back);
                custom_view_pager = findViewById(R.id.custom_view_pager);
                tab_layout = findViewById(R.id.tab_layout);
                // Uses the shared ad request kept as a static field of MainActivity rather than
                // building a new one.
                ad_view.loadAd(MainActivity.adRequest);
                text_view_search = findViewById(R.id.text_view_search);

                /**
                 * Pref User | Set Search Name
                 */

                _prefUSER = new PREF_USER(this);

                // Wraps the saved query in brackets, for example "skyblock" is shown as
                // "(skyblock)".
                text_view_search.setText("(" + _prefUSER.getUserServerSearch() + ")");

                /**
                 * Back
                 */

                image_view_back.setOnClickListener(v -> {
                        finish();
                });

                /**
                 * Tab Layout - Disable
                 */

                tab_layout.setEnabled(false);

                /**
                 * View Pager
                 */

                custom_view_pager = findViewById(R.id.custom_view_pager);
                // The pager keeps no saved page: a restored page would load before its views exist.
                custom_view_pager.setSaveEnabled(false);
                vpAdapter = new VPAdapter(getSupportFragmentManager(), 1);

                /**
                 * Fragment Menu Search List
                 */

                FragmentSearchSERVERList fragmentSearchDate = new FragmentSearchSERVERList(_prefUSER.getUserServerSearch(), "DATE", this);
                FragmentSearchSERVERList fragmentSearchLikes = new FragmentSearchSERVERList(_prefUSER.getUserServerSearch(), "LIKES", this);

                /**
                 * Add Fragment to ViewPagerAdapter
                 */

                vpAdapter.addFragment(fragmentSearchDate);
                vpAdapter.addFragment(fragmentSearchLikes);

                /**
                 * Adapter to custom_view_pager
                 */

                custom_view_pager.setAdapter(vpAdapter);
                // A limit of two with only two pages keeps both fragments alive while the user
                // swipes between them.
                custom_view_pager.setOffscreenPageLimit(2);
                custom_view_pager.setCurrentItem(0);
                custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                                // Only positions 0 and 1 are handled, matching the two pages added
                                // above; a third page would need a branch here and in the tab
                                // listener.
                                if (position == 0) {
                                        custom_view_pager.setCurrentItem(0);
                                        tab_layout.selectTab(tab_layout.getTabAt(position));
                                } else if (position == 1) {
                                        custom_view_pager.setCurrentItem(1);
                                        // Runs again on every visit to the likes page, not just
                                        // the first, so returning to it repeats the search.
                                        fragmentSearchLikes.search();
                                        // Selecting the tab fires the tab listener, which moves
                                        // the pager to the same position the pager already shows.
                                        tab_layout.selectTab(tab_layout.getTabAt(position));
                                }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                });

                /**
                 * Set Tab Layout Component Listener
                 */

                tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                                int count = tab.getPosition();
                                // Tab indexes map one to one to page indexes; a tab with no
                                // matching branch leaves the pager unchanged.
                                if (count == 0) {
                                        custom_view_pager.setCurrentItem(0);
                                } else if (count == 1) {
                                        custom_view_pager.setCurrentItem(1);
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
