/*
 * Shows the results of the user's saved search as three swipeable pages, each a
 * FragmentSearchGUIDEList given the same search text and a sort key of DATE, LIKES or READS. The
 * pager and the tab strip keep each other in step: a page swipe selects the matching tab, and a
 * tab tap moves the pager. Moving to the LIKES or READS page calls that fragment's search(). The
 * DATE page gets no such call here. All views, pages and listeners are set up once, from onCreate
 * through initialize.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivityGUIDESearchList extends AppCompatActivity {
	
	private AdView ad_view;
	private CustomViewPager custom_view_pager;
	private ImageView image_view_back;
	private PREF_USER _prefUSER;
	private TextView text_view_search;
	private TabLayout tab_layout;
	private VPAdapter vpAdapter;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// Saved fragment state is not restored: the pages take constructor arguments, so they
		// are always built fresh below.
		super.onCreate(null);
		setContentView(R.layout.activity_searchlist2);
		initialize();
	}
	
	private void initialize() {
		//AD
		ad_view = (AdView)findViewById(R.id.ad_view);
		//SETUP
		image_view_back = (ImageView)findViewById(R.id.image_view_back);
		custom_view_pager = (CustomViewPager)findViewById(R.id.custom_view_pager);
		tab_layout = (TabLayout)findViewById(R.id.tab_layout);
		// The ad request is a static field shared from MainActivity rather than built here.
		ad_view.loadAd(MainActivity.adRequest);
		text_view_search = (TextView)findViewById(R.id.text_view_search);
		_prefUSER = new PREF_USER(this);
		// The search text is shown in parentheses and is the same value each page fragment
		// receives below.
		text_view_search.setText("(" + _prefUSER.getUserSearch() + ")");
		image_view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		tab_layout.setEnabled(false);
		custom_view_pager = (CustomViewPager) findViewById(R.id.custom_view_pager);
		// The pager keeps no saved page: a restored page would load before its views exist.
		custom_view_pager.setSaveEnabled(false);
		// BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
		// state, while the other pages stay started.
		vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		// The order of addFragment calls fixes the index mapping that both listeners rely on: 0 is
		// DATE, 1 is LIKES and 2 is READS.
		FragmentSearchGUIDEList dateFragment = new FragmentSearchGUIDEList(_prefUSER.getUserSearch(), "DATE", ActivityGUIDESearchList.this);
		FragmentSearchGUIDEList likesFragment = new FragmentSearchGUIDEList(_prefUSER.getUserSearch(), "LIKES", ActivityGUIDESearchList.this);
		FragmentSearchGUIDEList readsFragment = new FragmentSearchGUIDEList(_prefUSER.getUserSearch(), "READS", ActivityGUIDESearchList.this);
		vpAdapter.addFragment(dateFragment);
		vpAdapter.addFragment(likesFragment);
		vpAdapter.addFragment(readsFragment);
		custom_view_pager.setAdapter(vpAdapter);
		// A limit of 3 with only three pages keeps every page's fragment alive, so swiping back to
		// a page does not rebuild it.
		custom_view_pager.setOffscreenPageLimit(3);
		custom_view_pager.setCurrentItem(0);
		custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// selectTab fires onTabSelected below, which asks the pager for the page it
				// already shows, so one swipe does not start a loop between the two listeners.
				if (position == 0) {
					custom_view_pager.setCurrentItem(0);
					tab_layout.selectTab(tab_layout.getTabAt(position));
				} else {
					if (position == 1) {
						custom_view_pager.setCurrentItem(1);
						likesFragment.search();
						tab_layout.selectTab(tab_layout.getTabAt(position));
					} else {
						if (position == 2) {
							custom_view_pager.setCurrentItem(2);
							readsFragment.search();
							tab_layout.selectTab(tab_layout.getTabAt(position));
						}
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab positions outside 0 to 2 fall through every branch and leave the pager where
				// it is.
				int tabIndex = tab.getPosition();
				if (tabIndex == 0) {
					custom_view_pager.setCurrentItem(0);
				} else {
					if (tabIndex == 1) {
						custom_view_pager.setCurrentItem(1);
					} else {
						if (tabIndex == 2) {
							custom_view_pager.setCurrentItem(2);
						}
					}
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
