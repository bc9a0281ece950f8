/*
 * Tests the five content list screens, each opened by tapping its card in MainActivity's grid.
 * Each type gets 12 ENG and 2 ESP items built by BrowseData.json. Results appear after a delay, so
 * the helpers run the main looper in 100 ms steps and poll with TestSupport.await until a list
 * reaches a row count or a title. Rows are read by creating and binding holders through the
 * adapter directly, so rows that are off screen can be checked too. The static helpers are shared
 * with the search and detail tests, so changing how they wait or look things up affects those
 * tests as well.
 */
package com.lorrodex.mcpe.FolderMap;

import static com.lorrodex.mcpe.FolderMap.BrowseData.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Order.DialogOrder;
import com.lorrodex.mcpe.FolderTexture.ActvityList.ActivityTextureList;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The five list screens, opened from Home's grid: category tabs, paging by 10 on scroll, and the
 * order and language dialogs reloading the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseListTest {
    /** The types in Home's grid order, and the tab of each type's first test category. */
    static final String[] TYPES = {"MAP", "SKIN", "SEED", "MOD", "TEXTURE"};
    /**
     * TabLayout positions, one per type in TYPES order; tab 0 is the all-items page read with
     * page(list, 0).
     */
    private static final int[] FIRST_CATEGORY_TAB = {1, 1, 1, 5, 2};
    /** A tab of each type with no items. */
    private static final int[] EMPTY_TAB = {2, 3, 3, 1, 1};

    @Before
    public void setUp() {
        // Twelve ENG items per type, two more than the first page of 10, so scrolling must load a
        // second page of 2.
        TestSupport.reset(BrowseData.json(12, TYPES));
    }

    @Test
    public void eachTypesListShowsTenNewestThenPagesOnScrollAndFiltersByTab() {
        for (int t = 0; t < TYPES.length; t++) {
            String type = TYPES[t];
            AppCompatActivity list = openList(t);
            RecyclerView all = page(list, 0);
            // Newest first: BrowseData gives item 1 the latest date, so the first page holds items
            // 1 to 10.
            assertEquals(type, expected(type, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), titles(all));

            // Scrolling to the last row asks for the next page; while it loads, the extra row has
            // no R.id.textView and reads as LOADING, which waitForRows waits out.
            scrollToEnd(all);
            waitForRows(all, 12);
            assertEquals(type, expected(type, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), titles(all));

            ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(FIRST_CATEGORY_TAB[t]).select();
            RecyclerView category = page(list, FIRST_CATEGORY_TAB[t]);
            waitForRows(category, 6);
            // Odd items carry the type's first category in BrowseData, so that tab lists 1, 3, 5,
            // 7, 9 and 11.
            assertEquals(type, expected(type, 1, 3, 5, 7, 9, 11), titles(category));

            // an empty category shows the "nothing found" layout
            ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(EMPTY_TAB[t]).select();
            // The none layout is looked up from the tab RecyclerView's parent, as it is a sibling
            // of the list.
            View none = ((View) page(list, EMPTY_TAB[t]).getParent()).findViewById(R.id.relative_layout_none);
            TestSupport.await(() -> {
                idle(100);
                return none.getVisibility() == View.VISIBLE;
            });
        }
    }

    /** Page 2 keeps the chosen order (Seed and Skin once paged by date after a likes order). */
    @Test
    public void orderDialogReloadsAndLaterPagesKeepTheOrder() {
        for (int t = 0; t < TYPES.length; t++) {
            String type = TYPES[t];
            AppCompatActivity list = openList(t);
            // Likes equal n, so a likes order starts at item 12, and the first page ends at item
            // 3.
            chooseOrder(list, R.id.material_card_view_by_like);
            RecyclerView all = page(list, 0);
            waitForTitle(all, 0, title(type, "ENG", 12));
            assertEquals(type, expected(type, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3), titles(all));
            scrollToEnd(all);
            waitForRows(all, 12);
            // The second page must continue with 2 and then 1; rows paged by date here would fail
            // this check.
            assertEquals(type, expected(type, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), titles(all));

            chooseOrder(list, R.id.material_card_view_by_download);
            waitForTitle(all, 0, title(type, "ENG", 5));
            // Downloads are (n * 5) mod 13. For example, item 5 has 25 mod 13 = 12, item 10 has 50
            // mod 13 = 11, and item 2 has 10, so the order starts 5, 10, 2.
            assertEquals(type, expected(type, 5, 10, 2, 7, 12, 4, 9, 1, 6, 11), titles(all));
        }
    }

    @Test
    public void languageDialogReloadsFromThatLanguagesCollection() {
        for (int t = 0; t < TYPES.length; t++) {
            String type = TYPES[t];
            AppCompatActivity list = openList(t);
            list.findViewById(R.id.card_view_language).performClick();
            idle(100);
            DialogLanguage dialog = dialog(list, DialogLanguage.class);
            RecyclerView languages = dialog.requireView().findViewById(R.id.recycler_view);
            String spanish = list.getString(R.string.spanish);
            // Only laid-out children are searched, so the Spanish row must be visible in the
            // dialog for it to be clicked.
            for (int i = 0; i < languages.getChildCount(); i++) {
                View row = languages.getChildAt(i);
                if (((TextView) row.findViewById(R.id.text_view)).getText().toString().equals(spanish)) {
                    row.performClick();
                }
            }
            RecyclerView all = page(list, 0);
            waitForTitle(all, 0, title(type, "ESP", 1));
            // The ESP collection holds two items per type, so the whole list is those two.
            assertEquals(type, Arrays.asList(title(type, "ESP", 1), title(type, "ESP", 2)), titles(all));
            assertEquals(spanish, ((TextView) list.findViewById(R.id.text_view_language)).getText().toString());
        }
    }

    /** Each map row gets the card of its own price (once every row followed row 0's). */
    @Test
    public void mapListShowsThePremiumCardOnlyForPaidRows() {
        RecyclerView all = page(openList(0), 0);
        List<String> prices = new ArrayList<>();
        // Each row is bound with its own view type; a row without R.id.text_view_price counts as
        // free.
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder holder = bind(all, i);
            TextView price = holder.itemView.findViewById(R.id.text_view_price);
            prices.add(price == null ? "free" : price.getText().toString());
        }
        // Only map item 3, at position 2, has a price (50 coins).
        assertEquals(Arrays.asList("free", "free", "50", "free"), prices);
    }

    @Test
    public void textureTabsStillLoadAfterTheListIsRecreated() {
        AppCompatActivity first = openList(4);
        // A second list screen is built from the first one's intent so that a controller exists to
        // recreate it.
        ActivityController<ActivityTextureList> controller =
                Robolectric.buildActivity(ActivityTextureList.class, first.getIntent()).setup();
        idle(100);
        // recreate replaces the activity instance, so the screen is fetched again from the
        // controller rather than reused from before.
        controller.recreate();
        AppCompatActivity list = controller.get();
        idle(100);
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView category = page(list, 2);
        waitForRows(category, 6);
        // Tab 2 is the texture type's first category, and the odd items fill it.
        assertEquals(expected("TEXTURE", 1, 3, 5, 7, 9, 11), titles(category));
    }

    // ---- helpers, also used by the search and detail tests

    /** Starts the app and taps the Home grid's card at the given position; waits for the list. */
    public static AppCompatActivity openList(int gridPosition) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        RecyclerView grid = main.findViewById(R.id.recycler_view_main_contents);
        // Grid positions follow TYPES: 0 map, 1 skin, 2 seed, 3 mod, 4 texture.
        grid.findViewHolderForAdapterPosition(gridPosition).itemView.performClick();
        AppCompatActivity list = (AppCompatActivity) start(main);
        RecyclerView all = page(list, 0);
        TestSupport.await(() -> {
            idle(100);
            // Returns only once the all-items page has at least one row, so callers can read rows
            // straight away.
            return all.getAdapter() != null && all.getAdapter().getItemCount() > 0;
        });
        return list;
    }

    /** Starts the activity the given one started last. */
    public static android.app.Activity start(android.app.Activity from) {
        // getNextStartedActivity removes the intent it returns and returns null when nothing was
        // started, in which case the lookup below throws.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> type =
                    (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
            // Launches the named class with the very intent that was sent, so the new screen sees
            // the caller's extras.
            android.app.Activity started = Robolectric.buildActivity(type, intent).setup().get();
            idle(100);
            return started;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The list of the list screen's tab. */
    public static RecyclerView page(AppCompatActivity list, int tab) {
        idle(100);
        // Pages are looked up by the tag "f" plus the tab position; a tab whose fragment does not
        // exist yet gives null here, which is why callers select the tab and this method idles
        // first.
        Fragment fragment = list.getSupportFragmentManager().findFragmentByTag("f" + tab);
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    /** The titles of the list's rows as its adapter binds them ("LOADING" for the loading row). */
    static List<String> titles(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // A list without an adapter yields an empty list instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            titles.add(rowTitle(recycler, i));
        }
        return titles;
    }

    /** A row as the list's adapter creates and binds it. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bind(RecyclerView recycler, int position) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // Creates a new holder for the position's view type instead of taking the on-screen one,
        // so any position can be read whether or not it is laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static String rowTitle(RecyclerView recycler, int position) {
        TextView name = bind(recycler, position).itemView.findViewById(R.id.textView);
        // Rows without R.id.textView, such as the loading row, read as LOADING.
        return name == null ? "LOADING" : name.getText().toString();
    }

    static List<String> expected(String type, int... numbers) {
        List<String> titles = new ArrayList<>();
        for (int n : numbers) titles.add(title(type, "ENG", n));
        return titles;
    }

    static void scrollToEnd(RecyclerView recycler) {
        // Targets the last position so the list reaches its end and asks for the next page.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        idle(100);
    }

    static void waitForRows(RecyclerView recycler, int rows) {
        TestSupport.await(() -> {
            idle(100);
            // All conditions are needed, because a list can have the expected count while it is
            // hidden or while its last row is still the loading row.
            return recycler.getVisibility() == View.VISIBLE && recycler.getAdapter() != null
                    && recycler.getAdapter().getItemCount() == rows && !titles(recycler).contains("LOADING");
        });
    }

    static void waitForTitle(RecyclerView recycler, int position, String title) {
        TestSupport.await(() -> {
            idle(100);
            // The count check keeps rowTitle from binding a position the adapter does not have.
            return recycler.getVisibility() == View.VISIBLE && recycler.getAdapter() != null
                    && recycler.getAdapter().getItemCount() > position && rowTitle(recycler, position).equals(title);
        });
    }

    static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Searches only the activity's own fragment manager and returns the first instance of
            // the class; if none is found, the test fails.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void chooseOrder(AppCompatActivity list, int card) {
        // Waits past the one-second guard so that a second chooseOrder in the same test is not
        // ignored.
        idle(1100); // the order button ignores a second tap within a second
        list.findViewById(R.id.image_view_order).performClick();
        idle(100);
        dialog(list, DialogOrder.class).requireView().findViewById(card).performClick();
    }

    /** Runs the main looper for the given time (the lists show results after 500 ms). */
    public static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task due in
        // that span, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
