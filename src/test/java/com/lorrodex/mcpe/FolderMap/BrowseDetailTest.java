package com.lorrodex.mcpe.FolderMap;

import static com.lorrodex.mcpe.FolderMap.BrowseListTest.TYPES;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.idle;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.openList;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.page;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;

import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

/** Each type's detail screen, opened from its list's card, shows that item's data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDetailTest {
    /**
     * Same order as TYPES, so index t names type t's detail screen.
     */
    private static final String[] DETAIL_SCREENS = {"ActivityMap", "ActivitySkin", "ActivitySEED",
            "ActivityMOD", "ActivityTEXTURE"};

    @Before
    public void setUp() {
        // Three ENG items per type.
        TestSupport.reset(BrowseData.json(3, TYPES));
    }

    @Test
    public void listCardOpensTheDetailScreenWithItsData() {
        for (int t = 0; t < TYPES.length; t++) {
            String type = TYPES[t];
            // Position 1 on the all page is item 2, since item 1 is newest.
            Activity detail = openDetail(t, 1);
            // Waiting for the description, which comes from the _COMPLICATED document, means the
            // detail has loaded.
            List<String> texts = waitForText(detail, "About " + BrowseData.title(type, "ENG", 2));
            assertTrue(type + texts, texts.contains(BrowseData.title(type, "ENG", 2)));
            assertTrue(type + texts, texts.contains("Uploader 2"));
            assertEquals(DETAIL_SCREENS[t], detail.getClass().getSimpleName());
            // Item 2's version is shown as "1.2 +"; the skin screen isn't checked for a version.
            if (!type.equals("SKIN")) assertTrue(type + texts, texts.contains("1.2 +"));
            if (type.equals("SEED")) assertTrue(texts.toString(), texts.contains("-123452"));
        }
    }

    /**
     * The mod and seed detail screens hand the download dialog what it needs: the mod's file type
     * (once saved without extension) and the seed's file size (once its button did nothing).
     */
    @Test
    public void modAndSeedDetailDownloadTheirFile() {
        // Grid position, type, and the extension the saved file must end with.
        String[][] cases = {{"3", "MOD", ".mcaddon"}, {"2", "SEED", ".mcworld"}};
        // Index into the shadow's requests, counted across both cases.
        int requests = 0;
        for (String[] c : cases) {
            // Position 0 is item 1, so the paths end in "...1" plus the extension.
            AppCompatActivity detail = (AppCompatActivity) openDetail(Integer.parseInt(c[0]), 0);
            idle(1100); // the download button ignores taps within a second of the last
            detail.findViewById(R.id.material_card_view_download).performClick();
            idle(100);
            View sheet = BrowseListTest.dialog(detail, DialogDownloadContents.class).requireView();
            MainActivity.interstitialAd = null; // no ad loaded: the download starts at the tap
            sheet.findViewById(R.id.progress_bar_download_button).performClick();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(c[1], 1, downloads.getRequestCount());
            // the shadow numbers requests from 0, across one test
            String destination = shadowOf(downloads.getRequest(requests++)).getDestination().getPath();
            sheet.findViewById(R.id.card_view_cancel).performClick(); // ends the dialog's status polling
            // For example, a path ending "/MOD/engmod1.mcaddon".
            assertTrue(destination, destination.endsWith("/" + c[1] + "/" + BrowseData.id(c[1], "ENG", 1) + c[2]));
        }
    }

    /** Opens the type's list from Home and taps the card at the position. */
    static Activity openDetail(int gridPosition, int position) {
        AppCompatActivity list = openList(gridPosition);
        RecyclerView all = page(list, 0);
        // Scrolling binds the row, so its holder is not null.
        all.scrollToPosition(position);
        idle(100);
        all.findViewHolderForAdapterPosition(position).itemView.performClick();
        return start(list);
    }

    static List<String> waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Polls every 100 ms of looper time until the text appears.
        TestSupport.await(() -> {
            idle(100);
            return TestSupport.texts(root).contains(text);
        });
        return TestSupport.texts(root);
    }
}
