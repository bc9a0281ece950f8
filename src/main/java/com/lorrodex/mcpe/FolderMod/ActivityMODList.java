/*
 * Lists free mods in eight category pages, with a tab strip kept in step with a view pager. Each
 * page is a FragmentMODList built with a category name and "_FREE_MOD". PREF_USER holds the shared
 * search, filter, order and language, and onCreate resets them each time the screen opens.
 * Selecting a tab or swiping to a page both run apply, which saves the category filter, and then
 * apply2, which loads that page with the saved order. A language change or applyOrder, the
 * DialogOrder.OrderSystem callback, clears isVisibleToUser on every fragment and reloads only the
 * page in view.
 */
package com.lorrodex.mcpe.FolderMod;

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
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Order.DialogOrder;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.VPAdapter;

public class ActivityMODList extends AppCompatActivity implements DialogOrder.OrderSystem {

    /**
     * Kept as fields so that the language and order handlers can reach every page and apply2 can
     * pick a page by index. The order here matches pager positions 0 to 7.
     */
    private FragmentMODList fragmentContent_all, fragment_tools, fragment_furniture, fragment_vehicle,
            fragment_lucky_block, fragment_mob, fragment_items, fragment_contents;
    private TextView text_view_language;
    private ImageView image_view_order, image_view_search, image_view_back;

    private TabLayout tab_layout;
    private PREF_USER _prefUSER;
    private VPAdapter vpAdapter;
    private AdView ad_view;
    private CustomViewPager custom_view_pager;

    private TabLayout.OnTabSelectedListener myTabListener;
    ViewPager.OnPageChangeListener listener;

    /**
     * Index of the page in view. Both listeners update it, and the language and order reloads use
     * it to choose which page to refresh.
     */
    int view_pager_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages are always rebuilt below, so the fields
        // refer to the fragments the pager actually shows.
        super.onCreate(null);
        setContentView(R.layout.activity_modlist);

        // Each opening starts with no search text, the ALL filter, DATE order and the device
        // language, whatever was saved before.
        _prefUSER = new PREF_USER(this);
        _prefUSER.saveUserSearch("");
        _prefUSER.saveUserFilter("ALL");
        _prefUSER.saveUserOrder("DATE");
        _prefUSER.saveUserLanguage(_prefUSER.getUserDeviceLanguage());

        image_view_order = findViewById(R.id.image_view_order);
        text_view_language = findViewById(R.id.text_view_language);
        image_view_search = findViewById(R.id.image_view_search);
        tab_layout = findViewById(R.id.tab_layout);
        image_view_back = findViewById(R.id.image_view_back);

        text_view_language.setText(_prefUSER.getLanguageName());

        _prefUSER.saveUserTempLanguage(_prefUSER.getLanguage());

        custom_view_pager = findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);

        // With this behavior only the page in view is resumed by the adapter; the other pages stay
        // at most started.
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        fragmentContent_all = new FragmentMODList("ALL", "_FREE_MOD", this);
        fragment_tools = new FragmentMODList("TOOLS", "_FREE_MOD", this);
        fragment_furniture = new FragmentMODList("FURNITURE", "_FREE_MOD", this);
        fragment_vehicle = new FragmentMODList("VEHICLE", "_FREE_MOD", this);
        fragment_lucky_block = new FragmentMODList("LUCKY_BLOCK", "_FREE_MOD", this);
        fragment_mob = new FragmentMODList("MOB", "_FREE_MOD", this);
        fragment_items = new FragmentMODList("ITEMS", "_FREE_MOD", this);
        fragment_contents = new FragmentMODList("CONTENTS", "_FREE_MOD", this);
        vpAdapter.addFragment(fragmentContent_all);
        vpAdapter.addFragment(fragment_tools);
        vpAdapter.addFragment(fragment_furniture);
        vpAdapter.addFragment(fragment_vehicle);
        vpAdapter.addFragment(fragment_lucky_block);
        vpAdapter.addFragment(fragment_mob);
        vpAdapter.addFragment(fragment_items);
        vpAdapter.addFragment(fragment_contents);
        custom_view_pager.setAdapter(vpAdapter);
        // A limit of 7 with eight pages keeps every page's fragment alive on either side, so
        // switching tabs does not destroy fragments that the fields still point to.
        custom_view_pager.setOffscreenPageLimit(7);
        custom_view_pager.setCurrentItem(0);

        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager_page = tab.getPosition();
                // apply runs before apply2, so the filter for the new category is already saved
                // when the page loads.
                apply(tab.getPosition());
                apply2(tab.getPosition());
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
                apply(i);
                apply2(i);
                custom_view_pager.setCurrentItem(i);
                // Selects the matching tab after a swipe so that the tab strip follows the pager.
                tab_layout.selectTab(tab_layout.getTabAt(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tab_layout.addOnTabSelectedListener(myTabListener);

        text_view_language.setOnClickListener(v -> {
            DialogLanguage languageChooser = new DialogLanguage(false);
            languageChooser.show(getSupportFragmentManager(), languageChooser.getTag());
            // s is the language name shown on the label, and lang is the value saved as the user
            // language.
            languageChooser.setOnClick((s, lang) -> {
                text_view_language.setText(s);
                _prefUSER.saveUserLanguage(lang);
                _prefUSER.saveUserTempLanguage(s);
                languageChooser.dismiss();

                // Every page's flag is cleared, but only the current page is reloaded at once.
                fragmentContent_all.isVisibleToUser = false;
                fragment_tools.isVisibleToUser = false;
                fragment_furniture.isVisibleToUser = false;
                fragment_vehicle.isVisibleToUser = false;
                fragment_lucky_block.isVisibleToUser = false;
                fragment_mob.isVisibleToUser = false;
                fragment_items.isVisibleToUser = false;
                fragment_contents.isVisibleToUser = false;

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
            // Search opens a separate mod search screen, and this list stays on the back stack.
            startActivity(new Intent(this, ActivityMODSearch.class));
        });

        image_view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new order dialog is shown on each click; the chosen order comes back through
                // applyOrder.
                DialogOrder orderChooser = new DialogOrder();
                orderChooser.show(getSupportFragmentManager(), orderChooser.getTag());
            }
        });
    }

    @Override
    public void applyOrder() {
        // Works like the language change: every page's flag is cleared, then the current page is
        // reloaded with the order now saved in PREF_USER.
        fragmentContent_all.isVisibleToUser = false;
        fragment_tools.isVisibleToUser = false;
        fragment_furniture.isVisibleToUser = false;
        fragment_vehicle.isVisibleToUser = false;
        fragment_lucky_block.isVisibleToUser = false;
        fragment_mob.isVisibleToUser = false;
        fragment_items.isVisibleToUser = false;
        fragment_contents.isVisibleToUser = false;

        apply2(view_pager_page);
    }

    /**
     * Maps a page index to the same category names the fragments were built with, for example 3 to
     * "VEHICLE". An index outside 0 to 7 leaves the saved filter unchanged.
     */
    public void apply(int view_pager_page) {
        if (view_pager_page == 0) {
            _prefUSER.saveUserFilter("ALL");
        } else if (view_pager_page == 1) {
            _prefUSER.saveUserFilter("TOOLS");
        } else if (view_pager_page == 2) {
            _prefUSER.saveUserFilter("FURNITURE");
        } else if (view_pager_page == 3) {
            _prefUSER.saveUserFilter("VEHICLE");
        } else if (view_pager_page == 4) {
            _prefUSER.saveUserFilter("LUCKY_BLOCK");
        } else if (view_pager_page == 5) {
            _prefUSER.saveUserFilter("MOB");
        } else if (view_pager_page == 6) {
            _prefUSER.saveUserFilter("ITEMS");
        }
        else if (view_pager_page == 7) {
            _prefUSER.saveUserFilter("CONTENTS");
        }
    }

    /**
     * Loads the fragment at the given index, passing the saved order. An index outside 0 to 7
     * falls to default and loads nothing.
     */
    public void apply2(int view_pager_page) {
        switch (view_pager_page) {
            case 0:
                fragmentContent_all.loadData(_prefUSER.getUserOrder());
                break;
            case 1:
                fragment_tools.loadData(_prefUSER.getUserOrder());
                break;
            case 2:
                fragment_furniture.loadData(_prefUSER.getUserOrder());
                break;
            case 3:
                fragment_vehicle.loadData(_prefUSER.getUserOrder());
                break;
            case 4:
                fragment_lucky_block.loadData(_prefUSER.getUserOrder());
                break;
            case 5:
                fragment_mob.loadData(_prefUSER.getUserOrder());
                break;
            case 6:
                fragment_items.loadData(_prefUSER.getUserOrder());
                break;
            case 7:
                fragment_contents.loadData(_prefUSER.getUserOrder());
                break;
            default:
                break;
        }
    }
}
