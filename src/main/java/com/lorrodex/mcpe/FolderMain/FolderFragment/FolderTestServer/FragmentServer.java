/*
 * Shows a tabbed pager of seven server-list pages, each a FragmentSERVERList built with a category
 * key and the "SERVER" collection. Each time the view is created it resets the stored search,
 * filter and order in PREF_USER, and sets the server language from the device language. A tab tap
 * and a page swipe run the same two steps: apply stores the category filter for the position, then
 * apply2 asks that page to load with the stored order. view_pager_page remembers the last
 * position, so a language change can reload only the page on screen, and the search icon opens
 * ActivitySERVERSearch.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.CustomViewPager;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.VPAdapter;

public class FragmentServer extends Fragment {
    
    private View view;
    private PREF_USER _prefUSER;
    
    private TextView text_view_language;
    private ImageView image_view_search;
    private TabLayout tab_layout;
    private ImageView image_view_back;
    private CustomViewPager custom_view_pager;
    
    /**
     * Set to "SERVER" in onCreateView and passed unchanged to every page.
     */
    private String collection;
    
    /*VIEW PAGER*/
    private VPAdapter vpAdapter;
    
    /**
     * One page per tab, added to the adapter in this order, so positions 0 to 6 are all, survival,
     * skyblock, prison, parkour, lifegame, minigame; apply and apply2 rely on that same order.
     */
    private FragmentSERVERList fragmentContent_all,
                                fragmentContent_survival,
                                fragmentContent_skyblock,
                                fragmentContent_prisonEscape,
                                fragmentContent_parkour,
                                fragmentContent_lifeGame,
                                fragmentContent_minigame;
    
    public FragmentServer() {
    }
    
    public static FragmentServer newInstance() {
        FragmentServer fragment = new FragmentServer();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved child fragment state is not restored: the pages take constructor arguments, so
        // they are always built fresh in onCreateView.
        super.onCreate(null);
    }
    
    /**
     * Index of the last selected page, written by both listeners; it starts at 0 to match
     * setCurrentItem(0).
     */
    private int view_pager_page = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_server, container, false);
        
        _prefUSER = new PREF_USER(requireActivity());
        // Resets the shared list state on each view creation: empty search, filter ALL to match
        // page 0, order DATE, which apply2 later reads.
        _prefUSER.saveUserServerSearch("");
        _prefUSER.saveUserServerFilter("ALL");
        _prefUSER.saveUserServerOrder("DATE");
        
        text_view_language = view.findViewById(R.id.text_view_language);
        image_view_search = view.findViewById(R.id.image_view_search);
        tab_layout = view.findViewById(R.id.tab_layout);
        image_view_back = view.findViewById(R.id.image_view_back);
        
        // Writes the same pair the language dialog writes below: saveUserServerLanguage gets the
        // stored value and saveServerTempLanguage the text shown in text_view_language.
        _prefUSER.saveUserServerLanguage(_prefUSER.getUserDeviceLanguage());
        text_view_language.setText(_prefUSER.getLanguage());
        _prefUSER.saveServerTempLanguage(_prefUSER.getLanguage());
        
        custom_view_pager = view.findViewById(R.id.custom_view_pager);
        // The pager keeps no saved page: a restored page would load before its views exist.
        custom_view_pager.setSaveEnabled(false);
        
        // The child fragment manager makes the pages nested fragments of this one.
        vpAdapter = new VPAdapter(getChildFragmentManager(), 1);
        
        collection = "SERVER";
        fragmentContent_all = new FragmentSERVERList("ALL", collection, requireActivity());
        fragmentContent_survival = new FragmentSERVERList("SURVIVAL", collection, requireActivity());
        fragmentContent_skyblock = new FragmentSERVERList("SKYBLOCK", collection, requireActivity());
        fragmentContent_prisonEscape = new FragmentSERVERList("PRISON", collection, requireActivity());
        fragmentContent_parkour = new FragmentSERVERList("PARKOUR", collection, requireActivity());
        fragmentContent_lifeGame = new FragmentSERVERList("LIFEGAME", collection, requireActivity());
        fragmentContent_minigame = new FragmentSERVERList("MINIGAME", collection, requireActivity());
        
        vpAdapter.addFragment(fragmentContent_all);
        vpAdapter.addFragment(fragmentContent_survival);
        vpAdapter.addFragment(fragmentContent_skyblock);
        vpAdapter.addFragment(fragmentContent_prisonEscape);
        vpAdapter.addFragment(fragmentContent_parkour);
        vpAdapter.addFragment(fragmentContent_lifeGame);
        vpAdapter.addFragment(fragmentContent_minigame);
        
        custom_view_pager.setAdapter(vpAdapter);
        // With seven pages, a limit of 6 keeps every other page alive beside the current one, so
        // no page is destroyed while switching tabs.
        custom_view_pager.setOffscreenPageLimit(6);
        // Runs before any listener is attached, so apply and apply2 do not run for the first page
        // here; its filter was already stored as ALL above.
        custom_view_pager.setCurrentItem(0);
        
        myTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager_page = tab.getPosition();
                apply(tab.getPosition());
                apply2(tab.getPosition());
                // When the position changes this fires onPageSelected below, which runs apply and
                // apply2 again for the same page; the chain stops there because selecting the
                // current page or tab raises no new selection event.
                custom_view_pager.setCurrentItem(tab.getPosition());
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            
            }
        };
        
        custom_view_pager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    
                    }
                    
                    @Override
                    public void onPageSelected(int position) {
                        view_pager_page = position;
                        apply(position);
                        apply2(position);
                        custom_view_pager.setCurrentItem(position);
                        // Keeps the tab strip in step after a swipe; on the tap path the tab is
                        // already selected, so TabLayout reports a reselect, which is left empty
                        // here.
                        tab_layout.selectTab(tab_layout.getTabAt(position));
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    
                    }
                }
        );
        tab_layout.addOnTabSelectedListener(myTabListener);
        
        // After a language is picked, saves the language code and display name, clears
        // isVisibleToUser on all seven pages, then reloads only the page at view_pager_page; the
        // other pages get no loadData call here.
        text_view_language.setOnClickListener(view -> {
            DialogLanguage dialogLanguage = new DialogLanguage(false);
            dialogLanguage.show(requireActivity().getSupportFragmentManager(), dialogLanguage.getTag());
            dialogLanguage.setOnClick((language, shortcut) -> {
                text_view_language.setText(language);
                _prefUSER.saveUserServerLanguage(shortcut);
                _prefUSER.saveServerTempLanguage(language);
                dialogLanguage.dismiss();
                fragmentContent_all.isVisibleToUser = false;
                fragmentContent_survival.isVisibleToUser = false;
                fragmentContent_skyblock.isVisibleToUser = false;
                fragmentContent_prisonEscape.isVisibleToUser = false;
                fragmentContent_parkour.isVisibleToUser = false;
                fragmentContent_lifeGame.isVisibleToUser = false;
                fragmentContent_minigame.isVisibleToUser = false;
                apply2(view_pager_page);
            });
        });
        
        image_view_search.setOnClickListener(view -> {
            startActivity(new Intent(requireActivity(), ActivitySERVERSearch.class));
        });
        
        return view;
    }
    
    TabLayout.OnTabSelectedListener myTabListener;
    
    /**
     * Maps a position to the category key used when that page was built, e.g. position 3 stores
     * "PRISON", the key of fragmentContent_prisonEscape; positions outside 0 to 6 store nothing.
     */
    public void apply(int position) {
        if (position == 0) {
            _prefUSER.saveUserServerFilter("ALL");
        } else if (position == 1) {
            _prefUSER.saveUserServerFilter("SURVIVAL");
        } else if (position == 2) {
            _prefUSER.saveUserServerFilter("SKYBLOCK");
        } else if (position == 3) {
            _prefUSER.saveUserServerFilter("PRISON");
        } else if (position == 4) {
            _prefUSER.saveUserServerFilter("PARKOUR");
        } else if (position == 5) {
            _prefUSER.saveUserServerFilter("LIFEGAME");
        } else if (position == 6) {
            _prefUSER.saveUserServerFilter("MINIGAME");
        }
    }
    
    /**
     * Reloads only the page at position, passing the order read from PREF_USER at call time
     * ("DATE" unless changed since onCreateView); callers run apply first so the filter is saved
     * before the load.
     */
    public void apply2(int position) {
        switch (position) {
            case 0:
                fragmentContent_all.loadData(_prefUSER.getUserServerOrder());
                break;
            case 1:
                fragmentContent_survival.loadData(_prefUSER.getUserServerOrder());
                break;
            case 2:
                fragmentContent_skyblock.loadData(_prefUSER.getUserServerOrder());
                break;
            case 3:
                fragmentContent_prisonEscape.loadData(_prefUSER.getUserServerOrder());
                break;
            case 4:
                fragmentContent_parkour.loadData(_prefUSER.getUserServerOrder());
                break;
            case 5:
                fragmentContent_lifeGame.loadData(_prefUSER.getUserServerOrder());
                break;
            case 6:
                fragmentContent_minigame.loadData(_prefUSER.getUserServerOrder());
                break;
        }
    }
}
