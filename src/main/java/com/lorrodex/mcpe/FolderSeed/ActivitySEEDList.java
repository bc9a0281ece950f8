/*
 * Shows the seed catalogue as seven swipeable category pages, each a FragmentSEEDList built for
 * one category, kept in step with a tab strip. Each time it opens, it resets the search, filter
 * and order saved in PREF_USER, so earlier choices never carry over. When the user picks a page by
 * tab or by swipe, apply saves that page's category as the filter. Then apply2 has only that
 * page's fragment load data with the saved order. The language picker and applyOrder, the
 * DialogOrder.OrderSystem callback, both end by reloading the current page; the search icon opens
 * ActivitySEEDSearch.
 */
package com.lorrodex.mcpe.FolderSeed;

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
import com.lorrodex.mcpe.Dialog.Chooser.Order.DialogOrder;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivitySEEDList extends AppCompatActivity implements DialogOrder.OrderSystem {

    /**
     * Shared preference store: apply writes the filter into it, and apply2 reads the order from it
     * each time a page loads.
     */
    private PREF_USER _prefUSER;

    private TabLayout tab_layout;
    private CustomViewPager custom_view_pager;
    private ImageView image_view_back, image_view_search, image_view_order;
    private TextView text_view_language;

    /**
     * One page per category; each constructor string matches the filter apply saves for the same
     * pager position, and apply2 reaches these fields by that same position.
     */
    private FragmentSEEDList fragmentContent_all, fragmentContent_mountain, fragmentContent_cave, fragmentContent_island,
            fragmentContent_flat, fragmentContent_structure, fragmentContent_village;

    private VPAdapter vpAdapter;
    private AdView ad_view;
    TabLayout.OnTabSelectedListener myTabListener;
    ViewPager.OnPageChangeListener listener;
    /**
     * Index of the page last chosen by tab or swipe; it starts at 0 to match setCurrentItem(0),
     * and it is the page that applyOrder and the language picker reload.
     */
    int view_pager_page=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_seedlist);

        StatusBarUtil statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarColorByResource(R.color.white, false);

        _prefUSER = new PREF_USER(this);
        // Reset on every open: a blank search, the 'ALL' filter and the 'DATE' order, which apply2
        // keeps passing until another order is saved.
        _prefUSER.saveUserSearch("");
        _prefUSER.saveUserFilter("ALL");
        _prefUSER.saveUserOrder("DATE");

        image_view_order = findViewById(R.id.image_view_order);
        text_view_language = findViewById(R.id.text_view_language);
        image_view_search = findViewById(R.id.image_view_search);
        tab_layout = findViewById(R.id.tab_layout);
        image_view_back = findViewById(R.id.image_view_back);

        text_view_language.setText(_prefUSER.getLanguageName());

        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);

        // Only the page on screen is resumed; the other pages are held at the started state.
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        fragmentContent_all = new FragmentSEEDList("ALL", "_SEED", this);
        fragmentContent_mountain = new FragmentSEEDList("MOUNTAIN", "_SEED", this);
        fragmentContent_cave = new FragmentSEEDList("CAVE", "_SEED", this);
        fragmentContent_island = new FragmentSEEDList("ISLAND", "_SEED", this);
        fragmentContent_flat = new FragmentSEEDList("FLAT", "_SEED", this);
        fragmentContent_structure = new FragmentSEEDList("STRUCTURE", "_SEED", this);
        fragmentContent_village = new FragmentSEEDList("VILLAGE", "_SEED", this);

        // The add order fixes each page's position, and apply and apply2 assume it: 0 all, 1
        // mountain, 2 cave, 3 island, 4 flat, 5 structure, 6 village. A reorder here has to be
        // matched in both methods.
        vpAdapter.addFragment(fragmentContent_all);
        vpAdapter.addFragment(fragmentContent_mountain);
        vpAdapter.addFragment(fragmentContent_cave);
        vpAdapter.addFragment(fragmentContent_island);
        vpAdapter.addFragment(fragmentContent_flat);
        vpAdapter.addFragment(fragmentContent_structure);
        vpAdapter.addFragment(fragmentContent_village);

        custom_view_pager.setAdapter(vpAdapter);
        // With seven pages, a limit of six keeps every other page alive beside the current one, so
        // all seven fragment fields stay attached pages.
        custom_view_pager.setOffscreenPageLimit(6);
        // Runs before the page listener is added below, so it calls neither apply nor apply2.
        custom_view_pager.setCurrentItem(0);

        // Tab path: record the page, save its filter, load it, then move the pager. The move fires
        // onPageSelected, which repeats apply and apply2 and selects the same tab again. That
        // arrives as a reselect, so it lands in the empty onTabReselected and the round trip
        // stops.
        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager_page = tab.getPosition();
                apply(tab.getPosition());
                apply2(tab.getPosition());
                custom_view_pager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        // Swipe path: does the same as the tab listener, then selects the matching tab so the
        // strip follows the swipe. Its setCurrentItem targets the page already shown.
        custom_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                view_pager_page = position;
                apply(position);
                apply2(position);
                custom_view_pager.setCurrentItem(position, true);
                tab_layout.selectTab(tab_layout.getTabAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tab_layout.addOnTabSelectedListener(myTabListener);

        text_view_language.setOnClickListener(view -> {
            DialogLanguage dialog = new DialogLanguage(false);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
            // On a choice: show the language name, save its code and name, close the dialog, then
            // reload only the current page.
            dialog.setOnClick((language, languageCode) -> {
                text_view_language.setText(language);
                _prefUSER.saveUserLanguage(languageCode);
                _prefUSER.saveUserTempLanguage(language);
                dialog.dismiss();

                //apply updates -- update visibility
                fragmentContent_all.isVisibleToUser=false;
                fragmentContent_mountain.isVisibleToUser=false;
                fragmentContent_cave.isVisibleToUser=false;
                fragmentContent_flat.isVisibleToUser=false;
                fragmentContent_island.isVisibleToUser=false;
                fragmentContent_structure.isVisibleToUser=false;
                fragmentContent_village.isVisibleToUser=false;
                apply2(view_pager_page);
            });

        });

        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        image_view_search.setOnClickListener(view -> {
            startActivity(new Intent(this, ActivitySEEDSearch.class));
        });
        image_view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogOrder d = new DialogOrder();
                d.show(getSupportFragmentManager(), d.getTag());
            }
        });
    }



    /**
     * Clears isVisibleToUser on all seven pages, as the language picker does, then reloads just
     * the current page with the order saved at that moment.
     */
    @Override
    public void applyOrder() {
        //apply updates
        fragmentContent_all.isVisibleToUser=false;
        fragmentContent_cave.isVisibleToUser=false;
        fragmentContent_structure.isVisibleToUser=false;
        fragmentContent_flat.isVisibleToUser=false;
        fragmentContent_mountain.isVisibleToUser=false;
        fragmentContent_island.isVisibleToUser=false;
        fragmentContent_village.isVisibleToUser=false;

        apply2(view_pager_page);
    }
    /**
     * Maps a pager position to its category filter. For example, position 3 saves 'ISLAND', which
     * matches fragmentContent_island in the fourth slot. A position outside 0 to 6 leaves the
     * saved filter unchanged.
     */
    public void apply(int position){
        if (position == 0) {
            _prefUSER.saveUserFilter("ALL");
        } else if (position == 1) {
            _prefUSER.saveUserFilter("MOUNTAIN");
        } else if (position == 2) {
            _prefUSER.saveUserFilter("CAVE");
        } else if (position == 3) {
            _prefUSER.saveUserFilter("ISLAND");
        } else if (position == 4) {
            _prefUSER.saveUserFilter("FLAT");
        } else if (position == 5) {
            _prefUSER.saveUserFilter("STRUCTURE");
        } else if (position == 6) {
            _prefUSER.saveUserFilter("VILLAGE");
        }
    }
    /**
     * Calls loadData on the one page at this position, with the order read at call time so a
     * just-saved order takes effect. Positions outside 0 to 6 load nothing. Both listeners call it
     * after apply, so the filter is saved before the page loads.
     */
    public void apply2(int position2){
        switch (position2) {
            case 0:
                fragmentContent_all.loadData(_prefUSER.getUserOrder());
                break;
            case 1:
                fragmentContent_mountain.loadData(_prefUSER.getUserOrder());
                break;
            case 2:
                fragmentContent_cave.loadData(_prefUSER.getUserOrder());
                break;
            case 3:
                fragmentContent_island.loadData(_prefUSER.getUserOrder());
                break;
            case 4:
                fragmentContent_flat.loadData(_prefUSER.getUserOrder());
                break;
            case 5:
                fragmentContent_structure.loadData(_prefUSER.getUserOrder());
                break;
            case 6:
                fragmentContent_village.loadData(_prefUSER.getUserOrder());
                break;
            default:
                break;
        }
    }
}
