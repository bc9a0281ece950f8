/*
 * Drives the main screen's Servers tab with Robolectric. Each test moves the main pager to that
 * tab, then reads the list on each category page to check order, likes, paging, the language
 * filter, the search flow, and the intent sent when a card is tapped. The seed built by server()
 * puts five servers in ENG_SERVER and one in KOR_SERVER and goes to TestSupport.reset before every
 * test; the paging test swaps in twelve servers. The helpers find the tab's fragments through the
 * fragment manager and the pager adapter and read row texts by scrolling each row into view, while
 * await advances the main looper in 100 ms steps as it polls.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;
import com.lorrodex.mcpe.VPAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Servers tab of the main screen: category pages, language, paging, search, opening a server. */
@RunWith(RobolectricTestRunner.class)
public class ServersTabTest {
    /**
     * Sorted newest first, the dates give s2, s3, m2, m1, s1. The like counts follow a different
     * order (m1 50, s1 9, m2 5), so a page sorted by likes would come out visibly different.
     */
    private static final String SEED = "{\"ENG_SERVER\": {"
            + server("s1", "Old Survival", "SURVIVAL", "2024-01-01 10:00:00", 9) + ","
            + server("s2", "New Skyblock", "SKYBLOCK", "2024-03-01 10:00:00", 1) + ","
            + server("s3", "Mid Survival", "SURVIVAL", "2024-02-01 10:00:00", 3) + ","
            + server("m1", "Older Minigame", "MINIGAME", "2024-01-02 10:00:00", 50) + ","
            + server("m2", "Newer Minigame", "MINIGAME", "2024-01-03 10:00:00", 5) + "},"
            + "\"KOR_SERVER\": {" + server("k1", "Korean Survival", "SURVIVAL", "2024-01-05 10:00:00", 2) + "}}";

    /**
     * Every record gets the address id + ".example", port 19134, zero downloads and the same
     * uploader; for example s3 gets s3.example, which the tap test asserts.
     */
    private static String server(String id, String title, String filter, String date, int likes) {
        return "\"" + id + "\": {\"title\": \"" + title + "\", \"filter\": \"" + filter + "\", \"date\": \"" + date
                + "\", \"likes\": " + likes + ", \"downloads\": 0, \"address\": \"" + id + ".example\", \"port\": \"19134\""
                + ", \"thumbnail\": \"file:///thumb-" + id + ".png\", \"user\": \"uploader01\"}";
    }

    @Before
    public void setUp() {
        TestSupport.reset(SEED);
    }

    @Test
    public void serversTabListsEachCategoryNewestFirstAndOpensTheTappedServer() {
        MainActivity activity = startOnServersTab();
        FragmentServer servers = servers(activity);
        // Page 0 mixes every category, so it shows all five ENG_SERVER records in date order.
        assertEquals(Arrays.asList("New Skyblock", "Mid Survival", "Newer Minigame", "Older Minigame", "Old Survival"),
                titlesWhenLoaded(page(servers, 0)));

        selectTab(servers, 1);
        // Page 1 keeps only SURVIVAL records, so s2 and the minigames drop out, leaving s3 then
        // s1. Row 0 is therefore s3, with 3 likes.
        assertEquals(Arrays.asList("Mid Survival", "Old Survival"), titlesWhenLoaded(page(servers, 1)));
        View card = TestSupport.row(page(servers, 1).recycler_view, 0);
        assertEquals("3", ((TextView) card.findViewById(R.id.text_view_likes)).getText().toString());

        // The card click starts ActivitySERVER straight away. The likes travel as an int extra and
        // the other values as strings.
        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySERVER.class.getName(), intent.getComponent().getClassName());
        assertEquals("s3", intent.getStringExtra("RECEIVED_KEY"));
        assertEquals("Mid Survival", intent.getStringExtra("RECEIVED_TITLE"));
        assertEquals("s3.example", intent.getStringExtra("RECEIVED_SERVERADDREESS"));
        assertEquals("19134", intent.getStringExtra("RECEIVED_SERVERPORT"));
        assertEquals("ENG_SERVER", intent.getStringExtra("RECEIVED_COLLECTION"));
        assertEquals("uploader01", intent.getStringExtra("RECEIVED_USER_ID"));
        assertEquals(3, intent.getIntExtra("RECEIVED_LIKES", 0));
    }

    @Test
    public void languageChipReloadsThePagesFromThatLanguagesServers() {
        MainActivity activity = startOnServersTab();
        FragmentServer servers = servers(activity);
        titlesWhenLoaded(page(servers, 0));
        TextView chip = servers.requireView().findViewById(R.id.text_view_language);
        chip.performClick();
        // The language dialog is added to the fragment manager asynchronously, so the test waits
        // for both the fragment and its view.
        await(() -> dialog(activity) != null && dialog(activity).getView() != null);
        RecyclerView languages = dialog(activity).requireView().findViewById(R.id.recycler_view);
        String korean = activity.getString(R.string.korean);
        // The row is matched by the localized label from resources, not by a language code.
        await(() -> TestSupport.row(languages, korean) != null);
        TestSupport.row(languages, korean).performClick();

        // After the choice, the chip shows that label and the pages reload from KOR_SERVER. That
        // collection holds only k1, a SURVIVAL record, so both the all-categories page and the
        // survival page show just that record.
        assertEquals(korean, chip.getText().toString());
        assertEquals(Arrays.asList("Korean Survival"), titlesWhenLoaded(page(servers, 0)));
        selectTab(servers, 1);
        assertEquals(Arrays.asList("Korean Survival"), titlesWhenLoaded(page(servers, 1)));
    }

    /** The guides' own order (another setting) must not leak into the MINIGAME page. */
    @Test
    public void minigamePageKeepsTheServerOrderWhateverOrderTheGuidesUse() {
        // If the LIKES order saved here reached the MINIGAME page, m1 (50 likes) would come before
        // m2 (5 likes), so the date order m2, m1 shows that it does not.
        new PREF_USER(RuntimeEnvironment.getApplication()).saveUserOrder("LIKES");
        FragmentServer servers = servers(startOnServersTab());
        selectTab(servers, 6);
        assertEquals(Arrays.asList("Newer Minigame", "Older Minigame"), titlesWhenLoaded(page(servers, 6)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTen() {
        StringBuilder seed = new StringBuilder("{\"ENG_SERVER\": {");
        // Twelve SURVIVAL servers on consecutive days, with likes equal to the index. Newest
        // first, the first ten are Server 12 down to Server 3.
        for (int i = 1; i <= 12; i++) {
            seed.append(i > 1 ? "," : "").append(server("p" + i, "Server " + i, "SURVIVAL", String.format("2024-01-%02d 10:00:00", i), i));
        }
        TestSupport.reset(seed.append("}}").toString());
        FragmentServer servers = servers(startOnServersTab());
        FragmentSERVERList all = page(servers, 0);
        assertEquals(10, titlesWhenLoaded(all).size());

        // Scrolling to index 9, the last row loaded, triggers the next fetch. The wait needs both
        // an adapter count of 12 and 12 readable titles, since texts skips rows it cannot lay out;
        // the last two rows are Server 2 and Server 1.
        all.recycler_view.scrollToPosition(9);
        await(() -> all.recycler_view.getAdapter().getItemCount() == 12 && titles(all).size() == 12);
        assertEquals(Arrays.asList("Server 2", "Server 1"), titles(all).subList(10, 12));
    }

    @Test
    public void searchFindsTheChosenCategorysServersWithTheirLikes() {
        MainActivity activity = startOnServersTab();
        FragmentServer servers = servers(activity);
        titlesWhenLoaded(page(servers, 0));
        servers.requireView().findViewById(R.id.image_view_search).performClick();
        // The search button only starts ActivitySERVERSearch, so the test builds that activity
        // itself from the captured intent.
        ActivitySERVERSearch search = Robolectric.buildActivity(ActivitySERVERSearch.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // This picks the survival category and then submits through the IME search action, which
        // is expected to start the results list.
        search.findViewById(R.id.text_view_survival).performClick();
        EditText query = search.findViewById(R.id.edit_text);
        query.setText("survival");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivitySERVERSearchList.class.getName(), next.getComponent().getClassName());

        ActivitySERVERSearchList results = Robolectric.buildActivity(ActivitySERVERSearchList.class, next).setup().get();
        ViewPager pager = results.findViewById(R.id.custom_view_pager);
        // The first results tab gives s3 then s1, with likes 3 and 9. The second tab reverses
        // this, giving s1 before s3.
        RecyclerView byDate = searchPage(pager, 0);
        assertEquals(Arrays.asList("Mid Survival", "Old Survival"), titlesWhenLoaded(byDate));
        assertEquals(Arrays.asList("3", "9"), texts(byDate, R.id.text_view_likes));

        ((TabLayout) results.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(Arrays.asList("Old Survival", "Mid Survival"), titlesWhenLoaded(searchPage(pager, 1)));
    }

    private MainActivity startOnServersTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main tab bar (the Servers page has a tab_layout of its own).
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TabLayout) ((TabLayout) root.getChildAt(i)).getTabAt(1).select();
        }
        // The assertion confirms that selecting the tab also moved the main ViewPager2 to page 1.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        await(() -> servers(activity) != null && servers(activity).getView() != null);
        return activity;
    }

    /**
     * Returns null until the fragment is attached, which lets await callers keep polling instead
     * of failing.
     */
    private static FragmentServer servers(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentServer) return (FragmentServer) fragment;
        }
        return null;
    }

    /**
     * Pages come from the VPAdapter by position, so the fragment may not have a view yet;
     * titlesWhenLoaded waits for one.
     */
    private static FragmentSERVERList page(FragmentServer servers, int position) {
        ViewPager pager = servers.requireView().findViewById(R.id.custom_view_pager);
        return (FragmentSERVERList) ((VPAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView searchPage(ViewPager pager, int position) {
        // The page may not have created its view yet, so the test waits before looking up the
        // recycler view.
        Fragment page = ((VPAdapter) pager.getAdapter()).getItem(position);
        await(() -> page.getView() != null);
        return page.requireView().findViewById(R.id.recycler_view);
    }

    private static void selectTab(FragmentServer servers, int position) {
        ((TabLayout) servers.requireView().findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    /**
     * Returns null while the dialog is not shown, which the wait in the language test relies on.
     */
    private static DialogLanguage dialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogLanguage) return (DialogLanguage) fragment;
        }
        return null;
    }

    private static List<String> titlesWhenLoaded(FragmentSERVERList page) {
        // The fragment's recycler_view field is only read after the fragment's view exists.
        await(() -> page.getView() != null);
        return titlesWhenLoaded(page.recycler_view);
    }

    private static List<String> titlesWhenLoaded(RecyclerView list) {
        // The list counts as loaded only once it is visible and has an adapter, since the reveal
        // is delayed.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        return texts(list, R.id.textView);
    }

    /**
     * Reads the titles without waiting; it is used only after the caller has already waited for
     * the item count.
     */
    private static List<String> titles(FragmentSERVERList page) {
        return texts(page.recycler_view, R.id.textView);
    }

    /** The given text of every row, in list order (scrolling each row into view). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling lays out the row, so its holder can be found. Rows that
            // have no holder, or lack the view, are skipped, which means the result can be shorter
            // than the item count.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : holder.itemView.findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Waits, letting the app's delayed work (its half-second list reveals) come due. */
    private static void await(BooleanSupplier condition) {
        // Each poll first moves the looper 100 ms forward, so delayed posts come due while the
        // condition is being polled.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
