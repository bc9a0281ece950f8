/*
 * Robolectric tests of MainActivity's start. Before each test, Firestore is loaded with one
 * YOUTUBE_ENG/youtube document whose ids, titles and images fields each hold two entries, every
 * entry followed by "%MCPEHUB%". The first test waits for a seeded title on screen, then checks
 * the category names and the three-tab pager. The second test runs under a German locale with a
 * signed-in user and checks what the activity saves in PREF_USER and in MainActivity's static
 * fields.
 */
package com.lorrodex.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.HomeStandIns;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The app's start: the shared state every screen reads, and the three tabs with Home first. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        // Runs once when the class loads, before any test.
        HomeStandIns.init();
    }

    @Before
    public void setUp() {
        // The date is the current UTC value from UTC_TIME.getUTC(), so it matches the day the test
        // runs.
        TestSupport.reset("{\"YOUTUBE_ENG\": {\"youtube\": {\"date\": \"" + UTC_TIME.getUTC() + "\","
                + " \"ids\": \"v1%MCPEHUB%v2%MCPEHUB%\", \"titles\": \"Castle build%MCPEHUB%Redstone door%MCPEHUB%\","
                + " \"images\": \"file:///none/1.png%MCPEHUB%file:///none/2.png%MCPEHUB%\"}}}");
    }

    @Test
    public void startsOnHomeWithTheGridAndTheCarouselFromTheStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until "Castle build", the first seeded title, shows up, which shows the carousel
        // was filled from the store.
        TestSupport.await(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("Castle build"));
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        // All six category names must be visible among the screen's texts.
        for (int name : new int[]{R.string.map, R.string.skin, R.string.seed, R.string.mod, R.string.texture, R.string.prepare}) {
            assertTrue(texts.toString(), texts.contains(activity.getString(name)));
        }

        // The pages hold views of the same ids, so the main pager and tab bar are taken from the root.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The pager is the root's first child and the tab bar its second.
        ViewPager2 pager = (ViewPager2) root.getChildAt(0);
        TabLayout tabs = (TabLayout) root.getChildAt(1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_home), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.server), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.profile), tabs.getTabAt(2).getText().toString());
        // Swiping is off, so pages change only through the tabs, as selecting tab 2 shows.
        assertFalse(pager.isUserInputEnabled());
        tabs.getTabAt(2).select();
        TestSupport.settle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void savesTheDeviceLanguageTheTokenAndTheSharedAdState() throws Exception {
        FirebaseAuth.getInstance().signInForTests("u1", "Ann");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();

        PREF_USER pref = new PREF_USER(activity);
        assertEquals("GER", pref.getUserLanguage());
        assertEquals("GER", pref.getUserDeviceLanguage());
        assertEquals("deutsch", pref.getLanguage());
        assertEquals("deutsch", pref.getLanguageName());
        // The saved notification id must equal the messaging token.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), pref.getNotificationID());
        assertNotNull(MainActivity.adRequest);
        assertNotNull(MainActivity.interstitialAd);
        assertEquals("u1", MainActivity.firebaseUser.getUid());
        // adHeight is 50 dp in pixels, rounded: at density 2.0 that is 100.
        assertEquals(Math.round(50 * Resources.getSystem().getDisplayMetrics().density), MainActivity.adHeight);
    }
}
