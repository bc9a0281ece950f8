/*
 * Searches server entries in an Algolia index named from the language collection and the sort
 * order, and shows hits in a two-column grid. Each search call fetches up to 300 hits from the
 * next Algolia page into totalList, while tempList, the adapter's list, grows ten items at a time
 * through the startIndex to lastIndex window. When the second-to-last shown row becomes fully
 * visible, the scroll listener either reveals more from totalList with loadMore or, once every
 * fetched hit is shown, fetches the next Algolia page with search. disabledSearch and
 * disabledLoadMore stop each path once its source runs out, and isLoading keeps calls from
 * overlapping. Only DATE order searches on view creation; other orders wait for search().
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class FragmentSearchSERVERList extends Fragment {
    private View view;

    /**
     * Holds a two-column GridLayoutManager, which is a LinearLayoutManager subclass.
     */
    private LinearLayoutManager layoutManager;
    private boolean isLoading = false;
    private RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    private ItemAdapterSERVER testMapItemAdapter;

    private CircularProgressIndicator circularProgressIndicator;

    /**
     * Every hit fetched so far, across all Algolia pages.
     */
    private ArrayList<ItemSERVER> totalList = new ArrayList<>();
    /**
     * List the adapter shows; a null is appended as a loading row while more items are prepared.
     */
    private ArrayList<ItemSERVER> tempList = new ArrayList<>();

    private String search;
    private String collection;
    /**
     * Algolia page to request next, incremented as soon as a request is sent.
     */
    private int page = 0;
    /**
     * The first reply builds the adapter; later replies append to it.
     */
    private boolean isInitialized = false;
    private boolean isLoaded = false;
    private boolean disabledLoadMore = false;
    private boolean disabledSearch = false;
    /**
     * Hits received so far; when it equals totalLoadedResult, every fetched hit is shown.
     */
    private int totalSearchResult = 0;
    private int totalLoadedResult = 0;
    /**
     * Hits per Algolia page; a page this full means another page may exist.
     */
    private int MAX_SIZE = 300;
    /**
     * Window size; after the first ten are shown, the window moves from 0..10 to 10..20 in
     * totalList.
     */
    private int indexSize = 10;
    private int startIndex = 0;
    private int lastIndex = 0;

    private PREF_USER _prefUSER;

    private Animation recycler_view_animation;

    private String order;
    private Activity activity;

    public FragmentSearchSERVERList(String search, String order, Activity activity) {
        this.search = search;
        this.order = order;
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        _prefUSER = new PREF_USER(activity);

        // Used both for the index name and by the adapter.
        collection = new PREF_USER(activity).getUserServerLanguage() + "_SERVER";

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        relative_layout_none = (RelativeLayout) view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = (CircularProgressIndicator) view.findViewById(R.id.circular_progress_indicator);

        recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);

        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);

        layoutManager = new GridLayoutManager(activity, 2);

        // The window starts as 0..10.
        lastIndex = indexSize;

        // Other orders start searching only when search() is called.
        if (order.equals("DATE"))
            search(search);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLoading) {
                    // Example: with 10 rows shown this fires when position 8 is the last fully
                    // visible row; it tests equality, so a fling past that row does not trigger
                    // it.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == tempList.size() - 2) {
                        if (totalLoadedResult >= 0) {
                            // Everything fetched is already shown, so the next Algolia page is
                            // needed; otherwise items already in totalList are revealed.
                            if (totalLoadedResult == totalSearchResult) {
                                if (!disabledSearch) {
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
            }
        });
        return view;
    }

    /**
     * Starts the first search once, no matter how often it is called.
     */
    public void search() {
        if (!isLoaded) {
            search(search);
            isLoaded = true;
        }
    }

    /**
     * Example: totalList 300, tempList 10, window 10..20: 10 + 10 <= 300, so items 10 to 19 are
     * added and the window becomes 20..30. Fewer than ten left copies the rest and disables
     * loadMore.
     */
    public void loadMore() {
        tempList.add(null);
        testMapItemAdapter.notifyItemInserted(tempList.size() - 1);

        // The null loading row stays visible for 500 ms before it is replaced by real items.
        new Handler().postDelayed(() -> {
            if (tempList.size() > 0)
                tempList.remove(tempList.size() - 1);

            testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);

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
            isLoading = false;
        }, 500);
    }


    /**
     * Sends an asynchronous request; page is incremented straight after sending, before any reply
     * arrives.
     */
    private void search(String query) {

        Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_SEARCH_KEY");
        Log.d("MCPEHUB", collection);
        // The index name joins the collection and the order, so each order has its own index.
        Index index = client.getIndex(collection + "_" + order);
        Query algoliaQuery;
        // A search-filter preference of "ALL" sends no filter; any other value becomes an Algolia
        // filter of the form filter:<value>.
        if (_prefUSER.getUserServerSearchFilter().equals("ALL")) {
            algoliaQuery = new Query(query)
                    .setAttributesToRetrieve("title", "date", "thumbnail", "address", "port", "user", "likes")
                    .setPage(page)
                    .setHitsPerPage(MAX_SIZE);
        } else {
            algoliaQuery = new Query(query)
                    .setAttributesToRetrieve("title", "date", "thumbnail", "address", "port", "user", "likes")
                    .setFilters("filter:" + _prefUSER.getUserServerSearchFilter())
                    .setPage(page)
                    .setHitsPerPage(MAX_SIZE);
        }

        index.searchAsync(algoliaQuery, (jsonObject, e) -> {
            // A null reply calls failedToLoad while nothing is shown yet, then falls through to
            // the hits == null branch below.
            JSONArray hits = null;
            if (jsonObject != null)
                hits = jsonObject.optJSONArray("hits");
            else if (tempList.size() == 0)
                failedToLoad();

            if (hits != null) {
                for (int i = 0; i < hits.length(); i++) {
                    JSONObject jsObject = hits.optJSONObject(i);

                    if (jsObject != null) {
                        // optString returns an empty string and optInt returns 0 for a missing
                        // field, so an incomplete hit still becomes an item.
                        String id = jsObject.optString("objectID");
                        String thumbnail = jsObject.optString("thumbnail");
                        String title = jsObject.optString("title");
                        String address = jsObject.optString("address");
                        String port = jsObject.optString("port");
                        String mDate = jsObject.optString("date");
                        int mLikes = jsObject.optInt("likes");
                        String user = jsObject.optString("user");
                        totalList.add(new ItemSERVER(id, thumbnail, mDate, mLikes, address, title, port, user));
                    }
                }
                totalSearchResult += hits.length();
                if (!isInitialized) {
                    // A full first page shows its first ten and leaves search enabled for the next
                    // page.
                    if (totalSearchResult == MAX_SIZE) {
                        for (int j = 0; j < indexSize; j++) {
                            tempList.add(totalList.get(j));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else {
                        // No hits: if something is already shown, both paths stop; otherwise the
                        // empty-state layout is shown.
                        if (totalSearchResult == 0) {
                            if (tempList.size() > 0) {
                                disabledSearch = true;
                                disabledLoadMore = true;
                            } else {
                                failedToLoad();
                            }
                        } else {
                            // Example: 25 hits shows 10 and moves the window to 10..20, leaving 15
                            // for loadMore; 6 hits shows all 6 and disables loadMore.
                            if (totalSearchResult >= indexSize) {
                                for (int j = 0; j < indexSize; j++) {
                                    tempList.add(totalList.get(j));
                                    totalLoadedResult++;
                                }
                                startIndex += indexSize;
                                lastIndex += indexSize;
                            } else {
                                for (int j = 0; j < totalSearchResult; j++) {
                                    tempList.add(totalList.get(j));
                                    totalLoadedResult++;
                                }
                                disabledLoadMore = true;
                            }
                            // A short page means Algolia has no further pages.
                            disabledSearch = true;
                        }
                    }
                    isInitialized = true;
                    // The adapter is created 500 ms later, so the progress indicator stays up
                    // until then.
                    new Handler().postDelayed(this::initializeRecylclerView, 500);
                } else {
                    // A later full page reveals the next ten items; search stays enabled.
                    if (hits.length() == MAX_SIZE) {
                        for (int i = startIndex; i < lastIndex; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else {
                        // With a short later page, the window still advances while a whole window
                        // of fetched hits remains.
                        if (totalList.size() >= lastIndex) {
                            for (int i = startIndex; i < lastIndex; i++) {
                                tempList.add(totalList.get(i));
                                totalLoadedResult++;
                            }
                            startIndex += indexSize;
                            lastIndex += indexSize;
                        } else {
                            // Copies the remaining fetched hits, up to totalSearchResult, and ends
                            // loadMore.
                            for (int i = startIndex; i < totalSearchResult; i++) {
                                tempList.add(totalList.get(i));
                                totalLoadedResult++;
                            }
                            disabledLoadMore = true;
                        }
                        disabledSearch = true;
                    }

                    // Later pages show a loading row for 500 ms; isLoading is cleared only after
                    // it is removed.
                    tempList.add(null);
                    testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
                    new Handler().postDelayed(() -> {
                        if (tempList.size() > 0)
                            tempList.remove(tempList.size() - 1);

                        testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
                        testMapItemAdapter.notifyDataSetChanged();
                        isLoading = false;
                    }, 500);
                }
            } else {
                // A reply with no hits array ends paging if items are shown, otherwise shows the
                // empty state.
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
     * Hides the list and progress indicator, shows the empty-state layout, and allows new loads.
     */
    private void failedToLoad() {
        circularProgressIndicator.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        relative_layout_none.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    /**
     * The adapter wraps tempList itself, so later additions appear once the adapter is notified.
     */
    private void initializeRecylclerView() {
        testMapItemAdapter = new ItemAdapterSERVER(tempList, activity, collection);
        recycler_view.setAdapter(testMapItemAdapter);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setAnimation(recycler_view_animation);
        circularProgressIndicator.setVisibility(View.GONE);
        recycler_view.setLayoutManager(layoutManager);
        isLoading = false;
    }

}
