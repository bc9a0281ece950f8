/*
 * Shows mods in nine category pages and keeps the tab strip, the pager and the per-category
 * fragments in step. onCreate resets the stored search, filter, order and language, builds the
 * fragments, then wires the pager and the tabs. Either kind of selection writes the position into
 * the static view_pager_page and calls loadList on the matching fragment. The language dialog and
 * the order callback applyOrder both clear every fragment's ever-visible flag and then reload only
 * the current page. Back finishes the screen and search opens ActivityMODSearch.
 */
package com.lorrodex.mcpe.FolderMod.ActivityList;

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
import com.lorrodex.mcpe.FolderMod.ActivityMODSearch;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentAll;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentContents;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentFurniture;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentItems;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentLuckyBlock;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentMob;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentTerrain;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentTools;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModContentVehicle;
import com.lorrodex.mcpe.FolderMod.FragmentList.FragmentModTemplate;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.ViewPager2Adapter;

/**
 * Mod browser with nine category tabs, each backed by a FragmentModTemplate. The tab order, the
 * pager page order and the fragmentModTemplates index must stay the same for a position to mean the
 * same category everywhere.
 */
public class ActivityModList extends AppCompatActivity implements DialogOrder.OrderSystem {
    /**
     * Index is pager position. attachAllFragment fills all nine slots before the adapter is set,
     * so no slot is null when loadCurrentPage or setEverVisibleAllFalse run.
     */
    private final FragmentModTemplate[] fragmentModTemplates = new FragmentModTemplate[9];
    private AdView ad_view;
    private ImageView image_view_back, image_view_order, image_view_search;
    private TextView text_view_language;
    private CardView card_view_language;
    private TabLayout tab_layout;
    /**
     * Static, so it keeps its value across instances of this activity. It starts at 0 when the
     * class loads and is written only by the page and tab selection callbacks; applyOrder reads it
     * to know which page to reload.
     */
    public static int view_pager_page;
    private ViewPager2Adapter viewPager2Adapter;
    private ViewPager2 view_pager_2;
    private TabLayout.OnTabSelectedListener myTabListener;
    private PREF_USER _prefUSER;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.activity_list_contents);

        _prefUSER = new PREF_USER(this);
        // Every visit starts unfiltered: empty search, "ALL" filter, "DATE" order, and the device
        // language as the active language.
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
        // Runs after the language was saved above, so the label shows the device language's name.
        text_view_language.setText(_prefUSER.getLanguageName());
        view_pager_2 = findViewById(R.id.view_pager_2);
        ((TextView) findViewById(R.id.title)).setText(R.string.mod);
        viewPager2Adapter = new ViewPager2Adapter(this);
        // Must run before setAdapter so the adapter already holds all nine fragments when the
        // pager first asks for pages.
        attachAllFragment();
        view_pager_2.setAdapter(viewPager2Adapter);
        // ViewPager2 keeps up to seven pages on each side of the current one alive. From page 0
        // that covers pages 1–7, and page 8 is created only when approached.
        view_pager_2.setOffscreenPageLimit(7);
        view_pager_2.setCurrentItem(0);
        view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A swipe records the page, moves the tab indicator and loads that category. Once
                // the tab listener below is registered, selectTab also fires onTabSelected, so one
                // swipe can reach loadList twice for the same position.
                view_pager_page = position;
                tab_layout.selectTab(tab_layout.getTabAt(position));
                view_pager_2.setCurrentItem(position, true);
                loadCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Added in the same order as attachAllFragment fills the array. TabLayout selects the
        // first tab added, but the listener is not attached yet, so that selection triggers no
        // load.
        tab_layout.addTab(tab_layout.newTab().setText(R.string.all));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.tools));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.furniture));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.vehicle));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.lucky_block));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.mob));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.terrain));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.items));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.contents));
        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap on a tab records the position, scrolls the pager with animation and loads
                // that category's list.
                view_pager_page = tab.getPosition();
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
        tab_layout.addOnTabSelectedListener(myTabListener);
        card_view_language.setOnClickListener(reader -> {
            DialogLanguage dialog_language = new DialogLanguage(false);
            dialog_language.show(getSupportFragmentManager(), dialog_language.getTag());
            // The callback gives a display name and a code. The code becomes the active language
            // and the name is kept as the temporary language name, then applyOrder reloads the
            // visible page in that language.
            dialog_language.setOnClick(((language_name,language_code) -> {
                text_view_language.setText(language_name);
                _prefUSER.saveUserLanguage(language_code);
                _prefUSER.saveUserTempLanguage(language_name);
                dialog_language.dismiss();
                applyOrder();
            }));
        });
        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_view_search.setOnClickListener(reader -> {
            startActivity(new Intent(this, ActivityMODSearch.class));
        });
        // applyOrder below is this activity's implementation of DialogOrder.OrderSystem.
        image_view_order.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogOrder dialog_order = new DialogOrder();
                dialog_order.show(getSupportFragmentManager(), dialog_order.getTag());
            }
        });
    }

    /**
     * Clears the flag on all nine fragments, not only the visible one, then reloads just the page
     * at view_pager_page.
     */
    @Override
    public void applyOrder() {
        setEverVisibleAllFalse();
        loadCurrentPage(view_pager_page);
    }


    /**
     * position must be 0–8; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void loadCurrentPage(int position) {
        fragmentModTemplates[position].loadList();
    }

    private void attachAllFragment() {
        fragmentModTemplates[0] = new FragmentModContentAll();
        fragmentModTemplates[1] = new FragmentModContentTools();
        fragmentModTemplates[2] = new FragmentModContentFurniture();
        fragmentModTemplates[3] = new FragmentModContentVehicle();
        fragmentModTemplates[4] = new FragmentModContentLuckyBlock();
        fragmentModTemplates[5] = new FragmentModContentMob();
        fragmentModTemplates[6] = new FragmentModContentTerrain();
        fragmentModTemplates[7] = new FragmentModContentItems();
        fragmentModTemplates[8] = new FragmentModContentContents();
        // After recreation the pager adapter restores its own fragments; use those so loads
        // reach the pages that are shown.
        for (int i = 0; i < fragmentModTemplates.length; i++) {
            // Looks up each page by the tag FragmentStateAdapter gives its fragments, "f" plus the
            // item id, which equals the position under default ids. When no fragment is restored,
            // the freshly built one stays in the slot.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored instanceof FragmentModTemplate) {
                fragmentModTemplates[i] = (FragmentModTemplate) restored;
            }
        }
        // Added in index order, so adapter position i holds fragmentModTemplates[i].
        for (FragmentModTemplate fragmentContentTemplate : fragmentModTemplates) {
            viewPager2Adapter.addFragment(fragmentContentTemplate);
        }
    }

    private void setEverVisibleAllFalse() {
        for (FragmentModTemplate fragmentContentTemplate : fragmentModTemplates) {
            fragmentContentTemplate.setEverVisible(false);
        }
    }

}
