/*
 * Runs a text search against an Algolia index and shows the hits in a RecyclerView ten at a time.
 * Each search call fetches one page of up to 300 hits into totalList. tempList backs the adapter
 * and is filled from totalList through a sliding window of startIndex and lastIndex. Scrolling
 * near the end either reveals the next ten held hits through loadMore or, once every held hit is
 * shown, fetches the next page through search. The first answer builds the adapter, later ones
 * only append and notify it, and isLoading keeps a scroll from starting a second load while one is
 * pending.
 */
package com.lorrodex.mcpe.FolderTexture;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.algolia.search.saas.Client;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSearchTEXTUREList extends Fragment {
   
    private Activity activity;
    private View view;
    private RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    private LinearLayoutManager layoutManager;
    /**
     * Built only by initializeRecylclerView after the first answer; loadMore and later search
     * pages call notify methods on it, so they depend on that having run.
     */
    private ItemAdapterTEXTURE testMapItemAdapter;
    private boolean isLoading = false;
    /**
     * Every hit fetched so far, across all pages, in arrival order.
     */
    private ArrayList<ItemTEXTURE> totalList;
    /**
     * The rows shown: a prefix of totalList, plus at most one trailing null entry while a load is
     * pending.
     */
    private ArrayList<ItemTEXTURE> tempList;
    private String search;
    private String collection;
    private String order;
    /**
     * Algolia page number for the next request; search increments it right after sending each
     * request.
     */
    private int page = 0;
    private CircularProgressIndicator circularProgressIndicator;
    private boolean isInitialized = false;
    private boolean isLoaded = false;
    /**
     * Set once totalList has no unshown hits left, which stops the scroll listener from calling
     * loadMore.
     */
    private boolean disabledLoadMore = false;
    /**
     * Set once a page came back with fewer than MAX_SIZE hits, or with no hits array after rows
     * were shown, which stops further page requests.
     */
    private boolean disabledSearch = false;
    private int totalSearchResult = 0;
    /**
     * How many entries of totalList have been copied into tempList; when it equals
     * totalSearchResult, every fetched hit is shown.
     */
    private int totalLoadedResult = 0;
    /**
     * Hits requested per page; a page returning exactly this many is taken to mean more pages may
     * follow.
     */
    private int MAX_SIZE = 300;
    /**
     * Batch size; startIndex and lastIndex below bound the half-open slice of totalList copied
     * next, and each batch moves both by this amount.
     */
    private int indexSize = 10 ;
    private int startIndex = 0;
    private int lastIndex = 0;
    private PREF_USER _prefUSER;
    private Animation recycler_view_animation;
    
    /**
     * order is appended to the index name in search, and when it equals DATE, onCreateView starts
     * the first search itself.
     */
    public FragmentSearchTEXTUREList(String search, String order, Activity activity) {
    	this.totalList = new ArrayList<ItemTEXTURE>();
    	this.tempList = new ArrayList<ItemTEXTURE>();
        this.search = search;
        this.order = order;
        this.activity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);
        _prefUSER = new PREF_USER(activity);
        // Base index name without the sort suffix; search appends "_" plus order to pick the index
        // sorted that way.
        collection = new PREF_USER(activity).getUserLanguage() + "_"+ _prefUSER.getUserCollection();
        recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
        // The spinner stays up until initializeRecylclerView or failedToLoad swaps it for the list
        // or the empty view.
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(activity);
        // Makes the first window 0 to 10.
        lastIndex = indexSize;

        // Other orders wait for the public search() to be called before loading anything.
        if (order.equals("DATE")) {
            search(search);
        }

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLoading) {
                    // Fires when the second-to-last row is fully visible, so with 10 rows shown
                    // that is position 8, one row before the end.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == tempList.size() - 2 && totalLoadedResult >= 0) {
                        // When every fetched hit is already in tempList, the next Algolia page is
                        // needed; otherwise the hits held in totalList are revealed first.
                        if (totalLoadedResult == totalSearchResult) {
                            if (!disabledSearch){
                                isLoading = true;
                                search(search);
                            }
                        } else {
                            if (!disabledLoadMore) {
                                isLoading = true;
                                loadMore();
                            }
                        }
                    }
                }
            }
        });

        return view;
    }
    
    /**
     * Starts the first search at most once, whatever the order; isLoaded makes later calls do
     * nothing.
     */
    public void search() {
        if (!isLoaded){
            search(search);
            isLoaded = true;
        }
    }
    
    /**
     * Shows a null row at the end for 500 ms, then replaces it with the next batch from totalList.
     * With 25 hits held and 10 shown, 10 + 10 <= 25 copies indices 10 to 19 and moves the window
     * to 20–30. The next call finds 20 + 10 > 25, copies 20 to 24 and sets disabledLoadMore.
     */
    public void loadMore() {
        tempList.add(null);
        testMapItemAdapter.notifyItemInserted(tempList.size() - 1);

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // Drops the null row added above before real items are appended.
            if (tempList.size() > 0) {
                tempList.remove(tempList.size() - 1);
            }
            testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
            // Checks that a full batch of ten hits in totalList lies beyond the rows already
            // shown.
            if (tempList.size() + indexSize <= totalList.size()) {
                for (int i = startIndex; i < lastIndex; i++) {
                    tempList.add(totalList.get(i));
                    totalLoadedResult++;
                }
                startIndex += indexSize;
                lastIndex += indexSize;
            } else {
                for (int i = startIndex; i < totalList.size(); i++) {
                    tempList.add(totalList.get(i));
                    totalLoadedResult++;
                }
                disabledLoadMore = true;
            }
            testMapItemAdapter.notifyDataSetChanged();
            // Cleared only after the delayed append, so scrolling during the 500 ms cannot start
            // another load.
            isLoading = false;
        }, 500);
    }
    
    /**
     * Sends one asynchronous query for the current page and handles the answer in the callback.
     * Hits are appended to totalList and then either fill the first batch and build the adapter,
     * or, on later pages, fill the next batch shown after a 500 ms null row.
     */
    private void search(String search) {
        String collection2 = this.collection+"_"+this.order;
        Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY");
        Index index = client.getIndex(collection2);
        Query query;
        // ALL means no filter; any other value restricts hits to records whose filter attribute
        // has that value.
        if (_prefUSER.getUserSearchFilter().equals("ALL")) {
            query = new Query(search)
                    .setAttributesToRetrieve("title", "downloads","likes", "date", "thumbnail", "version", "user", "fileSize", "price")
                    .setPage(page)
                    .setHitsPerPage(MAX_SIZE);

        } else {
            query = new Query(search)
                    .setAttributesToRetrieve("title", "downloads","likes", "date", "thumbnail", "version", "user", "fileSize", "price")
                    .setFilters("filter:"+_prefUSER.getUserSearchFilter())
                    .setPage(page)
                    .setHitsPerPage(MAX_SIZE);
        }

        // page++ below runs as soon as the request is sent, so the following call asks for the
        // next page even before this answer arrives.
        index.searchAsync(query, (content, error) -> {
        	
            JSONArray hits;
            // A null content means the request failed: failedToLoad shows the empty view, and hits
            // stays null so the final else branch also runs.
            if (content!=null) {
                hits = content.optJSONArray("hits");
            } else {
                failedToLoad();
                hits = null;
            }

            if (hits !=null) {
                for (int i = 0; i < hits.length(); ++i)
                {
                    JSONObject object = hits.optJSONObject(i);
                    // Missing fields fall back to the opt* defaults instead of throwing.
                    if (object !=null) {
                        String id = object.optString("objectID");
                        String thumbnail = object.optString("thumbnail");
                        String title = object.optString("title");
                        String version = object.optString("version");
                        String date = object.optString("date");
                        int downloads = object.optInt("downloads");
                        int likes = object.optInt("likes");
                        String user = object.optString("user");
                        long fileSize = object.optLong("fileSize");
                        int price = object.optInt("price");
                        totalList.add(new ItemTEXTURE(id, thumbnail, date, likes, downloads, version ,title, user, fileSize,price));
                    }
                }
                // totalSearchResult counts hits over all pages, so later pages are checked by their
                // own hit count.
                totalSearchResult += hits.length();
                // The first answer decides how much to show and which loading paths stay open.
                // With 300 hits, rows 0–9 are shown and both paths stay open. With 25 hits, rows
                // 0–9 are shown, searching stops and loadMore reveals the rest. With 4 hits, all 4
                // are shown and both paths close. With 0 hits, the empty view is shown.
                if (!isInitialized){
                    if (totalSearchResult == MAX_SIZE) {
                        for (int i = 0; i < indexSize; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else if (totalSearchResult == 0) {
                        if (tempList.size()>0) {
                            disabledSearch = true;
                            disabledLoadMore = true;
                        } else {
                            failedToLoad();
                        }
                    } else if (totalSearchResult >= indexSize) {
                        for (int i = 0; i < indexSize; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                        disabledSearch = true;
                    } else {
                        for (int i = 0; i < totalSearchResult; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        disabledLoadMore = true;
                        disabledSearch = true;
                    }
                    isInitialized = true;
                    Handler handler = new Handler();
                    // The adapter is built 500 ms later over tempList itself, so later appends to
                    // tempList reach it through notify calls.
                    handler.postDelayed(() -> initializeRecylclerView(), 500);
                } else {
                    // A full page may have more behind it, so searching stays enabled; the rows
                    // shown still come from the current window.
                    if (hits.length() == MAX_SIZE) {
                        for (int i = startIndex; i < lastIndex; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else if (totalList.size() >= lastIndex){
                        for (int i = startIndex; i < lastIndex; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                        disabledSearch = true;
                    } else {
                        // Fewer than ten unshown hits remain: show them all up to the running
                        // total and close both paths.
                        for (int i = startIndex; i < totalSearchResult; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        disabledLoadMore = true;
                        disabledSearch = true;
                    }
                    // The null row stays for 500 ms after the new rows and is then removed, and
                    // isLoading is cleared only at that point.
                    tempList.add(null);
                    testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (tempList.size() > 0) {
                            tempList.remove(tempList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
                        testMapItemAdapter.notifyDataSetChanged();
                        isLoading = false;
                    }, 500);
                }
            } else {
                // No hits array: keep what is shown and stop loading, or show the empty view if
                // nothing was ever shown.
                if (tempList.size() > 0) {
                	disabledSearch = true;
                	disabledLoadMore = true;
                } else {
                	failedToLoad();
                }
            }
        });
        page++;
    }
    
    /**
     * Swaps spinner and list for the empty view and clears isLoading so the flag does not stay set
     * after an error.
     */
    private void failedToLoad() {
        circularProgressIndicator.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        relative_layout_none.setVisibility(View.VISIBLE);
        isLoading = false;
    }
    
    private void initializeRecylclerView() {
        
        // collection here is the base name without the order suffix.
        testMapItemAdapter = new ItemAdapterTEXTURE(tempList, activity, collection);
        recycler_view.setAdapter(testMapItemAdapter);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setAnimation(recycler_view_animation);
        circularProgressIndicator.setVisibility(View.GONE);
        recycler_view.setLayoutManager(layoutManager);
        isLoading = false;
    }
}
