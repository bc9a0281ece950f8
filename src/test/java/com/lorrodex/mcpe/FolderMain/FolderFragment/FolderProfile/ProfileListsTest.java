/*
 * Robolectric tests for the signed-in user's profile lists: downloads, likes, purchases, and the
 * contents studio's published and in-review tabs. Each test builds a JSON tree of the store with
 * mapContent, skinContent, entry and user, then calls start, which adds the uploader's profile,
 * hands the tree to TestSupport.reset and signs in u1. Only after that are the screens built. The
 * checks cover which pointer entries become rows, how the list pages past ten rows, and what the
 * sheet's contents, open, share and delete actions start or remove. Loads are asynchronous, so the
 * helpers poll through TestSupport.await and the main looper instead of asserting at once. exists
 * reads the same USERS/u1 paths back through FirebaseFirestore.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio.ActivityContentsStudio;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio.DialogREVIEW;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio.FragmentPUBLISHEDList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.ContentsStudio.FragmentREVIEWList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.ActivityDownloadList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads.DialogDOWNLOAD;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Likes.ActivityLikeList;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Purchased.ActivityPurchasedList;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderSkin.ActivitySkin;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The signed-in user's lists behind the profile: downloads, likes, purchases (10 per page, rows
 * resolved from their content documents, DialogDOWNLOAD's actions) and the contents studio's
 * published and in-review uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListsTest {

    /**
     * entry() names each pointer document collection + "-" + id, so this is m1's pointer in every
     * per-user collection.
     */
    private static final String KEY = "en_MAP-m1";

    /**
     * Every test later calls start, which resets again with its own tree.
     */
    @Before
    public void setUp() {
        TestSupport.reset(null);
    }

    @Test
    public void theDownloadsListShowsResolvedRowsAndTheSheetOpensSharesAndDeletes() throws Exception {
        JSONObject store = new JSONObject();
        // mapContent returns the stored object itself, so the price lands on m1 and later comes
        // back as RECEIVED_PRICE 30.
        mapContent(store, 1).put("price", 30);
        mapContent(store, 2).remove("version");
        skinContent(store, 5);
        // The mod carries version 1.19, which its detail screen must show as "1.19 +".
        store.put("en_MOD", new JSONObject().put("d1", new JSONObject().put("title", "Mod 1").put("thumbnail", "t").put("date", date(4))
                .put("likes", 1).put("user", "uploader").put("version", "1.19").put("type", ".mcaddon").put("price", 0)
                .put("downloads", 5).put("fileSize", 1000)));
        // Four pointers dated days 1 to 4. The assertions below rely on the skin at position 0,
        // the mod at 1 and m1 at 2.
        JSONObject downloads = new JSONObject();
        entry(downloads, "en_MAP", "m1", 1);
        entry(downloads, "en_MAP", "m2", 2);
        entry(downloads, "en_SKIN", "s1", 3);
        entry(downloads, "en_MOD", "d1", 4);
        user(store, "DOWNLOADS", downloads);
        start(store);

        Activity list = Robolectric.buildActivity(ActivityDownloadList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The adapter may not exist yet when the activity is set up, so both its presence and the
        // count of 3 are awaited.
        TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        TestSupport.settle();
        // The map lacking a version is not listed.
        assertEquals(3, rows.getAdapter().getItemCount());

        // The mod's detail screen shows its version and its uploader.
        assertEquals("1.19 +", ((TextView) openContents(list, openSheet(list, rows, 1)).findViewById(R.id.text_view_version)).getText().toString());
        // sheet() returns the first DialogFragment it finds, so each sheet must be closed before
        // the next row is opened.
        dismissSheets(list);

        // The skin row hands its colour to the skin screen.
        View skinSheet = openSheet(list, rows, 0);
        skinSheet.findViewById(R.id.text_view_contents).performClick();
        Intent skin = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivitySkin.class.getName(), skin.getComponent().getClassName());
        assertEquals("hot_red", skin.getStringExtra("RECEIVED_COLOR"));
        dismissSheets(list);

        // Position 2 is m1, the map given price 30.
        View sheet = openSheet(list, rows, 2);
        assertEquals("Map 1", ((TextView) sheet.findViewById(R.id.text_view_title)).getText().toString());
        assertEquals(list.getString(R.string.delete_from_downloaded_list), ((TextView) sheet.findViewById(R.id.text_view_delete)).getText().toString());

        // The detail extras come from m1's content document, not from the pointer: version 1.20,
        // price 30, fileSize 1000.
        sheet.findViewById(R.id.text_view_contents).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityMap.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1", detail.getStringExtra("RECEIVED_KEY"));
        assertEquals("en_MAP", detail.getStringExtra("RECEIVED_COLLECTION"));
        assertEquals("1.20", detail.getStringExtra("RECEIVED_VERSION"));
        assertEquals(30, detail.getIntExtra("RECEIVED_PRICE", -1));
        assertEquals(1000L, detail.getLongExtra("RECEIVED_FILE_SIZE", -1));

        // Before the file exists, open only shows a toast; once created under the external cache,
        // the same tap starts ACTION_VIEW on the provider's content URI for that path.
        sheet.findViewById(R.id.text_view_open).performClick();
        assertEquals(list.getString(R.string.file_does_not_exist), ShadowToast.getTextOfLatestToast());
        File file = new File(list.getExternalCacheDir(), "MCPEHUB/DOWNLOADS/MAP/m1.mcworld");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        sheet.findViewById(R.id.text_view_open).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.lorrodex.mcpe.provider/mcpehub/DOWNLOADS/MAP/m1.mcworld", open.getDataString());

        // Sharing completes asynchronously. The started intent wraps the ACTION_SEND intent in
        // EXTRA_INTENT, and its text must hold the percent-encoded collection and key.
        sheet.findViewById(R.id.text_view_share).performClick();
        TestSupport.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("en_MAP%3Fkey%3Dm1"));

        // Delete removes the row (3 to 2), the cached file and the DOWNLOADS pointer together.
        sheet.findViewById(R.id.text_view_delete).performClick();
        TestSupport.await(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(file.exists());
        assertFalse(exists("DOWNLOADS", KEY));
    }

    @Test
    public void deleteRemovesTheEntryFromTheListsOwnCollectionOnly() throws Exception {
        JSONObject store = new JSONObject();
        mapContent(store, 1);
        // The same m1 pointer is copied into four collections, so each delete can be checked
        // against the rest.
        for (String collection : new String[]{"DOWNLOADS", "LIKES", "PURCHASED", "UPLOAD_PUBLISH"}) {
            user(store, collection, entry(new JSONObject(), "en_MAP", "m1", 1));
        }
        // What makes the map bought is the user's "purchased" list, not the PURCHASED record.
        store.getJSONObject("USERS").getJSONObject("u1").put("purchased", new JSONArray().put(KEY));
        start(store);

        // Unliking removes only the LIKES pointer; the DOWNLOADS and PURCHASED copies stay.
        deleteFirstRow(Robolectric.buildActivity(ActivityLikeList.class).setup().get(), R.string.delete_from_liked_list);
        assertFalse(exists("LIKES", KEY));
        assertTrue(exists("DOWNLOADS", KEY) && exists("PURCHASED", KEY));

        // Removing the purchase row deletes the PURCHASED pointer, but the user's purchased array
        // still holds KEY, so the map stays bought.
        deleteFirstRow(Robolectric.buildActivity(ActivityPurchasedList.class).setup().get(), R.string.delete_from_purchased_list);
        assertFalse(exists("PURCHASED", KEY));
        assertTrue(exists("DOWNLOADS", KEY) && exists("UPLOAD_PUBLISH", KEY));
        assertEquals(List.of(KEY), FragmentProfileTest.document("USERS", "u1").get("purchased"));

        // The studio's published tab deletes from UPLOAD_PUBLISH and leaves DOWNLOADS alone.
        FragmentActivity studio = Robolectric.buildActivity(ActivityContentsStudio.class).setup().get();
        deleteFirstRow(studio, studioList(studio, FragmentPUBLISHEDList.class), R.string.delete_from_published_list);
        assertFalse(exists("UPLOAD_PUBLISH", KEY));
        assertTrue(exists("DOWNLOADS", KEY));
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfterTheFirstTen() throws Exception {
        JSONObject store = new JSONObject();
        JSONObject entries = new JSONObject();
        // Maps m2 to m12 on days 2 to 12 make 11 entries; with the skin on day 1 there are 12, so
        // page 1 holds 10 and page 2 holds 2.
        for (int i = 2; i <= 12; i++) {
            mapContent(store, i);
            entry(entries, "en_MAP", "m" + i, i);
        }
        // The oldest entry, on page 2, is a skin: its card is coloured from the content document.
        skinContent(store, 1);
        entry(entries, "en_SKIN", "s1", 1);
        // user copies entries, so one object can seed all three collections.
        for (String collection : new String[]{"DOWNLOADS", "LIKES", "PURCHASED"}) user(store, collection, entries);
        start(store);

        // The same paging check runs on each of the three list screens.
        for (Class<? extends Activity> type : List.of(ActivityDownloadList.class, ActivityLikeList.class, ActivityPurchasedList.class)) {
            Activity list = Robolectric.buildActivity(type).setup().get();
            assertSecondPage(list.findViewById(R.id.recycler_view), type.getSimpleName());
        }
    }

    @Test
    public void theContentsStudioListsPublishedAndInReviewUploads() throws Exception {
        JSONObject store = new JSONObject();
        JSONObject review = new JSONObject();
        JSONObject admin = new JSONObject();
        // In-review content lives in ADMIN_MAP, keyed by the same ids r1 to r12 that the user's
        // UPLOAD_REVIEW pointers name.
        for (int i = 1; i <= 12; i++) {
            admin.put("r" + i, new JSONObject().put("title", "Review " + i).put("thumbnail", "t").put("date", date(i))
                    .put("likes", 0).put("version", "1.20").put("price", 0).put("downloads", 0));
            // Uploads are recorded as the uploaders write them: collection, id and date.
            review.put("en_MAP-r" + i, new JSONObject().put("collection", "en_MAP").put("id", "r" + i).put("date", date(i)));
        }
        store.put("ADMIN_MAP", admin);
        mapContent(store, 1);
        user(store, "UPLOAD_PUBLISH", new JSONObject().put(KEY, new JSONObject().put("collection", "en_MAP").put("id", "m1").put("date", date(1))));
        user(store, "UPLOAD_REVIEW", review);
        start(store);

        FragmentActivity studio = Robolectric.buildActivity(ActivityContentsStudio.class).setup().get();
        RecyclerView published = studioList(studio, FragmentPUBLISHEDList.class);
        // The single published upload must resolve to m1's title.
        awaitRows(published, 1);
        assertTrue(TestSupport.texts(published).contains("Map 1"));
        // A published upload opens with its uploader and version.
        assertEquals("1.20 +", ((TextView) openContents(studio, openSheet(studio, published, 0)).findViewById(R.id.text_view_version)).getText().toString());
        dismissSheets(studio);

        TabLayout tabs = studio.findViewById(R.id.tab_layout);
        // Tab 1 is the in-review list; its fragment is found by type once it is resumed.
        tabs.getTabAt(1).view.performClick();
        RecyclerView inReview = studioList(studio, FragmentREVIEWList.class);
        // Twelve review uploads give 10 rows, then 2 more after scrolling, the same as the other
        // lists.
        assertSecondPage(inReview, "review");

        // Row 0 is the newest upload, r12 on day 12, and its sheet is a DialogREVIEW rather than a
        // DialogDOWNLOAD.
        inReview.scrollToPosition(0);
        FragmentProfileTest.clickRow(inReview, 0);
        TestSupport.await(() -> sheet(studio) instanceof DialogREVIEW && sheet(studio).getView() != null);
        List<String> texts = TestSupport.texts(sheet(studio).getView());
        assertTrue(texts.toString(), texts.contains("Review 12") && texts.contains(studio.getString(R.string.map)));
    }

    @Test
    public void aPublishedUploadWhoseContentIsGoneStillListsOnPageTwo() throws Exception {
        JSONObject store = new JSONObject();
        JSONObject published = new JSONObject();
        // Eleven uploads put exactly one, m1 on day 1, on page 2.
        for (int i = 1; i <= 11; i++) {
            mapContent(store, i);
            entry(published, "en_MAP", "m" + i, i);
        }
        // The oldest upload, alone on page 2, was taken down: its content document is gone.
        store.getJSONObject("en_MAP").remove("m1");
        user(store, "UPLOAD_PUBLISH", published);
        start(store);

        RecyclerView rows = studioList(Robolectric.buildActivity(ActivityContentsStudio.class).setup().get(), FragmentPUBLISHEDList.class);
        // The count going from 10 to 11 shows that m1's row is kept although its content document
        // was removed.
        awaitRows(rows, 10);
        rows.scrollBy(0, 100_000);
        awaitRows(rows, 11);
    }

    @Test
    public void leavingTheInReviewTabBeforeItsUploadsArriveIsNoCrash() throws Exception {
        JSONObject store = new JSONObject();
        store.put("ADMIN_MAP", new JSONObject().put("r1", new JSONObject().put("title", "Review 1").put("thumbnail", "t")
                .put("date", date(1)).put("likes", 0).put("version", "1.20").put("price", 0).put("downloads", 0)));
        user(store, "UPLOAD_REVIEW", new JSONObject().put("en_MAP-r1", new JSONObject().put("collection", "en_MAP").put("id", "r1").put("date", date(1))));
        start(store);

        ActivityController<ActivityContentsStudio> controller = Robolectric.buildActivity(ActivityContentsStudio.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        // The tab runs until its list has asked for the uploads, and the screen is left then.
        while (controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FragmentREVIEWList && f.getView() != null)) {
            // Tasks are run one at a time so the screen is torn down while the in-review query may
            // still be pending, not after it finished.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The test passes if destroying the screen and settling the callbacks that arrive
        // afterwards throws nothing.
        controller.pause().stop().destroy();
        TestSupport.settle();
    }

    @Test
    public void anInReviewUploadWhoseContentIsGoneIsLeftOut() throws Exception {
        JSONObject store = new JSONObject();
        store.put("ADMIN_MAP", new JSONObject().put("r1", new JSONObject().put("title", "Review 1").put("thumbnail", "t")
                .put("date", date(1)).put("likes", 0).put("version", "1.20").put("price", 0).put("downloads", 0)));
        // r2 was reviewed and its ADMIN_MAP document removed; the user's entry stayed.
        user(store, "UPLOAD_REVIEW", entry(entry(new JSONObject(), "en_MAP", "r1", 1), "en_MAP", "r2", 2));
        start(store);

        FragmentActivity studio = Robolectric.buildActivity(ActivityContentsStudio.class).setup().get();
        ((TabLayout) studio.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        RecyclerView inReview = studioList(studio, FragmentREVIEWList.class);
        // Of r1 and r2 only r1 has an ADMIN_MAP document, so one row is expected.
        awaitRows(inReview, 1);
        assertTrue(TestSupport.texts(inReview).contains("Review 1"));
    }

    @Test
    public void anEmptyDownloadsListHidesTheSpinner() throws Exception {
        JSONObject store = new JSONObject();
        user(store, "DOWNLOADS", new JSONObject());
        start(store);

        Activity list = Robolectric.buildActivity(ActivityDownloadList.class).setup().get();
        // With no entries the spinner must be hidden and the list left visible, rather than
        // loading forever.
        TestSupport.await(() -> list.findViewById(R.id.circular_progress_indicator).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aRejectedPurchaseOnPageTwoStillLetsPageThreeLoad() throws Exception {
        JSONObject store = new JSONObject();
        JSONObject entries = new JSONObject();
        // Entries m1 to m21 on days 1 to 21 make three pages: m21 to m12, m11 to m2, then m1.
        for (int i = 1; i <= 21; i++) {
            mapContent(store, i);
            entry(entries, "en_MAP", "m" + i, i);
        }
        // Page 2 holds m11..m2; m5 lacks its version, so that page lists 9.
        store.getJSONObject("en_MAP").getJSONObject("m5").remove("version");
        user(store, "PURCHASED", entries);
        start(store);

        RecyclerView rows = Robolectric.buildActivity(ActivityPurchasedList.class).setup().get().findViewById(R.id.recycler_view);
        awaitRows(rows, 10);
        rows.scrollBy(0, 100_000);
        // 10 plus 9 gives 19 after page 2; page 3 then adds m1, giving 20. Page 3 must still be
        // requested even though page 2 came back short.
        awaitRows(rows, 19);
        rows.scrollBy(0, 100_000);
        awaitRows(rows, 20);
    }

    // ---------------------------------------------------------------- helpers

    private static void assertSecondPage(RecyclerView rows, String name) {
        // Expects 12 entries in all: 10 on the first page and 2 on the second.
        awaitRows(rows, 10);
        // Scrolled to the end, the list asks for the next page and shows the loading row at once;
        // a frame is laid out before the page arrives.
        rows.scrollBy(0, 100_000);
        // 11 is the 10 rows plus the loading row.
        assertEquals(name, 11, rows.getAdapter().getItemCount());
        // Forces the layout pass that runs before the page arrives.
        rows.requestLayout();
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        TestSupport.await(() -> rows.getAdapter().getItemCount() == 12);
        TestSupport.settle();
        // 12 means the loading row is gone and the 2 rows are added.
        assertEquals(name, 12, rows.getAdapter().getItemCount());
        // The page's rows are bound too, down to the last one.
        rows.scrollToPosition(11);
        TestSupport.await(() -> rows.findViewHolderForAdapterPosition(11) != null);
    }

    private static void awaitRows(RecyclerView rows, int count) {
        TestSupport.await(() -> {
            // Each poll first lets the main looper run 500 ms of posted work, so delayed loads can
            // finish. A list still hidden behind the spinner does not count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && rows.getVisibility() == View.VISIBLE;
        });
    }

    private static void deleteFirstRow(Activity list, int label) {
        deleteFirstRow(list, list.findViewById(R.id.recycler_view), label);
    }

    /**
     * Takes the list explicitly for the studio, whose lists sit inside tab fragments rather than
     * in the activity layout.
     */
    private static void deleteFirstRow(Activity list, RecyclerView rows, int label) {
        awaitRows(rows, 1);
        View sheet = openSheet(list, rows, 0);
        TextView delete = sheet.findViewById(R.id.text_view_delete);
        // The delete label tells the lists apart, so the right screen's sheet is being checked.
        assertEquals(list.getString(label), delete.getText().toString());
        delete.performClick();
        TestSupport.await(() -> rows.getAdapter().getItemCount() == 0);
    }

    /**
     * Clicks the row and waits until the download sheet's view exists.
     */
    private static View openSheet(Activity list, RecyclerView rows, int position) {
        FragmentProfileTest.clickRow(rows, position);
        TestSupport.await(() -> sheet(list) instanceof DialogDOWNLOAD && sheet(list).getView() != null);
        return sheet(list).getView();
    }

    /** Starts the detail screen that the sheet's contents row asks for, once its uploader header is filled. */
    private static Activity openContents(Activity list, View sheet) throws Exception {
        // The sheet only asks for the screen to start. It is built here from that intent so that
        // its extras reach it.
        sheet.findViewById(R.id.text_view_contents).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // "Uploader" is the name start() writes for the uploader profile, so this waits for the
        // uploader lookup to complete.
        TestSupport.await(() -> "Uploader".equals(((TextView) detail.findViewById(R.id.text_view_user_name)).getText().toString()));
        return detail;
    }

    /**
     * Returns the first DialogFragment in the activity, or null when none is showing.
     */
    private static Fragment sheet(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return f;
        }
        return null;
    }

    private static void dismissSheets(Activity activity) {
        ((DialogFragment) sheet(activity)).dismiss();
        TestSupport.await(() -> sheet(activity) == null);
    }

    /**
     * Waits until a fragment of the given type is resumed with a view, then returns that
     * fragment's recycler_view.
     */
    private static RecyclerView studioList(FragmentActivity studio, Class<? extends Fragment> type) {
        TestSupport.await(() -> studio.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isResumed() && f.getView() != null));
        for (Fragment f : studio.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError();
    }

    /**
     * Reads USERS/u1/<collection>/<id> and blocks until the read completes.
     */
    private static boolean exists(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance()
                .collection("USERS").document("u1").collection(collection).document(id).get();
        TestSupport.await(task::isComplete);
        return task.getResult().exists();
    }

    /**
     * Pads the day to two digits, so the strings sort in the same order as the days.
     */
    private static String date(int day) {
        return String.format("2024-01-%02d 00:00:00", day);
    }

    /** en_MAP/m<i> with every field the lists read. */
    private static JSONObject mapContent(JSONObject store, int i) throws Exception {
        // Creates en_MAP on first use, so several maps share one collection object.
        if (!store.has("en_MAP")) store.put("en_MAP", new JSONObject());
        JSONObject map = new JSONObject().put("title", "Map " + i).put("thumbnail", "t").put("date", date(i)).put("likes", 1)
                .put("user", "uploader").put("version", "1.20").put("price", 0).put("downloads", 5).put("fileSize", 1000);
        store.getJSONObject("en_MAP").put("m" + i, map);
        return map;
    }

    /** en_SKIN/s1, a red skin dated the given day. */
    private static void skinContent(JSONObject store, int day) throws Exception {
        store.put("en_SKIN", new JSONObject().put("s1", new JSONObject().put("title", "Red skin").put("thumbnail", "t")
                .put("date", date(day)).put("likes", 2).put("user", "uploader").put("model", "m").put("color", "hot_red")));
    }

    /** A pointer document as the download, like and purchase helpers write it. */
    private static JSONObject entry(JSONObject entries, String collection, String id, int day) throws Exception {
        // JSONObject.put returns the receiver, so calls can nest to add several pointers to one
        // object.
        return entries.put(collection + "-" + id, new JSONObject().put("collection", collection).put("id", id)
                .put("performedDate", date(day)).put("date", date(day)));
    }

    /**
     * The first call creates u1, named Ann, with an empty __collections__ holder.
     */
    private static void user(JSONObject store, String collection, JSONObject entries) throws Exception {
        if (!store.has("USERS")) store.put("USERS", new JSONObject().put("u1", new JSONObject().put("name", "Ann").put("__collections__", new JSONObject())));
        // The toString round trip stores a separate copy, so later edits to entries do not reach
        // the stored collection.
        store.getJSONObject("USERS").getJSONObject("u1").getJSONObject("__collections__").put(collection, new JSONObject(entries.toString()));
    }

    /**
     * Needs user() to have run first, since USERS must already exist.
     */
    private static void start(JSONObject store) throws Exception {
        // The uploader id matches the "user" field that mapContent and skinContent write.
        store.getJSONObject("USERS").put("uploader", new JSONObject().put("name", "Uploader").put("profileImage", "p").put("description", "d"));
        TestSupport.reset(store.toString());
        // Sign-in comes after reset, so the lists start with u1 signed in.
        FirebaseAuth.signInForTests("u1", "Ann");
    }
}
