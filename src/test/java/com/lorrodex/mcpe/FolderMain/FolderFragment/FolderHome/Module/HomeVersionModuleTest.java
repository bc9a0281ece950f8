/*
 * Checks that starting the app, or running HomeVersionModule directly, reads the newest release
 * and beta titles from the local changelog pages and appends their version numbers to
 * VERSIONS/versions. An append happens only when that document already exists and the number is
 * not yet listed. The after hook removes the pages so other test classes see none.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.HomeStandIns;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderVersion.HomeVersionModule;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The game version tracker: the newest release and beta changelog titles (from the stand-in
 * changelog site) are appended to VERSIONS/versions.version, the list the upload screens offer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVersionModuleTest {
    static {
        HomeStandIns.init();
    }

    private static final String[] RELEASE = {"Minecraft - 1.20.50 (Bedrock)", "Minecraft - 1.20.40 (Bedrock)"};
    /**
     * The beta titles carry an HTML-escaped ampersand as page markup would; only the first entry
     * of each list, the newest, ends up in the expected versions.
     */
    private static final String[] BETA = {"Minecraft Beta &amp; Preview - 1.20.60.20", "Minecraft Beta &amp; Preview - 1.20.60.10"};

    /** The stand-ins' pages and videos are shared by the whole run: leave none for other tests. */
    @After
    public void clearStandIns() {
        HomeStandIns.videos();
        HomeStandIns.changelog(new String[0], new String[0]);
    }

    @Test
    public void homeAppendsTheNewestReleaseAndBetaOnce() {
        HomeStandIns.changelog(RELEASE, BETA);
        TestSupport.reset("{\"VERSIONS\": {\"versions\": {\"version\": [\"1.20.40\"]}}}");
        // The release number is appended bare and the beta number with a (BETA) suffix, after the
        // existing 1.20.40 entry; the older release 1.20.40 is not added twice.
        List<String> expected = Arrays.asList("1.20.40", "1.20.50", "1.20.60.20 (BETA)");

        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits on the stored list because the append completes asynchronously after the activity
        // starts.
        TestSupport.await(() -> expected.equals(versions().get("version")));

        // The next start finds both already listed.
        new HomeVersionModule().run();
        TestSupport.settle();
        assertEquals(expected, versions().get("version"));
    }

    @Test
    public void onlyBedrockReleasesAndBetasCountAndAMissingListIsNotCreated() {
        // The newest release title lacks the form the module accepts, so only the beta is
        // appended.
        HomeStandIns.changelog(new String[]{"Minecraft: Java Edition - 1.21"}, BETA);
        TestSupport.reset("{\"VERSIONS\": {\"versions\": {\"version\": [\"1.20.40\"]}}}");
        new HomeVersionModule().run();
        TestSupport.settle();
        assertEquals(Arrays.asList("1.20.40", "1.20.60.20 (BETA)"), versions().get("version"));

        HomeStandIns.changelog(RELEASE, BETA);
        // With no VERSIONS document at all, the run writes nothing and the document stays absent.
        TestSupport.reset(null);
        new HomeVersionModule().run();
        TestSupport.settle();
        assertFalse(versions().exists());
    }

    private static DocumentSnapshot versions() {
        return FirebaseFirestore.getInstance().collection("VERSIONS").document("versions").get().getResult();
    }
}
