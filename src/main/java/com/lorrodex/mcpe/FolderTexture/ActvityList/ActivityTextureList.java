/*
 * Builds a texture listing screen with six category pages in a ViewPager2 and a matching
 * TabLayout. Each time it is created it resets the stored search, filter and order choices, fills
 * a six-slot fragment array, and adds the slots to the adapter in the same order as the tabs. Tab
 * taps and page swipes both store the index in view_pager_page and ask that page's fragment to
 * load its list. A language choice ends in applyOrder, which clears every fragment's visible flag
 * and reloads only the current page; applyOrder is also this activity's DialogOrder.OrderSystem
 * method.
 */
package com.lorrodex.mcpe.FolderTexture.ActvityList;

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
import com.lorrodex.mcpe.FolderTexture.ActivityTEXTURESearch;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureContentAll;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureContentBy128;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureContentBy16;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureContentBy32;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureContentBy64;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureContentShader;
import com.lorrodex.mcpe.FolderTexture.FragmentList.FragmentTextureTemplate;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.ViewPager2Adapter;

/**
 * Screen listing texture content in six tabs, with one fragment per tab. Tab index, page index and
 * fragmentTextureTemplates index must all refer to the same category.
 */
public class ActivityTextureList extends AppCompatActivity implements DialogOrder.OrderSystem {
    /**
     * Index of the page last chosen by tab or swipe, used by applyOrder to pick which page to
     * reload; being static, it is shared by all instances of this activity.
     */
    public static int view_pager_page = 0;

    private TabLayout.OnTabSelectedListener myTabListener;
    private ViewPager2Adapter viewPager2Adapter;
    /**
     * The slot order fixes each category: 0 all, 1 shader, then 2 to 5 for by16, by32, by64 and
     * by128. The adapter pages and the tabs added below follow the same order.
     */
    private final FragmentTextureTemplate[] fragmentTextureTemplates = new FragmentTextureTemplate[6];
    private TabLayout tab_layout;
    private ViewPager2 view_pager_2;
    private ImageView image_view_search, image_view_order;
    private ImageView image_view_back;
    private CardView card_view_language;
    private TextView text_view_language;
    private AdView ad_view;

    private PREF_USER _prefUSER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contents);

        // Each creation of the screen clears the search, sets the filter to "ALL", the order to
        // "DATE" and the language to the device language, so earlier choices do not carry over.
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
        card_view_language = findViewById(R.id.card_view_language);
        // Shows the name of the language that was just saved.
        text_view_language.setText(_prefUSER.getLanguageName());

        view_pager_2 = findViewById(R.id.view_pager_2);

        TextView title = findViewById(R.id.title);
        title.setText(R.string.texture);

        viewPager2Adapter = new ViewPager2Adapter(this);
        // attachAllFragment must run first so every slot holds an instance. useRestoredFragments
        // can then swap in matching fragments already held by the fragment manager, so loadList
        // calls reach those instances.
        attachAllFragment();
        useRestoredFragments();
        view_pager_2.setAdapter(viewPager2Adapter);
        // A limit of 7 is above the six pages, so every page is kept built while off screen.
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
                // A swipe stores the page, highlights the matching tab and loads that page's list.
                ActivityTextureList.view_pager_page = position;
                tab_layout.selectTab(tab_layout.getTabAt(position));
                view_pager_2.setCurrentItem(position, true);
                loadCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Tab order must match the array slots, because tab positions are used directly as array
        // indexes.
        tab_layout.addTab(tab_layout.newTab().setText(R.string.all));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.shader));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.by16));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.by32));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.by64));
        tab_layout.addTab(tab_layout.newTab().setText(R.string.by128));

        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap stores its position, scrolls the pager there and loads that page's
                // list.
                ActivityTextureList.view_pager_page = tab.getPosition();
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

        card_view_language.setOnClickListener(v -> {
            DialogLanguage dialogLanguage = new DialogLanguage(false);
            dialogLanguage.show(getSupportFragmentManager(), dialogLanguage.getTag());

            // When a language is picked, the label, the language code and the language name are
            // all updated. The dialog is closed, and applyOrder reloads the current page.
            dialogLanguage.setOnClick((languageName, languageCode) -> {
                text_view_language.setText(languageName);
                _prefUSER.saveUserLanguage(languageCode);
                _prefUSER.saveUserTempLanguage(languageName);
                dialogLanguage.dismiss();
                applyOrder();
            });
        });

        image_view_back.setOnClickListener(v -> {
            finish();
        });

        image_view_search.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityTEXTURESearch.class);
            startActivity(intent);
        });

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
        setEverVisibleAllFalse();
        loadCurrentPage(view_pager_page);
    }

    /**
     * Load content adapter to show the elements in the previously set filter structure.
     */
    public void loadCurrentPage(int position) {
        // The position must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
        fragmentTextureTemplates[position].loadList();
    }

    private void attachAllFragment() {
        fragmentTextureTemplates[0] = new FragmentTextureContentAll();
        fragmentTextureTemplates[1] = new FragmentTextureContentShader();
        fragmentTextureTemplates[2] = new FragmentTextureContentBy16();
        fragmentTextureTemplates[3] = new FragmentTextureContentBy32();
        fragmentTextureTemplates[4] = new FragmentTextureContentBy64();
        fragmentTextureTemplates[5] = new FragmentTextureContentBy128();

        // The fragments are added in slot order, so adapter page i holds category i.
        for (FragmentTextureTemplate aFragmentMapTemplate : fragmentTextureTemplates) {
            viewPager2Adapter.addFragment(aFragmentMapTemplate);
        }
    }

    private void useRestoredFragments() {
        // The class test is exact, and the six classes differ, so each kept fragment fills at most
        // one slot. Fragments of other classes, such as the dialogs, match no slot and are
        // ignored.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragmentTextureTemplates.length; i++) {
                if (fragment.getClass() == fragmentTextureTemplates[i].getClass()) {
                    fragmentTextureTemplates[i] = (FragmentTextureTemplate) fragment;
                }
            }
        }
    }

    /**
     * Resets every fragment's visible flag, so that loadCurrentPage works from a cleared state.
     */
    private void setEverVisibleAllFalse() {
        for (FragmentTextureTemplate aFragmentMapTemplate : fragmentTextureTemplates) {
            aFragmentMapTemplate.setEverVisible(false);
        }
    }
}
