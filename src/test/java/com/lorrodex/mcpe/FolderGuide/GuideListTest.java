/*
 * Drives the guide list screens under Robolectric against seeded guide data. Each test starts the
 * main activity, saves the premium-guide collection, opens ActivityGUIDEList and reads the row
 * titles off its ViewPager pages. The helpers poll by advancing the main looper in 100 ms steps
 * until a page, dialog or list is ready, because the app reveals its lists after a delay. Expected
 * orders follow from SEED: newest date first by default, most reads first once download order is
 * chosen, and only matching filters on category tabs and in search.
 */
package com.lorrodex.mcpe.FolderGuide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The guides list: category tabs, order, language, search, opening a guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideListTest {
    /**
     * Guides are keyed by language prefix plus PREMIUM_GUIDE. The English dates and reads are
     * chosen so the two orders differ: by date, g2 (March), g3 (February), g1 (January); by reads,
     * g1 (30), g3 (10), g2 (5). Korean has only k1.
     */
    private static final String SEED = "{\"ENG_PREMIUM_GUIDE\": {"
            + guide("g1", "Redstone Basics", "REDSTONE", "2024-01-01 10:00:00", 2, 30, 1) + ","
            + guide("g2", "Command Tricks", "COMMAND", "2024-03-01 10:00:00", 8, 5, 3) + ","
            + guide("g3", "Redstone Doors", "REDSTONE", "2024-02-01 10:00:00", 4, 10, 5) + "},"
            + "\"KOR_PREMIUM_GUIDE\": {" + guide("k1", "Korean Farm", "FARM", "2024-01-05 10:00:00", 1, 1, 2) + "}}";

    /**
     * Builds one JSON member as plain text with no escaping, so ids and titles must not contain
     * quotes or backslashes.
     */
    static String guide(String id, String title, String filter, String date, int likes, int reads, int difficulty) {
        return "\"" + id + "\": {\"title\": \"" + title + "\", \"filter\": \"" + filter + "\", \"date\": \"" + date
                + "\", \"likes\": " + likes + ", \"reads\": " + reads + ", \"difficulty\": " + difficulty
                + ", \"price\": 0, \"thumbnail\": \"file:///thumb-" + id + ".png\", \"user\": \"uploader01\"}";
    }

    @Before
    public void setUp() {
        // Every test's expected title lists are worked out from SEED, which is handed to
        // TestSupport.reset before each test.
        TestSupport.reset(SEED);
    }

    @Test
    public void listsEachCategoryInTheChosenOrderAndOpensTheTappedGuide() {
        ActivityGUIDEList activity = openList();
        // Tab 0 holds every category, newest first.
        assertEquals(Arrays.asList("Command Tricks", "Redstone Doors", "Redstone Basics"), titlesWhenLoaded(page(activity, 0)));
        // Row 1 is Redstone Doors, with reads 10 and difficulty 5; hence the count 10 in the
        // downloads text and five stars after the master label.
        View card = TestSupport.row(page(activity, 0).recycler_view, 1);
        assertEquals(" \u318d10 " + activity.getString(R.string.times), text(card, R.id.text_view_downloads));
        assertEquals(activity.getString(R.string.master) + " (\u2605\u2605\u2605\u2605\u2605)", text(card, R.id.text_view_version));

        selectTab(activity, 1);
        // Tab 1 shows only the two REDSTONE guides, still newest first, so Command Tricks drops
        // out.
        assertEquals(Arrays.asList("Redstone Doors", "Redstone Basics"), titlesWhenLoaded(page(activity, 1)));

        activity.findViewById(R.id.image_view_order).performClick();
        GuideOrderDialog order = await(() -> find(activity, GuideOrderDialog.class));
        order.requireView().findViewById(R.id.text_view_by_download).performClick();
        // Choosing download order sorts by reads (30 before 10), which the card's downloads text
        // also displays.
        assertEquals(Arrays.asList("Redstone Basics", "Redstone Doors"), titlesWhenLoaded(page(activity, 1)));
        selectTab(activity, 0);
        // The order chosen on tab 1 also applies to tab 0: 30, 10, 5 reads.
        assertEquals(Arrays.asList("Redstone Basics", "Redstone Doors", "Command Tricks"), titlesWhenLoaded(page(activity, 0)));

        // Under reads order, row 0 is g1, so its key, collection, reads 30, difficulty 1 and
        // uploader must reach the started guide activity.
        TestSupport.row(page(activity, 0).recycler_view, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGUIDE.class.getName(), intent.getComponent().getClassName());
        assertEquals("g1", intent.getStringExtra("RECEIVED_KEY"));
        assertEquals("ENG_PREMIUM_GUIDE", intent.getStringExtra("RECEIVED_COLLECTION"));
        assertEquals(30, intent.getIntExtra("RECEIVED_READS", 0));
        assertEquals(1, intent.getIntExtra("RECEIVED_DIFFICULTY", 0));
        assertEquals("uploader01", intent.getStringExtra("RECEIVED_USER_ID"));
    }

    @Test
    public void languageChipReloadsFromThatLanguagesGuides() {
        ActivityGUIDEList activity = openList();
        // Waiting for the first load here means the later assertion sees the reload, not the
        // initial list.
        titlesWhenLoaded(page(activity, 0));
        TextView chip = activity.findViewById(R.id.text_view_language);
        chip.performClick();
        DialogLanguage dialog = await(() -> find(activity, DialogLanguage.class));
        RecyclerView languages = dialog.requireView().findViewById(R.id.recycler_view);
        String korean = activity.getString(R.string.korean);
        await(() -> TestSupport.row(languages, korean)).performClick();

        assertEquals(korean, chip.getText().toString());
        // Page 0 now comes from KOR_PREMIUM_GUIDE, whose only guide is k1.
        assertEquals(Arrays.asList("Korean Farm"), titlesWhenLoaded(page(activity, 0)));
    }

    @Test
    public void searchFindsTheChosenCategorysGuidesByDateAndByReads() {
        ActivityGUIDEList list = openList();
        titlesWhenLoaded(page(list, 0));
        list.findViewById(R.id.image_view_search).performClick();
        // The search screen is built from the intent the list started, so it receives the same
        // extras the list sent.
        ActivityGUIDESearch search = Robolectric.buildActivity(ActivityGUIDESearch.class, shadowOf(list).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.text_view_redstone).performClick();
        EditText query = search.findViewById(R.id.edit_text);
        query.setText("redstone");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityGUIDESearchList.class.getName(), next.getComponent().getClassName());

        ActivityGUIDESearchList results = Robolectric.buildActivity(ActivityGUIDESearchList.class, next).setup().get();
        ViewPager pager = results.findViewById(R.id.custom_view_pager);
        // Page 0 of the results is by date: Doors (February) before Basics (January). Command
        // Tricks is excluded because its filter is COMMAND.
        assertEquals(Arrays.asList("Redstone Doors", "Redstone Basics"), titlesWhenLoaded(searchPage(pager, 0)));
        ((TabLayout) results.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab 2 orders by reads: Basics (30) before Doors (10).
        assertEquals(Arrays.asList("Redstone Basics", "Redstone Doors"), titlesWhenLoaded(searchPage(pager, 2)));
    }

    @Test
    public void survivesRecreateOnAnyTab() {
        Robolectric.buildActivity(MainActivity.class).setup();
        new PREF_USER(RuntimeEnvironment.getApplication()).saveUserCollection("PREMIUM_GUIDE");
        ActivityController<ActivityGUIDEList> c = Robolectric.buildActivity(ActivityGUIDEList.class).setup();
        selectTab(c.get(), 1);
        // Settling lets the tab switch's pending work finish before recreate, so the recreate
        // starts from a steady tab 1.
        TestSupport.settle();
        c.recreate();
        // After recreation, page 0 must again list all three guides by date, regardless of the tab
        // that was selected.
        assertEquals(Arrays.asList("Command Tricks", "Redstone Doors", "Redstone Basics"), titlesWhenLoaded(page(c.get(), 0)));
    }

    /**
     * As the premium grid (FolderTestServer.ItemAdapter) opens it, after the app's start (which
     * saves the device language): the collection saved first.
     */
    private static ActivityGUIDEList openList() {
        Robolectric.buildActivity(MainActivity.class).setup();
        new PREF_USER(RuntimeEnvironment.getApplication()).saveUserCollection("PREMIUM_GUIDE");
        // setup() runs the activity through create, start and resume, so the saved collection is
        // in place before any of that runs.
        return Robolectric.buildActivity(ActivityGUIDEList.class).setup().get();
    }

    private static FragmentGUIDEList page(ActivityGUIDEList activity, int position) {
        ViewPager pager = activity.findViewById(R.id.custom_view_pager);
        // The fragment comes from the app's VPAdapter for the given position.
        FragmentGUIDEList page = (FragmentGUIDEList) ((VPAdapter) pager.getAdapter()).getItem(position);
        // Polls until the fragment has a view, because its recycler_view is read from that view
        // afterwards.
        await(() -> page.getView() != null ? page : null);
        return page;
    }

    private static RecyclerView searchPage(ViewPager pager, int position) {
        Fragment page = ((VPAdapter) pager.getAdapter()).getItem(position);
        // Returns the page's list only once the view exists, so await keeps polling until then.
        return await(() -> page.getView() == null ? null : page.requireView().findViewById(R.id.recycler_view));
    }

    private static void selectTab(ActivityGUIDEList activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    private static <T extends Fragment> T find(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments with a view are returned, so a dialog that is still being attached
            // yields null and the caller keeps polling.
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> titlesWhenLoaded(FragmentGUIDEList page) {
        return titlesWhenLoaded(page.recycler_view);
    }

    private static List<String> titlesWhenLoaded(RecyclerView list) {
        // The list counts as loaded once it is visible and has an adapter; the delayed reveal sets
        // both.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? true : null);
        return titles(list);
    }

    /** Every row's title, in list order (scrolling each row into view). */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each row and idling the looper lays that row out, since
            // findViewHolderForAdapterPosition only finds holders that are attached.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.textView);
            // A row with no holder or no title view is skipped, so a missing row shows up as a
            // shorter list in the assertion instead of an exception.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Waits for a non-null answer, letting the app's delayed work (its half-second list reveals) come due. */
    private static <T> T await(java.util.function.Supplier<T> answer) {
        // The lambda can only capture effectively final locals, so this list carries the found
        // value out of it.
        List<T> found = new ArrayList<>();
        TestSupport.await(() -> {
            // Each poll advances the main looper's clock by 100 ms; for a half-second reveal,
            // about five polls pass before a list appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = answer.get();
            if (value != null) found.add(value);
            return value != null;
        });
        // The first non-null answer is returned, which is the one that ended the polling.
        return found.get(0);
    }
}
