/*
 * Runs an Algolia search and shows the hits in a RecyclerView ten rows at a time. Each request
 * fetches one page of up to MAX_SIZE hits into totalList. Rows are then copied in windows of
 * indexSize from totalList into tempList, the list the adapter draws. Scrolling near the bottom
 * either copies the next window (loadMore) or, once every fetched hit is shown, requests the next
 * page (search). The adapter is built only after the first response, and a null entry appended to
 * tempList for half a second serves as a placeholder row. isLoading, disabledSearch and
 * disabledLoadMore decide which of these may run.
 */
package com.lorrodex.mcpe.FolderMap;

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
import com.lorrodex.mcpe.FolderMap.Activity.ItemAdapterMAP;
import com.lorrodex.mcpe.FolderMap.Activity.ItemMAP;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSearchMapList extends Fragment {
    private View view;

    private RecyclerView recycler_view;
    private RelativeLayout relative_layout_none;
    private Animation recycler_view_animation;
    private CircularProgressIndicator  circularProgressIndicator;
    /**
     * Set before a scroll-triggered load and cleared once its rows are added, so the scroll
     * listener does not start a second load in the meantime.
     */
    private boolean isLoading = false;
    /**
     * totalList holds every hit received so far across pages; tempList holds the part of it shown
     * on screen plus, briefly, a null placeholder row.
     */
    private ArrayList<ItemMAP> totalList = new ArrayList<>();
    private ArrayList<ItemMAP> tempList = new ArrayList<>();
    private ItemAdapterMAP itemAdapterMAP;
    private PREF_USER _prefUSER;
    private int page = 0;
    private String collection;
    private Activity activity;

    private LinearLayoutManager layoutManager;

    private boolean isInitialized = false;
    private boolean isLoaded = false;
    private boolean disabledLoadMore = false;
    private boolean disabledSearch = false;
    /**
     * totalSearchResult sums the hits of every response, and totalLoadedResult counts the rows
     * copied into tempList; when the two are equal, every fetched hit is already shown.
     */
    private int totalSearchResult = 0;
    private int totalLoadedResult = 0;
    /**
     * MAX_SIZE is the number of hits requested per page and indexSize the number of rows added per
     * step; a page with exactly MAX_SIZE hits is taken to mean that more pages may exist.
     */
    private int MAX_SIZE = 300;
    private int indexSize = 10;
    /**
     * The next window to copy is totalList[startIndex, lastIndex). lastIndex is set to indexSize
     * in onCreateView, so the first window is [0, 10), and each full copy moves both bounds
     * forward by 10.
     */
    private int startIndex = 0;
    private int lastIndex = 0;

    private String search;
    private String order;

    public FragmentSearchMapList(String _search, String _order, Activity _activity) {
         search = _search;
         order = _order;
         activity = _activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_contents_list, container, false);

        _prefUSER = new PREF_USER(activity);
        // The collection name joins the language and collection from preferences; search() later
        // appends the order to it.
        collection = new PREF_USER(activity).getUserLanguage() + "_" + _prefUSER.getUserCollection();

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        relative_layout_none = (RelativeLayout) view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = (CircularProgressIndicator ) view.findViewById(R.id.circular_progress_indicator);
        recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);

        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(activity);
        lastIndex = indexSize;

        // Only the DATE page searches here; the other orders wait for search() to be called when
        // their page is first shown.
        if (order.equals("DATE")) {
            search(search);
        }

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLoading) {
                    // Fires only when the last fully visible row is exactly the second-to-last
                    // entry of tempList, for example row 8 when 10 rows are shown.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == tempList.size() - 2) {
                        if (totalLoadedResult >= 0) {
                            // When every fetched hit is already shown, the next page is requested;
                            // otherwise the next window comes from totalList.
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
     * Starts the first request only once; isLoaded keeps later page selections from fetching the
     * same page again.
     */
    public void search()
    {
        if(!isLoaded)
        {
            search(search);
            isLoaded = true;
        }
    }

    public void loadMore()
    {
        // A null entry is appended and announced to the adapter as a placeholder row; the delayed
        // task removes it after 500 ms and then adds the real rows.
        tempList.add(null);
        itemAdapterMAP.notifyItemInserted(tempList.size() - 1);
        new Handler().postDelayed(() ->
        {
            if (tempList.size() > 0) {
                tempList.remove(tempList.size() - 1);
            }
            itemAdapterMAP.notifyItemRemoved(tempList.size() - 1);

            // A full window is copied only while ten more rows still fit inside totalList;
            // otherwise the remaining rows are copied and loadMore is turned off. For example,
            // with 300 fetched and 290 shown, 290 + 10 <= 300 holds, so rows 290 to 299 are added.
            if ((tempList.size() + indexSize) <= totalList.size()) {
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

            itemAdapterMAP.notifyDataSetChanged();
            isLoading = false;
        }, 500);


    }

    private void search (String _search) {
        Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_SEARCH_API_KEY");
        // The index name is the collection followed by _ and the order, for example ending in
        // _LIKES, so each page of the activity queries its own sorted index.
        Index index = client.getIndex(collection + "_" + order);
        Query query = null;
        // The filter value ALL means no filter; any other value becomes the filter expression
        // filter:<value>. Both forms ask for the listed attributes only, at page number page, with
        // up to MAX_SIZE hits.
        if (_prefUSER.getUserSearchFilter().equals("ALL")) {
            query = new Query(_search).setAttributesToRetrieve("title", "downloads", "likes", "date", "thumbnail", "version", "user", "fileSize", "price").setPage(page).setHitsPerPage(MAX_SIZE);
        } else {
            query = new Query(_search).setAttributesToRetrieve("title", "downloads", "likes", "date", "thumbnail", "version", "user", "fileSize", "price").setFilters("filter:" + _prefUSER.getUserSearchFilter()).setPage(page).setHitsPerPage(MAX_SIZE);
        }
        index.searchAsync(query, (content, error) -> {
            JSONArray array = null;
            // If content is null and nothing is shown yet, failedToLoad runs here. Because array
            // stays null, the else branch at the end also runs.
            if (content != null) {
                array = content.optJSONArray("hits");
            } else if (tempList.size() == 0) {
                failedToLoad();
            }
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.optJSONObject(j);
                    if (object != null) {
                        String objectID = object.optString("objectID");
                        String thumbnail = object.optString("thumbnail");
                        String title = object.optString("title");
                        String version = object.optString("version");
                        String date = object.optString("date");
                        int downloads = object.optInt("downloads");
                        int likes = object.optInt("likes");
                        long fileSize = object.optLong("fileSize");
                        String user = object.optString("user");
                        int price = object.optInt("price");
                        totalList.add(new ItemMAP(objectID, thumbnail, date, likes, downloads, version, title, user, fileSize, price));
                    }
                }
                totalSearchResult += array.length();
                if(!isInitialized) {
                    // Exactly MAX_SIZE hits may mean more pages exist, so disabledSearch stays
                    // false and only the first ten rows are shown.
                    if (totalSearchResult == MAX_SIZE) {
                        for (int i = (int) 0; i < indexSize; i++) {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else {
                        // With no hits, further loading is switched off if rows are already shown;
                        // otherwise the empty layout is shown.
                        if (totalSearchResult == 0) {
                            if (tempList.size() > 0) {
                                disabledSearch = true;
                                disabledLoadMore = true;
                            } else {
                                failedToLoad();
                            }
                        } else {
                            // A short first page is the whole result, so no more requests are
                            // made. With 7 hits, rows 0 to 6 are copied and loadMore is turned
                            // off; with 40 hits, rows 0 to 9 are copied and the rest are left for
                            // loadMore.
                            if (totalSearchResult >= indexSize) {
                                for (int i = (int) 0; i < indexSize; i++) {
                                    tempList.add(totalList.get(i));
                                    totalLoadedResult++;
                                }
                                startIndex += indexSize;
                                lastIndex += indexSize;
                            } else {
                                for (int i = (int) 0; i < totalSearchResult; i++) {
                                    tempList.add(totalList.get(i));
                                    totalLoadedResult++;
                                }
                                disabledLoadMore = true;
                            }
                            disabledSearch = true;
                        }
                    }

                    isInitialized = true;
                    // The adapter is built half a second later, once tempList holds its first
                    // rows.
                    new Handler().postDelayed(() -> initializeRecylclerView(), 500);
                }
                else
                {
                    // This is a later request, so totalSearchResult now covers every page; the
                    // page's own hit count tells whether it was full.
                    if(array.length() == MAX_SIZE)
                    {
                        for(int i = startIndex; i < lastIndex; i++)
                        {
                            tempList.add(totalList.get(i));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    }
                    else
                    {
                        // A partial page is the last one: a full window is copied if it fits, else
                        // rows are copied up to the final hit and loading stops. For example, a
                        // second page of 45 hits makes 345 in total; lastIndex 310 fits, so rows
                        // 300 to 309 are added.
                        if(totalList.size() >= lastIndex)
                        {
                            for(int i = startIndex; i < lastIndex; i++)
                            {
                                tempList.add(totalList.get(i));
                                totalLoadedResult++;
                            }
                            startIndex += indexSize;
                            lastIndex += indexSize;
                        }
                        else
                        {
                            for(int i = startIndex; i < totalSearchResult; i++)
                            {
                                tempList.add(totalList.get(i));
                                totalLoadedResult++;
                            }
                            disabledLoadMore = true;
                        }
                        disabledSearch = true;
                    }

                    // Unlike loadMore, here the rows are added before the null row is appended;
                    // the delayed task drops the null row, refreshes the list and clears
                    // isLoading.
                    tempList.add(null);
                    itemAdapterMAP.notifyItemInserted(tempList.size() - 1);
                    new Handler().postDelayed(() ->
                    {
                        if (tempList.size() > 0) {
                            tempList.remove(tempList.size() - 1);
                        }

                        itemAdapterMAP.notifyItemRemoved(tempList.size() - 1);
                        itemAdapterMAP.notifyDataSetChanged();
                        isLoading = false;
                    }, 500);
                }
            } else {
                // A failed or empty later response stops all further loading but keeps the rows
                // already shown.
                if (tempList.size() > 0) {
                    disabledSearch = true;
                    disabledLoadMore = true;
                } else {
                    failedToLoad();
                }
            }
        });
        // The page number advances as soon as the request is sent, not in the callback, so the
        // next call asks for the following page.
        page++;
    }

    /**
     * Shows the empty-result layout in place of the list and the spinner, and clears isLoading.
     */
    private void failedToLoad()
    {
        circularProgressIndicator .setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        relative_layout_none.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    /**
     * Attaches the adapter over tempList together with the layout manager, fades the list in,
     * hides the spinner and clears isLoading so that scrolling can trigger further loads.
     */
    private void initializeRecylclerView()
    {
        itemAdapterMAP = new ItemAdapterMAP(tempList, activity, collection);
        recycler_view.setAdapter(itemAdapterMAP);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setAnimation(recycler_view_animation);
        circularProgressIndicator .setVisibility(View.GONE);
        recycler_view.setLayoutManager(layoutManager);
        isLoading = false;
    }
}
