/*
 * Exercises the Home carousel's video source against Firestore, the preference cache and the local
 * video search server that HomeStandIns feeds. Each test sets the server's video list and/or seeds
 * YOUTUBE_ENG/youtube, starts MainActivity and waits for the carousel's adapter. It then checks
 * the slide count, the stored document and the cache. Stored lists are strings in which every
 * value is followed by %MCPEHUB%, so ten ids carry ten separators. The server data is shared
 * across the whole run, so clearStandIns empties it after each test.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.HomeStandIns;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderYoutube.YoutubeActivity;
import com.lorrodex.mcpe.FolderPref.PREF_YOUTUBE;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;
import com.willbegod.previewoffset.PreviewOffsetViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home carousel: YOUTUBE_<LANG>/youtube is shown while fresh, and fetched again through the
 * YouTube search (the stand-in) when missing or a day old, keeping out titles with the bad word.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentYoutubeModuleTest {
    static {
        HomeStandIns.init();
    }

    /** The stand-ins' pages and videos are shared by the whole run: leave none for other tests. */
    @After
    public void clearStandIns() {
        // No lines writes an empty videos file, and empty title arrays delete both changelog
        // pages.
        HomeStandIns.videos();
        HomeStandIns.changelog(new String[0], new String[0]);
    }

    @Test
    public void missingDocumentIsFetchedFilteredCappedAtTenAndStored() {
        List<String> videos = new ArrayList<>();
        // Neither of the first two lines appears in the expected ids, so both are dropped before
        // the cap of ten applies.
        videos.add("bad\tMinecraft porn trailer\thttp://img/bad.jpg");
        videos.add("other\tCooking show\thttp://img/other.jpg");
        StringBuilder ids = new StringBuilder(), titles = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            videos.add("v" + i + "\tMinecraft build " + i + "\thttp://img/" + i + ".jpg");
            // Only v1 to v10 are expected; v11 and v12 fall beyond the cap.
            if (i <= 10) {
                ids.append("v").append(i).append("%MCPEHUB%");
                titles.append("Minecraft build ").append(i).append("%MCPEHUB%");
            }
        }
        HomeStandIns.videos(videos.toArray(new String[0]));
        // Resetting with no seed leaves YOUTUBE_ENG/youtube missing, which forces a fetch.
        TestSupport.reset(null);

        MainActivity activity = startHome();
        RecyclerView.Adapter<?> slides = carousel(activity).getAdapter();
        assertEquals(10, slides.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.circular_progress_indicator).getVisibility());

        DocumentSnapshot stored = youtubeDocument();
        assertEquals(ids.toString(), stored.getString("ids"));
        assertEquals(titles.toString(), stored.getString("titles"));
        // The fetched ids also go into the preference cache, joined the same way as in the
        // document.
        assertEquals(ids.toString(), new PREF_YOUTUBE(activity).getYoutubeIds());
    }

    @Test
    public void dayOldDocumentIsRefreshedAndASlideTapPlaysItsVideo() {
        HomeStandIns.videos("n1\tMinecraft news\thttp://img/n1.jpg");
        // The stored date is long past, so the document counts as stale and is replaced by the
        // single fetched video.
        TestSupport.reset("{\"YOUTUBE_ENG\": {\"youtube\": {\"date\": \"2000-01-01 00:00:00\","
                + " \"ids\": \"old%MCPEHUB%\", \"titles\": \"Old%MCPEHUB%\", \"images\": \"x%MCPEHUB%\"}}}");

        MainActivity activity = startHome();
        assertEquals("n1%MCPEHUB%", youtubeDocument().getString("ids"));
        assertNotEquals("2000-01-01 00:00:00", youtubeDocument().getString("date"));

        ViewPager2 pager = carousel(activity);
        // The pager's first child is its inner RecyclerView. The slide's holder exists only after
        // layout, so the test waits for it before clicking.
        TestSupport.await(() -> ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        // The tap passes the slide's id, n1 from the refreshed list, under the YoutubeID extra.
        assertEquals("n1", play.getStringExtra("YoutubeID"));

        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, play).setup().get();
        assertNotNull(player.findViewById(R.id.youtubePlayer));
        assertFalse(player.isFinishing());
    }

    @Test
    public void aFreshDocumentWithoutIdsShowsTheCachedSlides() {
        // The date is the current UTC time, so the document counts as fresh and no fetch runs.
        // With no ids field, the slides come from the preference cache, which holds two entries
        // here.
        TestSupport.reset("{\"YOUTUBE_ENG\": {\"youtube\": {\"date\": \"" + UTC_TIME.getUTC() + "\","
                + " \"titles\": \"T%MCPEHUB%\", \"images\": \"x%MCPEHUB%\"}}}");
        // A bare Activity is enough to give PREF_YOUTUBE a context before MainActivity starts.
        PREF_YOUTUBE cache = new PREF_YOUTUBE(Robolectric.buildActivity(Activity.class).create().get());
        cache.saveYoutubeIds("c1%MCPEHUB%c2%MCPEHUB%");
        cache.saveYoutubeTexts("A%MCPEHUB%B%MCPEHUB%");
        cache.saveYoutubeImages("i%MCPEHUB%j%MCPEHUB%");

        MainActivity activity = startHome();
        assertEquals(2, carousel(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.circular_progress_indicator).getVisibility());
    }

    private static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the adapter is attached, since the carousel is filled only after the
        // asynchronous document read or fetch finishes.
        TestSupport.await(() -> carousel(activity).getAdapter() != null);
        return activity;
    }

    private static ViewPager2 carousel(MainActivity activity) {
        // The layout holds a PreviewOffsetViewPager wrapper whose first child is the actual
        // ViewPager2.
        PreviewOffsetViewPager view = activity.findViewById(R.id.view_pager_2);
        return (ViewPager2) view.getChildAt(0);
    }

    private static DocumentSnapshot youtubeDocument() {
        return FirebaseFirestore.getInstance().collection("YOUTUBE_ENG").document("youtube").get().getResult();
    }
}
