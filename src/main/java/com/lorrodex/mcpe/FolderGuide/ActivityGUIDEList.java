/*
 * Hosts seven guide-list pages, one per category, in a swipeable pager that is kept in step with a
 * tab bar. On each creation it resets the stored search, filter, order and language in PREF_USER
 * and starts on page 0. A tab tap and a page swipe take the same path: store the index in
 * view_pager_page, save the category string through apply, then have that page's fragment load
 * with the stored order through apply2. After a language or order change, every page's
 * isVisibleToUser flag is cleared and only the current page is reloaded through apply2.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

/**
 * Implementing GuideOrderDialog.OrderSystem supplies applyOrder, the callback that reloads the
 * current page once a new order is chosen.
 */
public class ActivityGUIDEList extends AppCompatActivity implements GuideOrderDialog.OrderSystem {

    private AdView ad_view;

    private FragmentGUIDEList fragmentContent_all;
    private FragmentGUIDEList fragmentContent_redstone;
    private FragmentGUIDEList fragmentContent_command;
    private FragmentGUIDEList fragmentContent_farm;
    private FragmentGUIDEList fragmentContent_interior;
    private FragmentGUIDEList fragmentContent_mob;
    private FragmentGUIDEList fragmentContent_contents;

    private VPAdapter vpAdapter;

    /**
     * Index of the current page, 0 to 6, written by both the tab and the pager listener. The
     * language and order reloads use it to pick which fragment to load.
     */
    int view_pager_page = 0;

    private PREF_USER _prefUSER;

    private CustomViewPager custom_view_pager;

    private TabLayout tab_layout;

    private ImageView image_view_back;
    private ImageView image_view_search;
    private ImageView image_view_order;

    private TextView text_view_language;

    TabLayout.OnTabSelectedListener myTabListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Saved fragment state is not restored: the pages below are always built fresh, so the
        // fragment fields always point at the attached pages.
        super.onCreate(null);

        setContentView((R.layout.activity_guidelist));

        _prefUSER = new PREF_USER(this);
        // These resets run on every creation, so each visit starts with no search, the ALL filter
        // and DATE order, which matches page 0 being selected below.
        _prefUSER.saveUserSearch("");
        _prefUSER.saveUserFilter("ALL");
        _prefUSER.saveUserOrder("DATE");

        // Any language chosen on an earlier visit is replaced by the device language here.
        _prefUSER.saveUserLanguage(_prefUSER.getUserDeviceLanguage());

        image_view_order = findViewById(R.id.image_view_order);
        text_view_language = findViewById(R.id.text_view_language);
        image_view_search = findViewById(R.id.image_view_search);
        tab_layout = findViewById(R.id.tab_layout);
        image_view_back = findViewById(R.id.image_view_back);

        text_view_language.setText(_prefUSER.getLanguage());
        // The displayed label is also saved as the temp language, and ActivityGUIDESearch reads it
        // back for its own language text.
        _prefUSER.saveUserTempLanguage(_prefUSER.getLanguage());

        // The collection is read once and passed to all seven fragments, so a different collection
        // needs a new activity.
        String selectedCollection = _prefUSER.getUserCollection();

        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);

        // With this behavior only the current page's fragment is moved to the resumed state; the
        // other pages stop at started.
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        fragmentContent_all = new FragmentGUIDEList("ALL", selectedCollection, this);
        fragmentContent_redstone = new FragmentGUIDEList("REDSTONE", selectedCollection, this);
        fragmentContent_command = new FragmentGUIDEList("COMMAND", selectedCollection, this);
        fragmentContent_farm = new FragmentGUIDEList("FARM", selectedCollection, this);
        fragmentContent_interior = new FragmentGUIDEList("INTERIOR", selectedCollection, this);
        fragmentContent_mob = new FragmentGUIDEList("MOB", selectedCollection, this);
        fragmentContent_contents = new FragmentGUIDEList("CONTENTS", selectedCollection, this);

        // The order of these calls fixes the page indices 0 to 6. The tab positions, apply and
        // apply2 all use the same order, so any change here must be made in all of them.
        vpAdapter.addFragment(fragmentContent_all);
        vpAdapter.addFragment(fragmentContent_redstone);
        vpAdapter.addFragment(fragmentContent_command);
        vpAdapter.addFragment(fragmentContent_farm);
        vpAdapter.addFragment(fragmentContent_interior);
        vpAdapter.addFragment(fragmentContent_mob);
        vpAdapter.addFragment(fragmentContent_contents);

        custom_view_pager.setAdapter(vpAdapter);
        // A limit of 6 on each side covers all seven pages, so once a page is created the pager
        // keeps it, and the fragment fields stay tied to live pages.
        custom_view_pager.setOffscreenPageLimit(6);
        custom_view_pager.setCurrentItem(0);

        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager_page = tab.getPosition();
                ActivityGUIDEList.this.apply(tab.getPosition());
                ActivityGUIDEList.this.apply2(tab.getPosition());
                // Moving ViewPager to a different item fires onPageSelected, so a tab tap runs
                // apply and apply2 a second time. The selectTab call there then hits the tab that
                // is already selected, which only reaches the empty onTabReselected, so the calls
                // stop.
                custom_view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                view_pager_page = i;
                ActivityGUIDEList.this.apply(i);
                ActivityGUIDEList.this.apply2(i);
                custom_view_pager.setCurrentItem(i);
                // Keeps the tab strip in step with swipes. When the page change came from a tab
                // tap, this tab is already selected.
                tab_layout.selectTab(tab_layout.getTabAt(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tab_layout.addOnTabSelectedListener(myTabListener);

        text_view_language.setOnClickListener(view -> {

            DialogLanguage mDialog = new DialogLanguage(false);

            mDialog.show(getSupportFragmentManager(), mDialog.getTag());

            // The readable language name becomes the label and the temp language, and the language
            // code becomes the stored user language.
            mDialog.setOnClick((language, language_code) -> {

                text_view_language.setText(language);
                _prefUSER.saveUserLanguage(language_code);
                _prefUSER.saveUserTempLanguage(language);
                mDialog.dismiss();

                // All seven flags are cleared, but only the page at view_pager_page is reloaded
                // right away.
                fragmentContent_all.isVisibleToUser = false;
                fragmentContent_redstone.isVisibleToUser = false;
                fragmentContent_command.isVisibleToUser = false;
                fragmentContent_farm.isVisibleToUser = false;
                fragmentContent_interior.isVisibleToUser = false;
                fragmentContent_mob.isVisibleToUser = false;
                fragmentContent_contents.isVisibleToUser = false;

                apply2(view_pager_page);

            });

        });

        ad_view = findViewById(R.id.ad_view);

        ad_view.loadAd(MainActivity.adRequest);

        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // No extras are sent: the search screen works only from the values stored in PREF_USER.
        image_view_search.setOnClickListener(view -> startActivity(new Intent(ActivityGUIDEList.this, ActivityGUIDESearch.class)));

        image_view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not given a reference to this activity; the chosen order comes
                // back through applyOrder.
                GuideOrderDialog mDialog = new GuideOrderDialog();
                mDialog.show(getSupportFragmentManager(), mDialog.getTag());
            }
        });

    }

    /**
     * Clears every page's isVisibleToUser flag, then reloads only the current page through apply2,
     * which reads the stored order again at call time.
     */
    @Override
    public void applyOrder() {

        _prefUSER.getUserOrder();

        fragmentContent_all.isVisibleToUser = false;
        fragmentContent_redstone.isVisibleToUser = false;
        fragmentContent_command.isVisibleToUser = false;
        fragmentContent_farm.isVisibleToUser = false;
        fragmentContent_interior.isVisibleToUser = false;
        fragmentContent_mob.isVisibleToUser = false;
        fragmentContent_contents.isVisibleToUser = false;

        apply2(view_pager_page);

    }

    /**
     * Maps a page index to the category string saved as the user filter, in the same order as the
     * pages were added. For example, i = 3 saves "FARM". An index outside 0 to 6 leaves the stored
     * filter unchanged.
     */
    public void apply(int i) {

        if (i == 0) {
            _prefUSER.saveUserFilter("ALL");
        } else if (i == 1) {
            _prefUSER.saveUserFilter("REDSTONE");
        } else if (i == 2) {
            _prefUSER.saveUserFilter("COMMAND");
        } else if (i == 3) {
            _prefUSER.saveUserFilter("FARM");
        } else if (i == 4) {
            _prefUSER.saveUserFilter("INTERIOR");
        } else if (i == 5) {
            _prefUSER.saveUserFilter("MOB");
        } else if (i == 6) {
            _prefUSER.saveUserFilter("CONTENTS");
        }

    }

    /**
     * Calls loadData on the fragment at index i, passing the order stored in PREF_USER at that
     * moment. For example, on page 5 after an order change, the mob fragment reloads with the new
     * order. An index outside 0 to 6 falls to default and loads nothing.
     */
    public void apply2(int i) {

        switch (i) {
            case 0:
                fragmentContent_all.loadData(_prefUSER.getUserOrder());
                break;
            case 1:
                fragmentContent_redstone.loadData(_prefUSER.getUserOrder());
                break;
            case 2:
                fragmentContent_command.loadData(_prefUSER.getUserOrder());
                break;
            case 3:
                fragmentContent_farm.loadData(_prefUSER.getUserOrder());
                break;
            case 4:
                fragmentContent_interior.loadData(_prefUSER.getUserOrder());
                break;
            case 5:
                fragmentContent_mob.loadData(_prefUSER.getUserOrder());
                break;
            case 6:
                fragmentContent_contents.loadData(_prefUSER.getUserOrder());
                break;
            default:
                break;
        }

    }

}
