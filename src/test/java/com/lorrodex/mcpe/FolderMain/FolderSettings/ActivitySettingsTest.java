/*
 * Drives the settings screen in Robolectric. It taps each of the first three rows and checks the
 * view intent and its page. It then taps the fourth row and checks that the licences screen
 * starts, and finally checks that the back icon finishes the activity.
 */
package com.lorrodex.mcpe.FolderMain.FolderSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen the profile menu's first row opens: the policy rows open the browser on
 * their pages, the licence row opens the licences screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    @Before
    public void setUp() {
        // Calls TestSupport.reset with no JSON, where the other tests pass the data their screens
        // read.
        TestSupport.reset(null);
    }

    @Test
    public void policyRowsOpenTheBrowserAndTheLicenceRowOpensTheLicences() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        String[] pages = {"https://docs.example/privacy-policy", "https://docs.example/terms-conditions", "https://docs.example/data-deletion"};
        // Each intent is taken with getNextStartedActivity, which removes it, so the row order
        // must match the pages array: row 0 privacy, 1 terms, 2 deletion.
        for (int i = 0; i < pages.length; i++) {
            click(list, i);
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[i], intent.getDataString());
        }
        click(list, 3);
        assertEquals(OssLicensesMenuActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.image_view_back).performClick();
        assertEquals(true, settings.isFinishing());
    }

    private static void click(RecyclerView list, int position) {
        // Rows may not be laid out yet, and findViewHolderForAdapterPosition returns null for
        // them, so the click waits until the holder exists.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
