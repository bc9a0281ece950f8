/*
 * Shows a seven-tab seed browser in which a TabLayout and a ViewPager2 stay in step, and each page
 * is a FragmentSeedTemplate held in fragmentSeedTemplates at the same index as its tab. On
 * creation it resets the user's search, filter, order and language preferences, then builds or
 * recovers the fragments and wires the tab and page callbacks. Either kind of switch stores the
 * page in view_pager_page and asks that page's fragment to load its list. The language card and
 * the order dialog both end in applyOrder, which marks every page as not yet shown and reloads the
 * current one.
 */
package com.lorrodex.mcpe.FolderSeed.ActivityList;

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
import com.lorrodex.mcpe.FolderSeed.ActivitySEEDSearch;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentAll;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentCave;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentFlat;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentIsland;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentMountain;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentStructure;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedContentVillage;
import com.lorrodex.mcpe.FolderSeed.FragmentList.FragmentSeedTemplate;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.ViewPager2Adapter;

public class ActivitySeedList extends AppCompatActivity implements DialogOrder.OrderSystem {

    /**
     * Static, so every instance shares it and it outlives activity recreation. It starts at 0 to
     * match the first page shown, and both callbacks update it before any reload reads it.
     */
    public static int view_pager_page;
    /**
     * Seven slots, one per tab, where index i is tab i and pager item i. Adding or removing a tab
     * needs matching changes here, in attachAllFragment and in the offscreen limit.
     */
    private final FragmentSeedTemplate[] fragmentSeedTemplates = new FragmentSeedTemplate[7];
    private PREF_USER _prefUSER;
    private ImageView image_view_order;
    private TextView text_view_language;
    private ImageView image_view_search;
    private TabLayout tab_layout;
    private ImageView image_view_back;

    private CardView card_view_language;

    private TabLayout.OnTabSelectedListener myTabListener;
    private ViewPager2Adapter viewPager2Adapter;
    private ViewPager2 view_pager_2;
    private AdView ad_view;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.activity_list_contents);

        //START VARS//
        _prefUSER = new PREF_USER(ActivitySeedList.this);
        // Each creation resets the stored search, filter and order and sets the language from the
        // device before any page is built, so choices from an earlier visit are not kept.
        _prefUSER.saveUserSearch("");
        _prefUSER.saveUserFilter("ALL");
        _prefUSER.saveUserOrder("DATE");
        _prefUSER.saveUserLanguage(_prefUSER.getUserDeviceLanguage());

        //INITIALIZE//
        image_view_order = findViewById(R.id.image_view_order);
        text_view_language = findViewById(R.id.text_view_language);
        image_view_search = findViewById(R.id.image_view_search);
        tab_layout = findViewById(R.id.tab_layout);
        image_view_back = findViewById(R.id.image_view_back);
        card_view_language = findViewById(R.id.card_view_language);
        text_view_language.setText(_prefUSER.getLanguageName());
        view_pager_2 = findViewById(R.id.view_pager_2);
        TextView title = findViewById(R.id.title);

        title.setText(R.string.seed);

        viewPager2Adapter = new ViewPager2Adapter(this);
        attachAllFragment();
        view_pager_2.setAdapter(viewPager2Adapter);
        // The limit of 7 is more than the page count, so the pager keeps every page on either side
        // of the current one instead of dropping far ones.
        view_pager_2.setOffscreenPageLimit(7);
        view_pager_2.setCurrentItem(0);
        view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int page, float offset, int pixel) {
                super.onPageScrolled(page, offset, pixel);
            }

            @Override
            public void onPageSelected(int page) {
                super.onPageSelected(page);
                // A swipe lands here: the page is recorded, the matching tab is selected so the
                // strip follows, and that page loads. A tab tap also reaches here through
                // setCurrentItem, so one switch can call loadCurrentPage from both callbacks.
                view_pager_page = page;
                tab_layout.selectTab(tab_layout.getTabAt(page));
                view_pager_2.setCurrentItem(page, true);
                loadCurrentPage(page);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Tab order must match fragmentSeedTemplates indexes, since tab positions are used directly
        // as pager and array indexes.
        tab_layout.addTab(tab_layout.newTab().setText(R.string.all));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.mountain));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.cave));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.island));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.flat));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.structure));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.village));

        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap records the position, scrolls the pager there with animation and loads the
                // page directly rather than waiting for the page callback.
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

        card_view_language.setOnClickListener(view -> {
            DialogLanguage dialogLanguage = new DialogLanguage(false);
            dialogLanguage.show(getSupportFragmentManager(), dialogLanguage.getTag());
            // The code becomes the user language and the display name the temporary language;
            // applyOrder then reloads the current page and marks the others as not yet shown.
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
            public void onClick(View v) {
                finish();
            }
        });
        image_view_search.setOnClickListener(v -> startActivity(new Intent(ActivitySeedList.this, ActivitySEEDSearch.class)));
        image_view_order.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogOrder dialogOrder = new DialogOrder();
                dialogOrder.show(getSupportFragmentManager(), dialogOrder.getTag());
            }
        });


    }

    /**
     * This is the DialogOrder.OrderSystem callback, and the language picker also calls it. It
     * clears the ever-visible flag on all seven fragments but reloads only the page in
     * view_pager_page.
     */
    @Override
    public void applyOrder() {
        setEverVisibleAllFalse();
        loadCurrentPage(view_pager_page);
    }

    /**
     * The page must be 0 to 6, since any other value throws ArrayIndexOutOfBoundsException.
     */
    public void loadCurrentPage(int page) {
        fragmentSeedTemplates[page].loadList();
    }

    private void attachAllFragment() {
        // New instances fill every slot first, so no slot is empty when nothing was restored; the
        // loop below then swaps in fragments the manager already holds.
        fragmentSeedTemplates[0] = new FragmentSeedContentAll();
        fragmentSeedTemplates[1] = new FragmentSeedContentMountain();
        fragmentSeedTemplates[2] = new FragmentSeedContentCave();
        fragmentSeedTemplates[3] = new FragmentSeedContentIsland();
        fragmentSeedTemplates[4] = new FragmentSeedContentFlat();
        fragmentSeedTemplates[5] = new FragmentSeedContentStructure();
        fragmentSeedTemplates[6] = new FragmentSeedContentVillage();
        // After recreation the pager adapter restores its own fragments; use those so loads
        // reach the pages that are shown.
        for (int i = 0; i < fragmentSeedTemplates.length; i++) {
            // For example, after a rotation the fragment tagged f2 replaces the new Cave instance
            // in slot 2. A missing tag, or a fragment of another type, keeps the new instance.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored instanceof FragmentSeedTemplate) {
                fragmentSeedTemplates[i] = (FragmentSeedTemplate) restored;
            }
        }
        // Added in array order, so adapter position equals array index.
        for (FragmentSeedTemplate fragmentSeed : fragmentSeedTemplates) {
            viewPager2Adapter.addFragment(fragmentSeed);
        }
    }

    private void setEverVisibleAllFalse() {
        // No slot is null here, because attachAllFragment fills all seven.
        for (FragmentSeedTemplate fragmentSeedTemplate : fragmentSeedTemplates) {
            fragmentSeedTemplate.setEverVisible(false);
        }
    }

}
