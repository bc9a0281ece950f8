/*
 * Shows the free texture catalogue as six swipeable pages: all, 16, 32, 64, 128 and shader, each a
 * FragmentTEXTUREList built with its own filter key. Tab taps and page swipes both go through
 * apply, which stores the page's filter key in the user prefs, and apply2, which asks that page's
 * fragment to loadData with the stored order. The language dialog and applyOrder both set
 * isVisibleToUser false on every page and then reload only the current page. onCreate resets
 * search, filter, order and language prefs, so each launch starts from "ALL" and "DATE".
 */
package com.lorrodex.mcpe.FolderTexture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Order.DialogOrder;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class ActivityTEXTUREList extends AppCompatActivity implements DialogOrder.OrderSystem {

    private PREF_USER _prefUSER;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private final CollectionReference ref = db.collection("KOR_FREE_MAP");

    private AdView ad_view;
    private ImageView image_view_order;

    private TextView text_view_language;

    private ImageView image_view_search;

    private TabLayout tab_layout;

    private ImageView image_view_back;

    private VPAdapter vpAdapter;

    private CustomViewPager custom_view_pager;
    /**
     * Index of the shown page, from 0 to 5, written by both the tab and page listeners; the
     * language and order reloads read it to pick which fragment to refresh.
     */
    int view_pager_page = 0;
    private FragmentTEXTUREList fragmentContent_all;
    private FragmentTEXTUREList fragmentContent_16;
    private FragmentTEXTUREList fragmentContent_32;
    private FragmentTEXTUREList fragmentContent_64;
    private FragmentTEXTUREList fragmentContent_128;
    private FragmentTEXTUREList fragmentContent_shader;
    private TabLayout.OnTabSelectedListener myTabListener;
    private ViewPager.OnPageChangeListener listener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored: the pages take constructor arguments, so they
        // are always built fresh below.
        super.onCreate(null);
        setContentView(R.layout.activity_texturelist);

        _prefUSER = new PREF_USER(this);

        // These defaults are written on every creation, so a search, filter or order left from an
        // earlier visit or from the search screen never reaches the first load here.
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
        vpAdapter = new VPAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // The first argument is the same key apply writes for that page; the addFragment order
        // below fixes page indices 0 to 5, which apply and apply2 map back to these fragments.
        fragmentContent_all = new FragmentTEXTUREList("ALL", "_FREE_TEXTURE", ActivityTEXTUREList.this);
        fragmentContent_16 = new FragmentTEXTUREList("BY16", "_FREE_TEXTURE", ActivityTEXTUREList.this);
        fragmentContent_32 = new FragmentTEXTUREList("BY32", "_FREE_TEXTURE", ActivityTEXTUREList.this);
        fragmentContent_64 = new FragmentTEXTUREList("BY64", "_FREE_TEXTURE", ActivityTEXTUREList.this);
        fragmentContent_128 = new FragmentTEXTUREList("BY128", "_FREE_TEXTURE", ActivityTEXTUREList.this);
        fragmentContent_shader = new FragmentTEXTUREList("SHADER", "_FREE_TEXTURE", ActivityTEXTUREList.this);

        vpAdapter.addFragment(fragmentContent_all);

        vpAdapter.addFragment(fragmentContent_16);

        vpAdapter.addFragment(fragmentContent_32);

        vpAdapter.addFragment(fragmentContent_64);

        vpAdapter.addFragment(fragmentContent_128);

        vpAdapter.addFragment(fragmentContent_shader);

        custom_view_pager.setAdapter(vpAdapter);
        // With six pages, a limit of six keeps every page's fragment alive, so the six fields keep
        // pointing at attached fragments while the user switches pages.
        custom_view_pager.setOffscreenPageLimit(6);
        // The listeners are registered after this call, so selecting page 0 here runs neither
        // apply nor apply2.
        custom_view_pager.setCurrentItem(0);

        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // apply runs before apply2, so the filter pref already holds the page's key when
                // its fragment is asked to load.
                view_pager_page = tab.getPosition();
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
                // Swipes take the same path as tab taps and also select the matching tab, which
                // relies on tab indices lining up with page indices.
                view_pager_page = i;
                apply(i);
                apply2(i);
                custom_view_pager.setCurrentItem(i);
                tab_layout.selectTab(tab_layout.getTabAt(i));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tab_layout.addOnTabSelectedListener(myTabListener);

        text_view_language.setOnClickListener(v -> {
                    DialogLanguage dialogLanguage = new DialogLanguage(false);
                    dialogLanguage.show(getSupportFragmentManager(), dialogLanguage.getTag());
                    // The dialog reports a display name and a code; the code becomes the user
                    // language and the name is stored as the temp language.
                    dialogLanguage.setOnClick((name, code) -> {

                        text_view_language.setText(name);
                        _prefUSER.saveUserLanguage(code);
                        _prefUSER.saveUserTempLanguage(name);
                        dialogLanguage.dismiss();

                        // All six pages get the flag, but apply2 below reloads only the page at
                        // view_pager_page.
                        fragmentContent_all.isVisibleToUser = false;
                        fragmentContent_16.isVisibleToUser = false;
                        fragmentContent_32.isVisibleToUser = false;
                        fragmentContent_64.isVisibleToUser = false;
                        fragmentContent_128.isVisibleToUser = false;
                        fragmentContent_shader.isVisibleToUser = false;

                        apply2(view_pager_page);
                    });
                }

        );

        ad_view = findViewById(R.id.ad_view);
        // Every load uses the request object held in MainActivity.adRequest.
        ad_view.loadAd(MainActivity.adRequest);

        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        image_view_search.setOnClickListener(v -> {
            Intent i = new Intent(ActivityTEXTUREList.this, ActivityTEXTURESearch.class);
            startActivity(i);
        });

        image_view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity implements DialogOrder.OrderSystem, whose applyOrder below reloads
                // the current page.
                DialogOrder dialogOrder = new DialogOrder();
                dialogOrder.show(getSupportFragmentManager(), dialogOrder.getTag());
            }
        });

    }

    /**
     * Maps a page index to its filter key and stores it, e.g. 3 stores "BY64"; an index outside 0
     * to 5 leaves the stored filter unchanged.
     */
    public void apply(int view_pager_page) {
        if (view_pager_page == 0) {
            _prefUSER.saveUserFilter("ALL");
        } else if (view_pager_page == 1) {
            _prefUSER.saveUserFilter("BY16");
        } else if (view_pager_page == 2) {
            _prefUSER.saveUserFilter("BY32");
        } else if (view_pager_page == 3) {
            _prefUSER.saveUserFilter("BY64");
        } else if (view_pager_page == 4) {
            _prefUSER.saveUserFilter("BY128");
        } else if (view_pager_page == 5) {
            _prefUSER.saveUserFilter("SHADER");
        }

    }

    /**
     * Loads the fragment for the given index with the stored order, e.g. index 1 on a fresh launch
     * calls fragmentContent_16.loadData("DATE"); other indices load nothing.
     */
    public void apply2(int view_pager_page) {
        if (view_pager_page == 0) {
            fragmentContent_all.loadData(_prefUSER.getUserOrder());
        } else if (view_pager_page == 1) {
            fragmentContent_16.loadData(_prefUSER.getUserOrder());
        } else if (view_pager_page == 2) {
            fragmentContent_32.loadData(_prefUSER.getUserOrder());
        } else if (view_pager_page == 3) {
            fragmentContent_64.loadData(_prefUSER.getUserOrder());
        } else if (view_pager_page == 4) {
            fragmentContent_128.loadData(_prefUSER.getUserOrder());
        } else if (view_pager_page == 5) {
            fragmentContent_shader.loadData(_prefUSER.getUserOrder());
        }
    }

    @Override
    public void applyOrder() {
        _prefUSER.getUserOrder();
        fragmentContent_all.isVisibleToUser = false;
        fragmentContent_16.isVisibleToUser = false;
        fragmentContent_32.isVisibleToUser = false;
        fragmentContent_64.isVisibleToUser = false;
        fragmentContent_128.isVisibleToUser = false;
        fragmentContent_shader.isVisibleToUser = false;

        apply2(view_pager_page);
    }
}
