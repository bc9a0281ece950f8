/*
 * Searches an Algolia index for the user's query, fetching up to 300 hits per request and
 * revealing them ten rows at a time. The index name joins the language, collection and order
 * preferences. totalList gathers every fetched hit, while tempList holds the revealed subset plus
 * a transient null loading row and backs the adapter. startIndex and lastIndex mark the next
 * window of ten. When the second-to-last row is fully visible, the scroll listener either reveals
 * the next slice through loadMore or requests the next Algolia page. disabledSearch and
 * disabledLoadMore stop each path once results run out.
 */
package com.lorrodex.mcpe.FolderMod;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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

public class FragmentSearchMODList extends Fragment {


    /**
     * Every hit fetched so far across all Algolia pages, in arrival order.
     */
    private ArrayList<ItemMOD> totalList;
    /**
     * Rows currently shown; the adapter is built over this same list, so additions appear after a
     * notify call.
     */
    private ArrayList<ItemMOD> tempList;
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private ItemAdapterMOD testMapItemAdapter;
    private boolean isLoading = false;
    private RelativeLayout relative_layout_none;
    private CircularProgressIndicator circularProgressIndicator;
    private String search;
    private String order;
    private String collection;
    private View view;
    private Animation recycler_view_animation;
    private PREF_USER _prefUSER;
    /**
     * Algolia page number for the next request; it is incremented as soon as a request is sent,
     * not when its response arrives.
     */
    private int page = 0;
    /**
     * The first response builds the adapter; later responses append to the existing one.
     */
    private boolean isInitialized = false;
    private boolean isLoaded = false;
    private boolean disabledLoadMore = false;
    private boolean disabledSearch = false;
    /**
     * Hits received so far; when totalLoadedResult equals this, every fetched hit is shown and the
     * next step is a new search.
     */
    private int totalSearchResult = 0;
    private int totalLoadedResult = 0;
    /**
     * Hits requested per Algolia page; a page of exactly this size means more pages may exist.
     */
    private int MAX_SIZE = 300;
    /**
     * Rows revealed per step; [startIndex, lastIndex) is the next window to copy from totalList.
     */
    private int indexSize = 10;
    private int startIndex = 0;
    private int lastIndex = 0;
    private Activity activity;

    public FragmentSearchMODList(String search, String order, Activity activity) {
        totalList = new ArrayList<>();
        tempList = new ArrayList<>();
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


        view = inflater.inflate(R.layout.fragment_contents_list, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        relative_layout_none = view.findViewById(R.id.relative_layout_none);
        circularProgressIndicator = view.findViewById(R.id.circular_progress_indicator);

        _prefUSER = new PREF_USER(activity);

        String language = new PREF_USER(activity).getUserLanguage();
        String collectionMod = _prefUSER.getUserCollection();
        // For example "en" and "mods" give "en_mods"; search appends the order to pick the index.
        collection = language + "_" + collectionMod;

        recycler_view_animation = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
        recycler_view.setVisibility(View.GONE);
        circularProgressIndicator.setVisibility(View.VISIBLE);
        relative_layout_none.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(activity);
        // The first window is therefore [0, 10).
        lastIndex = indexSize;

        // Only the DATE order searches eagerly; other orders wait for search().
        if (order.equals("DATE")) {
            search(search);
        }

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading) {
                    // Fires when the second-to-last row is fully visible; with 10 rows that is
                    // position 8.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == tempList.size() - 2) {
                        if (totalLoadedResult >= 0) {
                            // Everything fetched is already shown, so a further Algolia page is
                            // needed.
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
     * Runs the first search once; later calls do nothing.
     */
    public void search() {
        if (!isLoaded) {
            search(search);
            isLoaded = true;
        }
    }

    /**
     * Shows a loading row for 500 ms, then copies the next window from totalList. E.g. with 300
     * fetched and 10 shown, rows 10 to 19 are added and the window moves to [20, 30). With 25
     * fetched and 20 shown, 20 + 10 > 25, so rows 20 to 24 are added and loadMore is disabled.
     */
    public void loadMore() {
        // a null entry is shown as the loading row
        tempList.add(null);
        testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
        new Handler().postDelayed(() -> {
            if (tempList.size() > 0) {
                tempList.remove(tempList.size() - 1);
            }
            testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
            // Measured after the placeholder is removed, so only real rows count.
            if (tempList.size() + indexSize <= totalList.size()) {
                for (int index = startIndex; index < lastIndex; index++) {
                    tempList.add(totalList.get(index));
                    totalLoadedResult++;
                }
                startIndex += indexSize;
                lastIndex += indexSize;
            } else {
                for (int index = startIndex; index < totalList.size(); index++) {
                    tempList.add(totalList.get(index));
                    totalLoadedResult++;
                }
                disabledLoadMore = true;
            }
            testMapItemAdapter.notifyDataSetChanged();
            isLoading = false;
        }, 500);
    }

    private void search(String search) {
        Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_SEARCH_KEY");
        // E.g. collection "en_mods" with order "DATE" queries the index "en_mods_DATE".
        Index algoliaIndex = client.getIndex(collection + "_" + order);
        // With the "ALL" search filter no filter string is sent; otherwise results are limited
        // with "filter:<value>". Only the listed attributes are returned, along with objectID.
        algoliaIndex.searchAsync(_prefUSER.getUserSearchFilter().equals("ALL") ? new Query(search)
                .setAttributesToRetrieve("title", "downloads", "likes", "date", "thumbnail", "version", "type", "fileSize", "user", "price")
                .setPage(page)
                .setHitsPerPage(MAX_SIZE) : new Query(search)
                .setAttributesToRetrieve("title", "downloads", "likes", "date", "thumbnail", "version", "type", "fileSize", "user", "price")
                .setFilters("filter:" + _prefUSER.getUserSearchFilter())
                .setPage(page)
                .setHitsPerPage(MAX_SIZE), (jsonObject, e) -> {
            // When the response is null, hits stays null and the else branch at the end handles
            // it.
            JSONArray hits = null;
            if (jsonObject != null) {
                hits = jsonObject.optJSONArray("hits");
            } else {
                // Failure is shown here only when nothing is displayed; execution continues with hits
                // still null and reaches the empty branch below.
                if (tempList.size() == 0) {
                    failedToLoad();
                }
            }
            if (hits != null) {
                // The opt getters return defaults for missing fields instead of throwing, so a
                // partial hit still becomes an item.
                for (int index = 0; index < hits.length(); index++) {
                    JSONObject data = hits.optJSONObject(index);
                    if (data != null) {
                        String objectID = data.optString("objectID");
                        String thumbnail = data.optString("thumbnail");
                        String title = data.optString("title");
                        String version = data.optString("version");
                        String date = data.optString("date");
                        int downloads = data.optInt("downloads");
                        int likes = data.optInt("likes");
                        String type = data.optString("type");
                        long fileSize = data.optLong("fileSize");
                        String user = data.optString("user");
                        int price = data.optInt("price");
                        ItemMOD item = new ItemMOD(objectID, thumbnail, date, likes, downloads, version, title, type, user, fileSize, price);
                        totalList.add(item);
                    }
                }
                // The running total of hits across all pages, used to choose how many rows to
                // reveal.
                totalSearchResult = totalSearchResult + hits.length();
                if (!isInitialized) {
                    // A full first page reveals rows 0 to 9 and keeps searching enabled, since
                    // more pages may exist.
                    if (totalSearchResult == MAX_SIZE) {
                        for (int index = 0; index < indexSize; index++) {
                            tempList.add(totalList.get(index));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else {
                        // No hits at all: if rows are already shown, both paths stop; otherwise
                        // the "none" layout appears.
                        if (totalSearchResult == 0) {
                            if (tempList.size() > 0) {
                                disabledSearch = true;
                                disabledLoadMore = true;
                            } else {
                                failedToLoad();
                            }
                        } else {
                            // A short first page, e.g. 25 hits, reveals 10 rows; loadMore then
                            // adds 10 to 19 and finally 20 to 24.
                            if (totalSearchResult >= indexSize) {
                                for (int index = 0; index < indexSize; index++) {
                                    tempList.add(totalList.get(index));
                                    totalLoadedResult++;
                                }
                                startIndex += indexSize;
                                lastIndex += indexSize;
                            } else {
                                // Fewer than 10 hits are all shown at once, leaving nothing for
                                // loadMore.
                                for (int index = 0; index < totalSearchResult; index++) {
                                    tempList.add(totalList.get(index));
                                    totalLoadedResult++;
                                }
                                disabledLoadMore = true;
                            }
                            // A page shorter than 300 means no further Algolia pages, so searching
                            // stops.
                            disabledSearch = true;
                        }
                    }
                    isInitialized = true;
                    // The adapter is created 500 ms later, after the first rows are already in
                    // tempList.
                    new Handler().postDelayed(() -> initializeRecylclerView(), 500);
                } else {
                    // Later responses arrive only after all fetched hits were shown, so the window
                    // continues from where loadMore left off.
                    if (hits.length() == MAX_SIZE) {
                        for (int index = startIndex; index < lastIndex; index++) {
                            tempList.add(totalList.get(index));
                            totalLoadedResult++;
                        }
                        startIndex += indexSize;
                        lastIndex += indexSize;
                    } else {
                        // A short page that still fills a whole window reveals ten rows; otherwise
                        // the remainder is shown and loadMore is disabled.
                        if (totalList.size() >= lastIndex) {
                            for (int index = startIndex; index < lastIndex; index++) {
                                tempList.add(totalList.get(index));
                                totalLoadedResult++;
                            }
                            startIndex += indexSize;
                            lastIndex += indexSize;
                        } else {
                            for (int index = startIndex; index < totalSearchResult; index++) {
                                tempList.add(totalList.get(index));
                                totalLoadedResult++;
                            }
                            disabledLoadMore = true;
                        }
                        disabledSearch = true;
                    }
                    // A loading row is shown for 500 ms before the new rows are redrawn; isLoading
                    // is cleared only then.
                    tempList.add(null);
                    testMapItemAdapter.notifyItemInserted(tempList.size() - 1);
                    new Handler().postDelayed(() -> {
                        if (tempList.size() > 0) {
                            tempList.remove(tempList.size() - 1);
                        }
                        testMapItemAdapter.notifyItemRemoved(tempList.size() - 1);
                        testMapItemAdapter.notifyDataSetChanged();
                        isLoading = false;
                    }, 500);
                }
            } else {
                // Reached on a null response or missing hits: with rows showing, both paths stop;
                // with none, the "none" layout appears.
                if (tempList.size() > 0) {
                    disabledSearch = true;
                    disabledLoadMore = true;
                } else {
                    failedToLoad();
                }
            }
        });
        // Runs right after the request is sent, so the next call asks for the following page.
        page++;
    }

    /**
     * Replaces the list with the "none" layout and allows the scroll listener to act again.
     */
    private void failedToLoad() {
        circularProgressIndicator.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        relative_layout_none.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    /**
     * Binds the adapter to tempList, fades the list in and hides the progress indicator; loading
     * is then re-enabled.
     */
    private void initializeRecylclerView() {
        testMapItemAdapter = new ItemAdapterMOD(tempList, activity, collection);
        recycler_view.setAdapter(testMapItemAdapter);
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setAnimation(recycler_view_animation);
        circularProgressIndicator.setVisibility(View.GONE);
        recycler_view.setLayoutManager(layoutManager);
        isLoading = false;
    }
}
