package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;

import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The server detail screen (ActivitySERVER): its data, copying, joining through the game, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ServerDetailTest {
    /**
     * One server, s3, under ENG_SERVER; its uploader uploader01 under USERS, with a nested SERVER
     * entry that points back at s3; and the description of s3 under SERVER_COMPLICATED. The tests
     * look for the title, address, port, uploader name and both descriptions as on-screen texts.
     */
    private static final String SEED = "{\"ENG_SERVER\": {\"s3\": {\"title\": \"Mid Survival\", \"filter\": \"SURVIVAL\","
            + " \"date\": \"2024-02-01 10:00:00\", \"likes\": 3, \"address\": \"mid.example\", \"port\": \"19134\","
            + " \"thumbnail\": \"file:///thumb-s3.png\", \"user\": \"uploader01\"}},"
            + "\"USERS\": {\"uploader01\": {\"name\": \"Steve\", \"description\": \"Builds servers\", \"profileImage\": \"file:///steve.png\","
            + " \"__collections__\": {\"SERVER\": {\"server\": {\"collection\": \"ENG_SERVER\", \"date\": \"2024-02-01 10:00:00\", \"id\": \"s3\"}}}}},"
            + "\"SERVER_COMPLICATED\": {\"s3\": {\"description\": \"Best survival server\"}}}";

    @Before
    public void setUp() {
        // Runs before every test, so when one test reseeds, the change stays inside that test.
        TestSupport.reset(SEED);
    }

    @Test
    public void showsTheServerCopiesItsAddressAndJoinHandsItToTheGame() {
        // The handler must be registered before the join click so that the minecraft link
        // resolves; without it the app takes the store-page path that the next test checks.
        installGame();
        ActivitySERVER activity = open();
        // Each expected string must equal the whole text of some view, because List.contains
        // compares whole elements, not substrings.
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        for (String expected : new String[]{"Mid Survival", "mid.example", "19134", "Steve", "Builds servers", "Best survival server"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }

        // Each copy click replaces the primary clip, so reading item 0 after each click checks
        // only the value copied last.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.material_card_view_copy_address).performClick();
        assertEquals("mid.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.material_card_view_copy_port).performClick();
        assertEquals("19134", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.material_card_view_add_server).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // The join link puts the title before a pipe, then the address and port joined by a colon:
        // Mid Survival|mid.example:19134.
        assertEquals("minecraft://?addExternalServer=Mid Survival|mid.example:19134", join.getDataString());
    }

    @Test
    public void joinWithoutTheGameOpensItsStorePage() {
        // No handler is registered here, so nothing resolves the minecraft link; the screen is
        // expected to show the please_intall toast and start the store details page for the game's
        // package.
        ActivitySERVER activity = open();
        activity.findViewById(R.id.material_card_view_add_server).performClick();
        assertEquals(activity.getString(R.string.please_intall), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.mojang.minecraftpe", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareBuildsTheServersLinkAndOpensTheChooser() {
        ActivitySERVER activity = open();
        activity.findViewById(R.id.image_view_share).performClick();
        // The share work is delayed, so the looper is advanced before the started intent is read.
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT. Its EXTRA_TEXT is a URL
        // whose link parameter carries the collection and key (ENG_SERVER, s3), and whose st
        // parameter carries the bracketed server label followed by the title.
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("sharelinks-page.example", link.getHost());
        assertEquals("https://sharelinks.example/ENG_SERVER?key=s3", link.getQueryParameter("link"));
        assertEquals("[" + activity.getString(R.string.server) + "] Mid Survival", link.getQueryParameter("st"));
        // The progress sheet is gone again once the chooser is up.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogProgressLoadingShare));
    }

    /** An uploader without a description still gets the server's comments loaded. */
    @Test
    public void commentsLoadWhenTheUploaderHasNoDescription() {
        // The first replace drops the uploader's description. The second matches the one place
        // where the s3 record closes and adds a COMMENT collection with a single entry, c1. The
        // five closing braces end, in order, c1, COMMENT, the collections map, s3 and ENG_SERVER.
        TestSupport.reset(SEED.replace("\"description\": \"Builds servers\", ", "").replace("\"user\": \"uploader01\"}}",
                "\"user\": \"uploader01\", \"__collections__\": {\"COMMENT\": {\"c1\": {\"userComment\": \"Nice\","
                        + " \"userID\": \"uploader01\", \"date\": \"2024-02-02 10:00:00\"}}}}}"));
        ActivitySERVER activity = Robolectric.buildActivity(ActivitySERVER.class, intent()).setup().get();
        RecyclerView comments = activity.findViewById(R.id.recycler_view_comment);
        // The comment list passes only when it is visible and its adapter holds exactly the one
        // seeded comment.
        TestSupport.await(() -> comments.getVisibility() == android.view.View.VISIBLE
                && comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
    }

    /** The profile's "My server" row opens the same screen for the signed-in user's own server. */
    @Test
    public void myServerRowOfTheProfileOpensTheUsersServer() {
        // Signs in as uploader01, the user whose seeded SERVER entry points at s3.
        FirebaseAuth.getInstance().signInForTests("uploader01", "Steve");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // The profile page loads after the pager switch, so the wait needs both the list and a
        // holder at position 6 before that row is clicked.
        TestSupport.await(() -> main.findViewById(R.id.profileRecyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.profileRecyclerView)).findViewHolderForAdapterPosition(6) != null);
        ((RecyclerView) main.findViewById(R.id.profileRecyclerView)).findViewHolderForAdapterPosition(6).itemView.performClick();
        // The activity starts asynchronously after the click, so the test peeks until an intent is
        // queued and only then takes it.
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySERVER.class.getName(), intent.getComponent().getClassName());

        // This reuses the intent from the profile path rather than intent(), and the text checks
        // confirm that it leads to the same seeded server.
        ActivitySERVER activity = Robolectric.buildActivity(ActivitySERVER.class, intent).setup().get();
        TestSupport.await(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("Steve"));
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).containsAll(List.of("Mid Survival", "mid.example", "19134")));
    }

    private static ActivitySERVER open() {
        // Waiting for the uploader's name shows that the user record has loaded; the one-second
        // idle then runs any other delayed work before a test clicks anything.
        ActivitySERVER activity = Robolectric.buildActivity(ActivitySERVER.class, intent()).setup().get();
        TestSupport.await(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("Steve"));
        idle();
        return activity;
    }

    /** The extras the Servers tab's list (ItemAdapterSERVER) puts on its intent. */
    private static Intent intent() {
        // These key spellings, RECEIVED_SERVERADDREESS included, are the same keys that
        // ServersTabTest reads from the intent the list starts.
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySERVER.class)
                .putExtra("RECEIVED_THUMBNAIL", "file:///thumb-s3.png")
                .putExtra("RECEIVED_KEY", "s3")
                .putExtra("RECEIVED_DATE", "2024-02-01 10:00:00")
                .putExtra("RECEIVED_TITLE", "Mid Survival")
                .putExtra("RECEIVED_LIKES", 3)
                .putExtra("RECEIVED_COLLECTION", "ENG_SERVER")
                .putExtra("RECEIVED_SERVERADDREESS", "mid.example")
                .putExtra("RECEIVED_SERVERPORT", "19134")
                .putExtra("RECEIVED_USER_ID", "uploader01");
    }

    /** The game, registered as the handler of its minecraft:// links. */
    private static void installGame() {
        // The game's package and activity; only the package manager learns about it, and no
        // activity class is needed.
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("minecraft");
        // The activity is added first and the filter after it, so that ACTION_VIEW with the
        // DEFAULT category and the minecraft scheme resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
    }

    private static void idle() {
        // idleFor also runs tasks posted up to one second ahead, which the plain idle used in
        // other places does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
