/*
 * Hosts the map browser: seven category pages in a ViewPager2 kept in step with a TabLayout, plus
 * buttons for language, search, sort order and back. onCreate resets the user's search, filter,
 * order and language preferences, builds the pages and wires the pager and tab listeners.
 * Switching either the pager or the tabs selects the other and asks that page to load. A page
 * fetches only on its first load after its view is created, or after applyOrder clears every
 * page's flag and reloads the page stored in view_pager_page. A language picked in the dialog is
 * saved to preferences and goes through applyOrder the same way.
 */
package com.lorrodex.mcpe.FolderMap.ActivityList;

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
import com.lorrodex.mcpe.FolderMap.ActivityMapSearchEntrance;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentAll;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentBuild;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentContents;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentEscape;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentPVP;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentParkour;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapContentTerrain;
import com.lorrodex.mcpe.FolderMap.FragmentList.FragmentMapTemplate;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.ViewPager2Adapter;

public class ActivityMapList extends AppCompatActivity implements DialogOrder.OrderSystem {

    /**
     * Pages indexed by tab position, 0 to 6, in the order the tabs are added; loadCurrentPage and
     * setEverVisibleAllFalse reach the pages only through this array.
     */
    private final FragmentMapTemplate[] fragmentMapTemplate = new FragmentMapTemplate[7];

    private ImageView image_view_search, image_view_order, image_view_back;
    private CardView card_view_language;
    private TextView text_view_language;
    private AdView ad_view;
    private TabLayout tab_layout;
    private TabLayout.OnTabSelectedListener myTabListener;
    private ViewPager2 view_pager_2;
    private ViewPager2Adapter viewPager2Adapter;
    private PREF_USER _prefUSER;

    /**
     * Index of the page last selected by the pager or a tab; applyOrder reloads this page. Being
     * static, it is shared by every instance of the activity and starts at 0.
     */
    public static int view_pager_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contents);

        //PREF;
        _prefUSER = new PREF_USER(ActivityMapList.this);
        // Each opening of the list starts from no search text, all categories, newest first and
        // the device language, whatever was saved before.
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

        //Title
        TextView title = findViewById(R.id.title);
        title.setText(R.string.map);

        //VIEW PAGER 2
        viewPager2Adapter = new ViewPager2Adapter(ActivityMapList.this);
        attachAllFragment();

        view_pager_2.setAdapter(viewPager2Adapter);
        // A limit of 6 on each side keeps all seven pages attached while the user moves between
        // tabs.
        view_pager_2.setOffscreenPageLimit(6);
        view_pager_2.setCurrentItem(0);
        view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Whether the tab or the pager started the change, both listeners end up calling
                // loadCurrentPage for the same position; the page's own flag lets only the first
                // call fetch. setCurrentItem here targets the page already shown.
                view_pager_page = position;
                TabLayout.Tab currentTabSelected = tab_layout.getTabAt(position);
                tab_layout.selectTab(currentTabSelected);
                view_pager_2.setCurrentItem(position, true);
                loadCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Tabs must be added in the same order as the pages in attachAllFragment, because tab
        // position and page index are used interchangeably.
        tab_layout.addTab(tab_layout.newTab().setText(R.string.all));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.build));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.contents));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.parkour));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.escape));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.pvp));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.terrain));

        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

        //LISTENER
        tab_layout.addOnTabSelectedListener(myTabListener);
        card_view_language.setOnClickListener(v -> {
            DialogLanguage dialogLanguage = new DialogLanguage(false);
            dialogLanguage.show(getSupportFragmentManager(), dialogLanguage.getTag());
            // Picking a language stores its id and its name in preferences, then applyOrder makes
            // every page refetch, so the current page reloads at once with the saved language.
            dialogLanguage.setOnClick((languageName, languageId) -> {
                text_view_language.setText(languageName);
                _prefUSER.saveUserLanguage(languageId);
                _prefUSER.saveUserTempLanguage(languageName);
                dialogLanguage.dismiss();

                applyOrder();
            });
        });

        //BACK
        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //SEARCH
        image_view_search.setOnClickListener(v -> startActivity((new Intent(ActivityMapList.this, ActivityMapSearchEntrance.class))));

        //ORDER
        image_view_order.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogOrder dialogOrder = new DialogOrder();
                dialogOrder.show(getSupportFragmentManager(), dialogOrder.getTag());
            }
        });
    }

    @Override
    public void applyOrder() {
        // Clearing every page's flag first means the current page refetches now and each other
        // page refetches when next selected, each with the order read from preferences at that
        // moment.
        setEverVisibleAllFalse();
        loadCurrentPage(view_pager_page);
    }

    public void loadCurrentPage(int pageNumber) {
        // Nothing is fetched if the page's view has not been created yet, or if the page has
        // already loaded since its flag was last cleared.
        this.fragmentMapTemplate[pageNumber].loadList();
    }

    private void attachAllFragment() {
        this.fragmentMapTemplate[0] = new FragmentMapContentAll();
        this.fragmentMapTemplate[1] = new FragmentMapContentBuild();
        this.fragmentMapTemplate[2] = new FragmentMapContentContents();
        this.fragmentMapTemplate[3] = new FragmentMapContentParkour();
        this.fragmentMapTemplate[4] = new FragmentMapContentEscape();
        this.fragmentMapTemplate[5] = new FragmentMapContentPVP();
        this.fragmentMapTemplate[6] = new FragmentMapContentTerrain();
        // After recreation the pager adapter restores its own fragments; use those so loads
        // reach the pages that are shown.
        for (int i = 0; i < this.fragmentMapTemplate.length; i++) {
            // Fragments the manager already holds under the tags "f0" to "f6", as after the
            // activity is recreated, replace the new instances; on a first start none are found
            // and the new ones stay.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored instanceof FragmentMapTemplate) {
                this.fragmentMapTemplate[i] = (FragmentMapTemplate) restored;
            }
        }
        // The adapter receives the pages in array order, so page i is tab i.
        for (FragmentMapTemplate adpterCollection : this.fragmentMapTemplate) {
            this.viewPager2Adapter.addFragment(adpterCollection);
        }
    }

    private void setEverVisibleAllFalse() {
        for (FragmentMapTemplate adpterCollection : this.fragmentMapTemplate) {
            // Forces the next loadList on each page to fetch again.
            adpterCollection.setEverVisible(false);
        }
    }
}
