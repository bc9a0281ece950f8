/*
 * Drives the guide detail screen and its page reader against seeded Firestore data. Each test
 * builds ActivityGUIDE with the extras the guides list would send, clicks its buttons, then checks
 * the started intents and the stored guide document. The read button's intent is fed into a new
 * ActivityGUIDEPage to check the page counter and page texts as the pager moves. setUp reloads
 * SEED before every test, so counts written by one test (reads, likes) do not carry into the next.
 * An idle must follow each click because Firestore writes and view updates land asynchronously.
 */
package com.lorrodex.mcpe.FolderGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderPublic.Ads.InterstitialAdHelper;
import com.lorrodex.mcpe.FolderPublic.Preview.PreviewActivity;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** A guide's screen (ActivityGUIDE) and reading it page by page (ActivityGUIDEPage). */
@RunWith(RobolectricTestRunner.class)
public class GuideReadTest {
    /**
     * The asserts below expect g1's stored reads to reach 31 after one read and its likes to reach
     * 3 after one like. g2 has no reads field at all and only one page, which the second test
     * depends on. GUIDE_COMPLICATED holds the description and pages the reader shows, keyed by the
     * same ids as ENG_PREMIUM_GUIDE.
     */
    private static final String SEED = "{\"ENG_PREMIUM_GUIDE\": {"
            + GuideListTest.guide("g1", "Redstone Basics", "REDSTONE", "2024-01-01 10:00:00", 2, 30, 1) + ","
            + "\"g2\": {\"title\": \"Unread Guide\", \"date\": \"2024-01-02 10:00:00\", \"likes\": 0, \"user\": \"uploader01\"}},"
            + "\"USERS\": {\"uploader01\": {\"name\": \"Alex\", \"description\": \"Writes guides\", \"profileImage\": \"file:///alex.png\"}},"
            + "\"GUIDE_COMPLICATED\": {\"g1\": {\"description\": \"All about redstone\", \"pages\": ["
            + "{\"image\": \"file:///page-1.png\", \"text\": \"<b>Place</b> the dust\"},"
            + "{\"image\": \"https://firebasestorage.googleapis.com/v0/b/app.appspot.com/o/GUIDE%2Fpage-2.png?alt=media&token=t\", \"text\": \"Power it\"}]},"
            + "\"g2\": {\"description\": \"No reads yet\", \"pages\": [{\"image\": \"file:///page-x.png\", \"text\": \"Only page\"}]}}}";

    @Before
    public void setUp() {
        TestSupport.reset(SEED);
    }

    @Test
    public void readButtonShowsTheAdCountsTheReadAndPagesThroughTheGuide() {
        ActivityGUIDE guide = open("g1", 30);
        List<String> texts = TestSupport.texts(guide.getWindow().getDecorView());
        // The title, the uploader's USERS name and the description must all be rendered. The
        // read-count line joins the prefix character, the count 30 passed to open and the times
        // string.
        for (String expected : new String[]{"Redstone Basics", "Alex", "All about redstone", "\u318d 30 " + guide.getString(R.string.times)}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // Loads an interstitial ahead of the click, so the read path runs with an ad present; idle
        // lets the load finish before MainActivity.interstitialAd is checked.
        new InterstitialAdHelper(guide).refreshAd();
        idle();
        assertNotNull(MainActivity.interstitialAd);

        // One click both starts ActivityGUIDEPage, with the guide id under key, and raises the
        // stored reads from 30 to 31.
        guide.findViewById(R.id.progress_bar_download_button).performClick();
        idle();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ActivityGUIDEPage.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("key"));
        assertEquals(31L, (long) document("g1").getLong("reads"));

        // Replays the captured intent into a real ActivityGUIDEPage, so the reader loads g1's two
        // pages from GUIDE_COMPLICATED.
        ActivityGUIDEPage pages = Robolectric.buildActivity(ActivityGUIDEPage.class, next).setup().get();
        idle();
        TextView counter = pages.findViewById(R.id.text_view_page);
        // The counter is one-based current/total, so the first of two pages shows 1/2. The bold
        // tags in the first page's text are rendered away, so only the plain words are matched.
        assertEquals("1/2", counter.getText().toString());
        assertTrue(TestSupport.texts(pages.getWindow().getDecorView()).contains("Place the dust"));
        ((ViewPager2) pages.findViewById(R.id.view_pager_2)).setCurrentItem(1, false);
        // setCurrentItem with smoothScroll false switches page at once; idle then lets the page
        // callback update the counter to 2/2.
        idle();
        assertEquals("2/2", counter.getText().toString());
        assertTrue(TestSupport.texts(pages.getWindow().getDecorView()).contains("Power it"));
    }

    /** No ad loaded and a guide without a read count: the transaction fails, the guide still opens. */
    @Test
    public void withoutAnAdOrAReadCountTheGuideStillOpens() {
        // g2 is opened with 0 reads and the ad is cleared only after opening, so the click takes
        // the no-ad path.
        ActivityGUIDE guide = open("g2", 0);
        MainActivity.interstitialAd = null;
        guide.findViewById(R.id.progress_bar_download_button).performClick();
        idle();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("g2", next.getStringExtra("key"));
        // The reads field is still absent, yet the next screen was started anyway.
        assertFalse(document("g2").contains("reads"));

        ActivityGUIDEPage pages = Robolectric.buildActivity(ActivityGUIDEPage.class, next).setup().get();
        idle();
        // g2 has a single page, so the counter starts at 1/1.
        assertEquals("1/1", ((TextView) pages.findViewById(R.id.text_view_page)).getText().toString());
        assertTrue(TestSupport.texts(pages.getWindow().getDecorView()).contains("Only page"));
    }

    @Test
    public void readerLikesPreviewsAndSharesTheGuide() {
        // The like is made as a signed-in reader; the stored likes then go from 2 to 3.
        FirebaseAuth.getInstance().signInForTests("reader01", "Reader");
        ActivityGUIDE guide = open("g1", 30);
        guide.findViewById(R.id.material_card_view_like).performClick();
        idle();
        assertEquals(3L, (long) document("g1").getLong("likes"));

        // The preview gets the thumbnail extra passed to open as the first entry of its text list.
        guide.findViewById(R.id.image_view_preview).performClick();
        Intent preview = shadowOf(guide).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file:///thumb-g1.png", preview.getStringArrayListExtra("text").get(0));

        guide.findViewById(R.id.image_view_share).performClick();
        idle();
        Intent chooser = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is itself a URL: its link parameter carries the collection and key, and
        // its st parameter is the bracketed guide label plus the title. Uri parsing pulls each one
        // out.
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://sharelinks.example/ENG_PREMIUM_GUIDE?key=g1", link.getQueryParameter("link"));
        assertEquals("[" + guide.getString(R.string.guide) + "] Redstone Basics", link.getQueryParameter("st"));
    }

    /** The extras the guides list (ItemAdapterGUIDE) puts on its intent. */
    private static ActivityGUIDE open(String id, int reads) {
        // Keys and types must match what ActivityGUIDE reads: likes, reads, difficulty and price
        // go as ints, the rest as strings. Only the thumbnail and key vary with id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGUIDE.class)
                .putExtra("RECEIVED_THUMBNAIL", "file:///thumb-" + id + ".png")
                .putExtra("RECEIVED_KEY", id)
                .putExtra("RECEIVED_DATE", "2024-01-01 10:00:00")
                .putExtra("RECEIVED_TITLE", "Redstone Basics")
                .putExtra("RECEIVED_LIKES", 2)
                .putExtra("RECEIVED_READS", reads)
                .putExtra("RECEIVED_DIFFICULTY", 1)
                .putExtra("RECEIVED_COLLECTION", "ENG_PREMIUM_GUIDE")
                .putExtra("RECEIVED_USER_ID", "uploader01")
                .putExtra("RECEIVED_PRICE", 0);
        // setup runs create, start and resume. idle then lets the uploader and description reads
        // land before the caller inspects views.
        ActivityGUIDE activity = Robolectric.buildActivity(ActivityGUIDE.class, intent).setup().get();
        idle();
        return activity;
    }

    private static DocumentSnapshot document(String id) {
        // getResult is read without waiting, so this relies on the get already being complete
        // after a prior idle.
        return FirebaseFirestore.getInstance().collection("ENG_PREMIUM_GUIDE").document(id).get().getResult();
    }

    private static void idle() {
        // Settles pending background work first, then advances the main looper by one second so
        // delayed posts queued by that work also run.
        TestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
