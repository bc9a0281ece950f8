/*
 * Robolectric tests of the download sheet opened from map and skin detail screens. They cover free
 * downloads through DownloadManager, retry after a failure, a blanked link, coin purchases and
 * their refusal, and skin models copied into Downloads. Each test seeds the store with seed from
 * DetailScreens, which, judging by the assertions, takes the price, the user's coins, an
 * already-bought key and extra content. The test then opens a detail screen and taps the sheet's
 * single button. Its label, read by button(), tracks progress: the price or a download label, then
 * the apply-to-Minecraft label. The next tap starts the game.
 */
package com.lorrodex.mcpe.FolderPublic.Dialog;

import static com.lorrodex.mcpe.FolderPublic.DetailScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.deeplabstudio.fcmsend.FCMSend;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderMap.Activity.ItemAdapterMAP;
import com.lorrodex.mcpe.FolderSkin.ActivitySkin;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogDownloadContentsTest {

    @Test
    public void freeMapFromTheStartIsDownloadedRecordedAndOpenedInTheGame() throws Exception {
        seed(0, 0, null, null);
        FirebaseAuth.signInForTests("me", "Me");
        MainActivity main = open(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.recycler_view_main_contents);
        // The free map is reached the long way: grid card, then list screen, tab 1, the first map
        // row, then the detail screen.
        grid.getChildAt(0).performClick();
        Activity list = follow(main);
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.settle();
        mapList(list.getWindow().getDecorView()).getChildAt(0).performClick();
        ActivityMap detail = (ActivityMap) follow(list);
        installGame(detail);

        View sheet = openSheet(detail);
        // serveDownloads completes the pending request, after which the label changes to apply.
        tap(sheet.findViewById(R.id.progress_bar_download_button));
        serveDownloads(detail);
        TestSupport.await(() -> button(sheet).equals(detail.getString(R.string.apply_to_minecraft)));

        // The world is stored under the external cache in MCPEHUB/DOWNLOADS/MAP, named by key and
        // extension.
        File file = new File(detail.getExternalCacheDir(), "MCPEHUB/DOWNLOADS/MAP/m1.mcworld");
        assertArrayEquals(WORLD, Files.readAllBytes(file.toPath()));
        // One completed download updates the content's count, the uploader's total, a DOWNLOADS
        // pointer named collection-id, and a MESSAGE keyed content-user-type. It also sends one
        // push to the uploader's token.
        assertEquals(6L, doc("ENG_MAP/m1").getLong("downloads").longValue());
        assertEquals(8L, doc("USERS/uploader1").getLong("totalDownloads").longValue());
        assertEquals("m1", doc("USERS/me/DOWNLOADS/ENG_MAP-m1").getString("id"));
        assertEquals("DOWNLOAD", doc("USERS/uploader1/MESSAGE/ENG_MAP-m1-me-DOWNLOAD").getString("type"));
        assertEquals("token-uploader", FCMSend.SENT.get(0).get("to"));

        // Once downloaded, the same button hands the file to the game package through the provider
        // URI. Without the read grant the game could not open it.
        tap(sheet.findViewById(R.id.progress_bar_download_button));
        Intent game = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals(GAME, game.getPackage());
        assertEquals("content://com.lorrodex.mcpe.provider/mcpehub/DOWNLOADS/MAP/m1.mcworld", game.getData().toString());
        assertTrue((game.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedDownloadCanBeRetriedInTheSameSheet() throws Exception {
        seed(0, 0, null, null);
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        View sheet = openSheet(detail);
        tap(sheet.findViewById(R.id.progress_bar_download_button));
        DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        // Marks the first request as failed, which must return the label to download.
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        TestSupport.await(() -> button(sheet).equals(detail.getString(R.string.download)));

        tap(sheet.findViewById(R.id.progress_bar_download_button));
        // The retry makes a second request from the same sheet.
        assertEquals(2, requests(detail));
        serveDownloads(detail);
        TestSupport.await(() -> button(sheet).equals(detail.getString(R.string.apply_to_minecraft)));
    }

    @Test
    public void aMapWithoutItsLinkGivesTheButtonBack() throws Exception {
        seed(0, 0, null, null);
        // With the link blanked, the tap makes no request and leaves the button labelled and
        // clickable.
        FirebaseFirestore.getInstance().collection("MAP_COMPLICATED").document("m1").update("downloadUrl", "");
        TestSupport.settle();
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        View sheet = openSheet(detail);
        tap(sheet.findViewById(R.id.progress_bar_download_button));
        assertEquals(0, requests(detail));
        assertEquals(detail.getString(R.string.download), button(sheet));
        assertTrue(sheet.findViewById(R.id.progress_bar_download_button).isClickable());
    }

    @Test
    public void premiumMapWithEnoughCoinsIsPaidRecordedThenDownloaded() throws Exception {
        seed(30, 100, null, null);
        FirebaseAuth.signInForTests("me", "Me");
        ActivityMap detail = open(ActivityMap.class, mapIntent(30));
        View sheet = openSheet(detail);
        // An unbought premium map shows its price on the button.
        assertEquals("30", button(sheet));

        tap(sheet.findViewById(R.id.progress_bar_download_button));
        // 100 coins minus the price of 30 leaves 70. The purchase is recorded in the purchased
        // array, a PURCHASED pointer and a PURCHASE message, and then the download starts.
        assertEquals(70L, doc("USERS/me").getLong("coins").longValue());
        assertEquals(List.of("ENG_MAP-m1"), doc("USERS/me").get("purchased"));
        assertEquals("m1", doc("USERS/me/PURCHASED/ENG_MAP-m1").getString("id"));
        assertEquals("PURCHASE", doc("USERS/uploader1/MESSAGE/ENG_MAP-m1-me-PURCHASE").getString("type"));
        assertEquals("DOWNLOAD", doc("USERS/uploader1/MESSAGE/ENG_MAP-m1-me-DOWNLOAD").getString("type"));
        assertEquals(1, requests(detail));
        serveDownloads(detail);
        TestSupport.await(() -> button(sheet).equals(detail.getString(R.string.apply_to_minecraft)));
    }

    @Test
    public void premiumMapAlreadyBoughtDownloadsWithoutPayingAgain() throws Exception {
        seed(30, 100, "ENG_MAP-m1", null);
        FirebaseAuth.signInForTests("me", "Me");
        ActivityMap detail = open(ActivityMap.class, mapIntent(30));
        View sheet = openSheet(detail);
        // With the key already in purchased, the button reads download. Tapping makes one request,
        // charges no coins and writes no PURCHASED pointer.
        assertEquals(detail.getString(R.string.download), button(sheet));

        tap(sheet.findViewById(R.id.progress_bar_download_button));
        assertEquals(1, requests(detail));
        assertEquals(100L, doc("USERS/me").getLong("coins").longValue());
        assertFalse(doc("USERS/me/PURCHASED/ENG_MAP-m1").exists());
    }

    @Test
    public void premiumMapIsRefusedWithTooFewCoinsOrSignedOut() throws Exception {
        seed(30, 20, null, null);
        FirebaseAuth.signInForTests("me", "Me");
        ActivityMap detail = open(ActivityMap.class, mapIntent(30));
        tap(openSheet(detail).findViewById(R.id.progress_bar_download_button));
        // 20 coins are fewer than the price of 30, so only a toast appears: the coins, the
        // purchased array and the download requests are untouched.
        assertEquals("YOu do not Have engough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(20L, doc("USERS/me").getLong("coins").longValue());
        assertNull(doc("USERS/me").get("purchased"));
        assertEquals(0, requests(detail));

        // Reseeded with 100 coins but opened without signInForTests, the tap shows the same toast
        // and charges nothing.
        seed(30, 100, null, null);
        ShadowToast.reset();
        ActivityMap signedOut = open(ActivityMap.class, mapIntent(30));
        View sheet = openSheet(signedOut);
        assertEquals("30", button(sheet));
        tap(sheet.findViewById(R.id.progress_bar_download_button));
        assertEquals("YOu do not Have engough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(100L, doc("USERS/me").getLong("coins").longValue());
        assertEquals(0, requests(signedOut));
    }

    @Test
    public void skinModelIsFetchedFromStorageIntoDownloadsAndTheGameStarts() throws Exception {
        File model = new File(System.getProperty("java.io.tmpdir"), "standin-storage/SKIN/s1.png");
        // The standin.storage.dir system property, when set, moves the folder the model file is
        // written to.
        if (System.getProperty("standin.storage.dir") != null) {
            model = new File(System.getProperty("standin.storage.dir"), "SKIN/s1.png");
        }
        model.getParentFile().mkdirs();
        Files.write(model.toPath(), WORLD);
        // The seeded skin's model points at that file's URI, with 4 downloads before the test.
        seed(0, 0, null, "'ENG_SKIN':{'s1':{'title':'Knight','model':'" + model.toURI() + "','downloads':4,'likes':1}}");
        FirebaseAuth.signInForTests("me", "Me");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitySkin.class)
                .putExtra("RECEIVED_THUMBNAIL", "").putExtra("RECEIVED_DOWNLOAD_URL", model.toURI().toString())
                .putExtra("RECEIVED_KEY", "s1").putExtra("RECEIVED_DATE", "2024-01-02 10:00:00")
                .putExtra("RECEIVED_TITLE", "Knight").putExtra("RECEIVED_DOWNLOADS", 4).putExtra("RECEIVED_LIKES", 1)
                .putExtra("RECEIVED_COLLECTION", "ENG_SKIN").putExtra("RECEIVED_USER_ID", "uploader1")
                .putExtra("RECEIVED_COLOR", "hot_blue");
        ActivitySkin detail = open(ActivitySkin.class, intent);
        installGame(detail);
        // Skins are copied into the public Downloads folder rather than the app cache.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        View sheet = openSheet(detail);
        assertEquals(detail.getString(R.string.download_skin), button(sheet));

        tap(sheet.findViewById(R.id.progress_bar_download_button));
        TestSupport.await(() -> button(sheet).equals(detail.getString(R.string.apply_to_minecraft)));
        // Exactly one .png must appear, holding the model's bytes. The download count goes from 4
        // to 5.
        File[] skins = downloads.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, skins.length);
        assertArrayEquals(WORLD, Files.readAllBytes(skins[0].toPath()));
        assertEquals(5L, doc("ENG_SKIN/s1").getLong("downloads").longValue());
        assertEquals("s1", doc("USERS/me/DOWNLOADS/ENG_SKIN-s1").getString("id"));

        // The second tap starts an activity in the game package.
        tap(sheet.findViewById(R.id.progress_bar_download_button));
        assertEquals(GAME, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
    }

    private static View openSheet(FragmentActivity detail) {
        // Clicking the download card shows DialogDownloadContents; settling lets it create its
        // view.
        detail.findViewById(R.id.material_card_view_download).performClick();
        TestSupport.settle();
        return fragment(detail, DialogDownloadContents.class).getView();
    }

    private static String button(View sheet) {
        return ((TextView) sheet.findViewById(R.id.text_view_download_button)).getText().toString();
    }

    /**
     * Depth-first search for the visible map list that has at least one row, since the list screen
     * holds several lists. Returns null when none matches.
     */
    private static RecyclerView mapList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof ItemAdapterMAP
                && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = mapList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
