/*
 * Checks the Home tab's category grid, notification bell and shop icon on a freshly set-up
 * MainActivity with empty Firestore data. Each grid tap must both save the chosen collection name
 * through PREF_USER and start that collection's list screen. That screen is then built to confirm
 * it stays open. HomeStandIns.init runs in the static initializer so the local web servers and
 * their system properties exist before any app class reads them.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderMain.FolderShop.ShopActivity;
import com.lorrodex.mcpe.FolderMap.ActivityList.ActivityMapList;
import com.lorrodex.mcpe.FolderMod.ActivityList.ActivityModList;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderSeed.ActivityList.ActivitySeedList;
import com.lorrodex.mcpe.FolderSkin.ActivityList.ActivitySkinList;
import com.lorrodex.mcpe.FolderTexture.ActvityList.ActivityTextureList;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Home tab's shortcuts: the category grid, the bell and the shop icon. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    static {
        HomeStandIns.init();
    }

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
    }

    @Test
    public void gridSavesEachCollectionAndOpensItsListScreen() {
        // The two arrays are paired by index: slot i saves collections[i] and opens screens[i], so
        // both must change together if the grid order changes.
        String[] collections = {"MAP", "SKIN", "SEED", "MOD", "TEXTURE"};
        Class<?>[] screens = {ActivityMapList.class, ActivitySkinList.class, ActivitySeedList.class,
                ActivityModList.class, ActivityTextureList.class};
        for (int i = 0; i < collections.length; i++) {
            Intent started = clickGridSlot(i);
            assertEquals(collections[i], new PREF_USER(activity).getUserCollection());
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building the started screen from its intent checks that it can start with the saved
            // collection without finishing at once.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            TestSupport.settle();
            assertEquals(false, screen.isFinishing());
        }
    }

    @Test
    public void sixthSlotOnlySaysNotYetAvailable() {
        // A known collection is saved first so the test can prove that slot 5 leaves it unchanged.
        new PREF_USER(activity).saveUserCollection("SEED");
        // Null means the tap started no activity.
        assertNull(clickGridSlot(5));
        assertEquals(activity.getString(R.string.not_yet_available), ShadowToast.getTextOfLatestToast());
        assertEquals("SEED", new PREF_USER(activity).getUserCollection());
    }

    @Test
    public void bellOpensTheMapListAndShopIconOpensTheShopOnPageTwo() {
        activity.findViewById(R.id.image_view_notification).performClick();
        assertEquals(ActivityMapList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.image_view_shop).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The page extra is a string, not an int, so it is compared as "2".
        assertEquals("2", shop.getStringExtra("page"));
    }

    private Intent clickGridSlot(int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_main_contents);
        // Looks up the holder without scrolling, so only slots the grid has already laid out can
        // be clicked; settle then lets the click's preference write and activity start complete.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
