/*
 * Shows skin listings as seven swipeable category pages, each a FragmentSkinTemplate stored in
 * fragmentSkinTemplates at its tab's index. A page swipe or a tab tap records the position in the
 * static view_pager_page and calls loadCurrentPage, which asks only that page's fragment to
 * loadList. The listing settings live in PREF_USER. onCreate resets them, the language card
 * changes the language, and applyOrder clears every fragment's ever-visible flag before reloading
 * the current page. The back, search and order buttons finish the screen, open
 * ActivitySkinSearchEntrance, or show DialogOrder.
 */
package com.lorrodex.mcpe.FolderSkin.ActivityList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Order.DialogOrder;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderSkin.ActivitySkinSearchEntrance;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentAll;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentAnimal;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentBoy;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentCharacter;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentGame;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentGirl;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinContentSoldier;
import com.lorrodex.mcpe.FolderSkin.FragmentList.FragmentSkinTemplate;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.ViewPager2Adapter;

public class ActivitySkinList extends AppCompatActivity implements DialogOrder.OrderSystem {

	private ImageView image_view_order;
	private TextView text_view_language;
	private ImageView image_view_search;
	private TabLayout tab_layout;
	private ViewPager2Adapter viewPager2Adapter;
	/**
	 * Public and static, so it is shared by every instance of this screen and outlives any one of
	 * them. Both selection callbacks write it, and applyOrder reads it to choose which page to
	 * reload.
	 */
	public static int view_pager_page = 0;
	private ViewPager2 view_pager_2;
	private TabLayout.OnTabSelectedListener myTabListener;
	/**
	 * Indexed by tab position 0 to 6. It must be filled before any load, since loadCurrentPage
	 * indexes it directly.
	 */
	private final FragmentSkinTemplate[] fragmentSkinTemplates = new FragmentSkinTemplate[7];
	private ImageView image_view_back;
	private CardView card_view_language;
	private PREF_USER _prefUSER;
	private AdView ad_view;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_list_contents);
		_prefUSER = new PREF_USER(this);
		// Runs on every creation, including recreation. Each visit therefore starts with empty
		// search text, the ALL filter, DATE order and the device language, whatever was chosen
		// before.
		_prefUSER.saveUserSearch("");
		_prefUSER.saveUserFilter("ALL");
		_prefUSER.saveUserOrder("DATE");
		_prefUSER.saveUserLanguage(_prefUSER.getUserDeviceLanguage());
		image_view_order = findViewById(R.id.image_view_order);
		text_view_language = findViewById(R.id.text_view_language);
		image_view_search = findViewById(R.id.image_view_search);
		tab_layout = findViewById(R.id.tab_layout);
		image_view_back = findViewById(R.id.image_view_back);
		card_view_language = findViewById(R.id.card_view_language);
		text_view_language.setText(_prefUSER.getLanguageName());
		view_pager_2 = findViewById(R.id.view_pager_2);
		((TextView) findViewById(R.id.title)).setText(R.string.skin);
		viewPager2Adapter = new ViewPager2Adapter(this);
		// Fills the adapter with the seven fragments before the adapter is handed to the pager.
		attachAllFragment();
		view_pager_2.setAdapter(viewPager2Adapter);
		// Keeps all seven pages alive, so every entry in fragmentSkinTemplates stays attached and
		// can be reloaded.
		view_pager_2.setOffscreenPageLimit(7);
		// Set before the page callback is registered, so this initial page does not reach
		// onPageSelected or trigger a load through it.
		view_pager_2.setCurrentItem(0);
		view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// For example, swiping to the third page stores 2 here and then calls
				// fragmentSkinTemplates[2].loadList().
				view_pager_page = position;
				// Moves the tab strip to match a swipe.
				tab_layout.selectTab(tab_layout.getTabAt(position));
				view_pager_2.setCurrentItem(position, true);
				loadCurrentPage(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
			}
		});
		// Tab order must match the fragment order in attachAllFragment, because tab positions are
		// used as indexes into fragmentSkinTemplates.
		tab_layout.addTab(tab_layout.newTab().setText(R.string.all));
		tab_layout.addTab(tab_layout.newTab().setText(R.string.boy));
		tab_layout.addTab(tab_layout.newTab().setText(R.string.girl));
		tab_layout.addTab(tab_layout.newTab().setText(R.string.character));
		tab_layout.addTab(tab_layout.newTab().setText(R.string.game));
		tab_layout.addTab(tab_layout.newTab().setText(R.string.animal));
		tab_layout.addTab(tab_layout.newTab().setText(R.string.soldier));
		myTabListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				ActivitySkinList.view_pager_page = tab.getPosition();
				view_pager_2.setCurrentItem(tab.getPosition(), true);
				loadCurrentPage(tab.getPosition());
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			
			}
		};
		// Added after the tabs. Adding the first tab, which TabLayout selects automatically,
		// therefore does not reach this listener.
		tab_layout.addOnTabSelectedListener(myTabListener);
		card_view_language.setOnClickListener(view -> {
			DialogLanguage dialogLanguage = new DialogLanguage(false);
			dialogLanguage.show(getSupportFragmentManager(), dialogLanguage.getTag());
			// The code becomes the saved language and the display name is saved separately as the
			// temp language. Both are saved before applyOrder, so the reload it triggers runs
			// after the preference is already updated.
			dialogLanguage.setOnClick((languageName, languageCode) -> {
				text_view_language.setText(languageName);
				_prefUSER.saveUserLanguage(languageCode);
				_prefUSER.saveUserTempLanguage(languageName);
				dialogLanguage.dismiss();
				applyOrder();
			});
		});
		image_view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		image_view_search.setOnClickListener(view -> {
			Intent intent = new Intent(this, ActivitySkinSearchEntrance.class);
			startActivity(intent);
		});
		image_view_order.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				DialogOrder dialogSortFilter = new DialogOrder();
				dialogSortFilter.show(getSupportFragmentManager(), dialogSortFilter.getTag());
			}
		});
	}

	@Override
	public void applyOrder() {
		// Clears the flag on all seven fragments but reloads only the current one. The rest get
		// loadList from the selection callbacks when they are next shown.
		setEverVisibleAllFalse();
		loadCurrentPage(view_pager_page);
	}

	/**
	 * Expects 0 to 6, and any other index throws ArrayIndexOutOfBoundsException. The parameter
	 * shadows the static field of the same name.
	 */
	public void loadCurrentPage(int view_pager_page) {
		fragmentSkinTemplates[view_pager_page].loadList();
	}

	// one fragment per tab, in tab order
	private void attachAllFragment() {
		fragmentSkinTemplates[0] = new FragmentSkinContentAll();
		fragmentSkinTemplates[1] = new FragmentSkinContentBoy();
		fragmentSkinTemplates[2] = new FragmentSkinContentGirl();
		fragmentSkinTemplates[3] = new FragmentSkinContentCharacter();
		fragmentSkinTemplates[4] = new FragmentSkinContentGame();
		fragmentSkinTemplates[5] = new FragmentSkinContentAnimal();
		fragmentSkinTemplates[6] = new FragmentSkinContentSoldier();
		// After recreation the pager adapter restores its own fragments; use those so loads
		// reach the pages that are shown.
		for (int i = 0; i < fragmentSkinTemplates.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
			if (restored instanceof FragmentSkinTemplate) {
				fragmentSkinTemplates[i] = (FragmentSkinTemplate) restored;
			}
		}
		for (FragmentSkinTemplate fragment : fragmentSkinTemplates) {
			// Runs after any restored fragments have replaced the new ones, so the adapter and the
			// array hold the same instances.
			viewPager2Adapter.addFragment(fragment);
		}
	}

	private void setEverVisibleAllFalse() {
		for (FragmentSkinTemplate fragment : fragmentSkinTemplates) {
			fragment.setEverVisible(false);
		}
	}
}
