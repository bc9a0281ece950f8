/*
 * Shows results for the query stored in PREF_USER on three pages sorted by date, likes and
 * downloads, each a FragmentSearchMODList added to VPAdapter in that order. Two listeners keep the
 * page index and the tab index equal. A tab selection moves the pager. A page selection selects
 * the matching tab and, for the likes and downloads pages, calls search() on that page.
 */
package com.lorrodex.mcpe.FolderMod;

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

public class ActivityMODSearchList extends AppCompatActivity {
	
	
	private ImageView image_view_back;
	private TextView text_view_search;
	private PREF_USER _prefUSER;
	private AdView ad_view;
	private TabLayout tab_layout;
	private CustomViewPager custom_view_pager;
	private VPAdapter vpAdapter;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// Saved fragment state is not restored: the pages take constructor arguments, so they
		// are always built fresh below.
		super.onCreate(null);
		setContentView(R.layout.activity_searchlist);
		image_view_back = findViewById(R.id.image_view_back);
		custom_view_pager = findViewById(R.id.custom_view_pager);
		tab_layout = findViewById(R.id.tab_layout);
		text_view_search = findViewById(R.id.text_view_search);
		
		_prefUSER = new PREF_USER(this);
		// Shows the query in parentheses; a stored search of castle reads (castle).
		text_view_search.setText("("+_prefUSER.getUserSearch()+")");
		
		image_view_back.setOnClickListener(view -> {
			finish();
		});
		
		// PREPARING THE VIEW PAGER AND TABS
		tab_layout.setEnabled(false);
		custom_view_pager = (CustomViewPager) findViewById(R.id.custom_view_pager);
		// The pager keeps no saved page: a restored page would load before its views exist.
		custom_view_pager.setSaveEnabled(false);
		// With this behavior only the current page reaches the resumed state, and the other pages
		// stop at started.
		vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		// The add order sets the page indices: 0 is DATE, 1 is LIKES and 2 is DOWNLOADS. These
		// match the tab positions the listeners compare against.
		FragmentSearchMODList recentFragment = new FragmentSearchMODList(_prefUSER.getUserSearch(),"DATE",this);
		FragmentSearchMODList mostLikedFragment = new FragmentSearchMODList(_prefUSER.getUserSearch(),"LIKES",this);
		FragmentSearchMODList mostDownloadedFragment = new FragmentSearchMODList(_prefUSER.getUserSearch(),"DOWNLOADS",this);
		vpAdapter.addFragment(recentFragment);
		vpAdapter.addFragment(mostLikedFragment);
		vpAdapter.addFragment(mostDownloadedFragment);
		custom_view_pager.setAdapter(vpAdapter);
		// A limit of 3 covers both neighbours of any page among three, so no page is torn down
		// while swiping.
		custom_view_pager.setOffscreenPageLimit(3);
		custom_view_pager.setCurrentItem(0);
		
		custom_view_pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			public void onPageScrollStateChanged(int state) { }
			
			// Pages 1 and 2 call search() each time they become selected, so returning to one runs
			// it again. Page 0 gets no such call here, and positions above 2 are ignored.
			public void onPageSelected(int position) {
				if (position == 0) {
					custom_view_pager.setCurrentItem(0);
					// Calling selectTab on the tab that is already selected fires onTabReselected,
					// which does nothing. This ends the tab, pager, tab round trip instead of
					// looping.
					tab_layout.selectTab(tab_layout.getTabAt(position));
				}
				else if (position == 1) {
					custom_view_pager.setCurrentItem(1);
					mostLikedFragment.search();
					tab_layout.selectTab(tab_layout.getTabAt(position));
				}
				else if (position == 2) {
					custom_view_pager.setCurrentItem(2);
					mostDownloadedFragment.search();
					tab_layout.selectTab(tab_layout.getTabAt(position));
				}
			}
		});
		
		tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			public void onTabSelected(TabLayout.Tab _tab) {
				int _tabPosition =_tab.getPosition();
				// Tab positions map one to one onto pages. Moving the pager triggers
				// onPageSelected above, which does any loading.
				if(_tabPosition == 0) {
					custom_view_pager.setCurrentItem(0);
				}
				else if (_tabPosition == 1) {
					custom_view_pager.setCurrentItem(1);
				}
				else if (_tabPosition == 2) {
					custom_view_pager.setCurrentItem(2);
				}
			}
			
			public void onTabUnselected(TabLayout.Tab _tab) {
			}
			
			public void onTabReselected(TabLayout.Tab _tab) {
			}
		});
	}
	
}
