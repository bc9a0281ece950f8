package com.lorrodex.mcpe.FolderMap;

import static com.lorrodex.mcpe.FolderMap.BrowseListTest.TYPES;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.expected;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.idle;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.openList;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.rowTitle;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.start;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.titles;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The search entry screens (text and category chip) and the result screens' order pages, over the
 * Algolia stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
    /** The chip of each type's first test category, in BrowseListTest.TYPES order. */
    private static final int[] FIRST_CATEGORY_CHIP = {R.id.text_view_build, R.id.text_view_boy,
            R.id.text_view_mountain, R.id.text_view_mob, R.id.text_view_by16};

    @Before
    public void setUp() {
        // Every test starts from twelve items per type. The 305-hit test resets again with its own
        // count.
        TestSupport.reset(BrowseData.json(12, TYPES));
    }

    @Test
    public void searchByTextAndCategoryShowsMatchesPerOrderTabAndOpensTheirDetail() {
        for (int t = 0; t < TYPES.length; t++) {
            String type = TYPES[t];
            Activity entrance = openSearch(t);
            entrance.findViewById(FIRST_CATEGORY_CHIP[t]).performClick();
            // Within the odd-numbered category, "1" matches only items 1 and 11. Item 10 contains
            // a 1 but lies outside that category.
            AppCompatActivity results = search(entrance, "1");

            RecyclerView byDate = resultPage(results, 0);
            waitForRows(byDate, 2);
            assertEquals(type, expected(type, 1, 11), titles(byDate));

            ((TabLayout) results.findViewById(R.id.tab_layout)).getTabAt(1).select();
            RecyclerView byLikes = resultPage(results, 1);
            waitForRows(byLikes, 2);
            assertEquals(type, expected(type, 11, 1), titles(byLikes));

            // a result card opens the item's detail screen with the data of the hit
            byLikes.findViewHolderForAdapterPosition(1).itemView.performClick();
            // A seed's detail screen is checked for the seed value BrowseData gives item 1, not
            // for its title.
            String seed = type.equals("SEED") ? "-123451" : BrowseData.title(type, "ENG", 1);
            assertTrue(type, BrowseDetailTest.waitForText(start(results), "About " + BrowseData.title(type, "ENG", 1))
                    .containsAll(Arrays.asList(BrowseData.title(type, "ENG", 1), seed)));
        }
    }

    /** The loading row is announced where it is (it once was announced one past the end). */
    @Test
    public void resultsShowTenThenTheRestOnScroll() {
        for (int t = 0; t < TYPES.length; t++) {
            String type = TYPES[t];
            // "ENG" appears in every title, so all 12 items are hits.
            AppCompatActivity results = search(openSearch(t), "ENG");
            RecyclerView byDate = resultPage(results, 0);
            waitForRows(byDate, 10);
            List<String> inserted = new ArrayList<>();
            RecyclerView.Adapter<?> adapter = byDate.getAdapter();
            // The observer is registered after the first ten rows are shown, so only the
            // notifications for the next page are recorded.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    // A start index at or past getItemCount means the insert was announced beyond
                    // the last row. That case is recorded as "past the end" so the assertion below
                    // fails.
                    inserted.add(start < adapter.getItemCount() ? rowTitle(byDate, start) : "past the end");
                }
            });
            // Row 8 is close enough to the end of ten rows to request the next page.
            byDate.scrollToPosition(8);
            waitForRows(byDate, 12);
            assertEquals(type, expected(type, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), titles(byDate));
            // Only the loading row's insertion is expected as an insert notification.
            assertEquals(type, Collections.singletonList("LOADING"), inserted);
        }
    }

    /** A full first page of 300 hits, then a second of 5: all 305 page in, without a crash. */
    @Test
    public void resultsPastTheFirst300AllShowWithoutCrash() {
        TestSupport.reset(BrowseData.json(305, TYPES));
        for (int t = 0; t < TYPES.length; t++) {
            RecyclerView byDate = resultPage(search(openSearch(t), "ENG"), 0);
            waitForRows(byDate, 10);
            // Each step scrolls two rows short of the end and then waits for ten more rows, capped
            // at 305: 10, 20, …, 300, then 305, where the last step adds only 5.
            for (int rows = 10; rows < 305; ) {
                byDate.scrollToPosition(rows - 2);
                rows = Math.min(rows + 10, 305);
                waitForRows(byDate, rows);
            }
            // One more scroll to the end after the last page must not add rows or crash. 1500 ms
            // covers the 500 ms result delay several times over.
            byDate.scrollToPosition(303);
            idle(1500);
            assertEquals(TYPES[t], 305, byDate.getAdapter().getItemCount());
        }
    }

    @Test
    public void aHundredTextureResultsAllPageIn() {
        TestSupport.reset(BrowseData.json(100, "TEXTURE"));
        // Grid position 4 is TEXTURE in TYPES order.
        RecyclerView byDate = resultPage(search(openSearch(4), "ENG"), 0);
        waitForRows(byDate, 10);
        byDate.scrollToPosition(8);
        // Twenty rows shows that a second page of the 100 hits loaded.
        waitForRows(byDate, 20);
    }

    /** Opens the type's list from Home and taps its search button. */
    private static Activity openSearch(int gridPosition) {
        AppCompatActivity list = openList(gridPosition);
        list.findViewById(R.id.image_view_search).performClick();
        return start(list);
    }

    /** Types the text and presses the keyboard's search key; returns the result screen. */
    private static AppCompatActivity search(Activity entrance, String text) {
        idle(1100); // the search key ignores a second press within a second
        EditText edit = entrance.findViewById(R.id.edit_text);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (AppCompatActivity) start(entrance);
    }

    /** The list of the result screen's order page (0 date, 1 likes, 2 downloads). */
    private static RecyclerView resultPage(AppCompatActivity results, int page) {
        idle(100);
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : results.getSupportFragmentManager().getFragments()) {
            // Order pages are found by class-name prefix in fragment-manager order, and the page
            // index assumes that order is date, likes, downloads.
            if (fragment.getClass().getSimpleName().startsWith("FragmentSearch")) pages.add(fragment);
        }
        return pages.get(page).requireView().findViewById(R.id.recycler_view);
    }
}
