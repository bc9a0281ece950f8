/*
 * Drives the public content detail screens under Robolectric against seeded Firestore data and
 * checks what each user action leaves behind: documents written, toasts shown, intents started and
 * fragments or dialogs still open. Every test first calls seed, which resets the store to map m1
 * by uploader1, and then opens a screen through open, which runs the activity to resumed and
 * settles pending work before anything is asserted. Taps repeated on one button go through tap so
 * the screen's click guard lets them through, while single clicks use performClick followed by
 * TestSupport.settle wherever asynchronous work must finish first.
 */
package com.lorrodex.mcpe.FolderPublic;

import static com.lorrodex.mcpe.FolderPublic.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.Dialog.Report.DialogReport;
import com.lorrodex.mcpe.FolderGuide.ActivityGUIDE;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogDownloadContents;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;
import com.lorrodex.mcpe.FolderPublic.MasterContents.ActivityMASTERContents;
import com.lorrodex.mcpe.FolderPublic.Preview.PreviewActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * A like is expected to count once per user: the seeded likes 3 and uploader totalLikes 2
     * become 4 and 3 after the first tap and stay there after a second tap on the same screen and
     * a third on a freshly opened one.
     */
    @Test
    public void likeCountsOncePerUserAcrossVisits() throws Exception {
        seed(0, 0, null, null);
        // A signed-in user is needed because the like is recorded under that user; the id "me" is
        // what the LIKES and MESSAGE paths below are built from.
        FirebaseAuth.signInForTests("me", "Me");
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        tap(detail.findViewById(R.id.material_card_view_like));
        assertEquals(detail.getString(R.string.you_liked_content), ShadowToast.getTextOfLatestToast());
        assertEquals(4L, doc("ENG_MAP/m1").getLong("likes").longValue());
        assertEquals(3L, doc("USERS/uploader1").getLong("totalLikes").longValue());
        // Document ids join collection and key as ENG_MAP-m1, and the uploader's message id
        // further appends the liker's id and the type, hence the -me-LIKE ending.
        assertEquals("m1", doc("USERS/me/LIKES/ENG_MAP-m1").getString("id"));
        assertEquals("LIKE", doc("USERS/uploader1/MESSAGE/ENG_MAP-m1-me-LIKE").getString("type"));
        assertEquals(Boolean.TRUE, doc("USERS/uploader1").getBoolean("notification"));

        // Both repeat taps go through tap rather than performClick, and only the latest toast is
        // checked, so the earlier toast from the same-screen tap is not asserted.
        tap(detail.findViewById(R.id.material_card_view_like));
        ActivityMap again = open(ActivityMap.class, mapIntent(0));
        tap(again.findViewById(R.id.material_card_view_like));
        assertEquals(again.getString(R.string.you_have_already_liked), ShadowToast.getTextOfLatestToast());
        // Counts unchanged at 4 and 3 show that neither repeat tap wrote again.
        assertEquals(4L, doc("ENG_MAP/m1").getLong("likes").longValue());
        assertEquals(3L, doc("USERS/uploader1").getLong("totalLikes").longValue());
    }

    /**
     * Submitting a report with no reason picked gives a toast and writes nothing; after choosing
     * the second option, exactly one REPORT document names the collection, the key and that
     * option's text.
     */
    @Test
    public void reportAsksForAReasonThenFilesIt() throws Exception {
        seed(0, 0, null, null);
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        detail.findViewById(R.id.image_view_report).performClick();
        // The report sheet is a fragment added asynchronously, so it can only be found after
        // settling.
        TestSupport.settle();
        View sheet = fragment(detail, DialogReport.class).getView();
        sheet.findViewById(R.id.card_view_report).performClick();
        assertEquals(detail.getString(R.string.please_select_item), ShadowToast.getTextOfLatestToast());
        // docs reads the whole top-level REPORT collection, so an empty list means no report was
        // written at all.
        assertTrue(docs("REPORT").isEmpty());

        // The expected report text below is the stored value for radio_2 and is compared verbatim.
        sheet.findViewById(R.id.radio_2).performClick();
        sheet.findViewById(R.id.card_view_report).performClick();
        TestSupport.settle();
        List<com.google.firebase.firestore.DocumentSnapshot> reports = docs("REPORT");
        assertEquals(1, reports.size());
        assertEquals("ENG_MAP", reports.get(0).getString("collection"));
        assertEquals("m1", reports.get(0).getString("id"));
        assertEquals("광고성 콘텐츠", reports.get(0).getString("report"));
        assertEquals(detail.getString(R.string.success_to_submit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sharing is expected to build a link from the collection and key, the app's package name, the
     * title prefixed with [Map] and the thumbnail passed in the intent, and then start a chooser
     * wrapping an ACTION_SEND.
     */
    @Test
    public void shareBuildsTheItemsLinkAndOpensTheChooser() throws Exception {
        seed(0, 0, null, null);
        ActivityMap detail = open(ActivityMap.class, mapIntent(0).putExtra("RECEIVED_THUMBNAIL", "https://img.example/m1.png"));
        detail.findViewById(R.id.image_view_share).performClick();
        TestSupport.settle();
        // getNextStartedActivity removes the intent it returns, so the chooser is read once; its
        // EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is parsed as a URI so each query parameter can be checked on its own;
        // getQueryParameter decodes the nested link value.
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("sharelinks-page.example", link.getHost());
        assertEquals("https://sharelinks.example/ENG_MAP?key=m1", link.getQueryParameter("link"));
        assertEquals("com.lorrodex.mcpe", link.getQueryParameter("apn"));
        assertEquals("[Map] Castle", link.getQueryParameter("st"));
        assertEquals("https://img.example/m1.png", link.getQueryParameter("si"));
        // The loading dialog shown while the link is built has to be gone once the chooser has
        // been started.
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogProgressLoadingShare));
    }

    /**
     * Overwriting MAP_COMPLICATED/m1 with only the download URL and previews removes the
     * description field, so the screen is expected to fall back to the not-found string followed
     * by a newline.
     */
    @Test
    public void descriptionMissingFromItsDocumentShowsTheNotFoundText() throws Exception {
        seed(0, 0, null, null);
        // set replaces the whole document, which is what drops description; settling lets the
        // write land before the screen reads it.
        FirebaseFirestore.getInstance().collection("MAP_COMPLICATED").document("m1")
                .set(Map.of("downloadUrl", fileUrl(), "previews", List.of("p1.png", "p2.png")));
        TestSupport.settle();
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        assertEquals(detail.getString(R.string.cannot_find_description) + "\n",
                ((TextView) detail.findViewById(R.id.text_view_description)).getText().toString());
    }

    /**
     * Recreating the activity straight after the share click, before anything settles, must not
     * leave the loading dialog in the new instance.
     */
    @Test
    public void shareSheetDoesNotOutliveARecreate() throws Exception {
        seed(0, 0, null, null);
        // A controller is kept here instead of using open because recreate needs it;
        // controller.get() returns the new instance once recreate has run.
        ActivityController<ActivityMap> controller = Robolectric.buildActivity(ActivityMap.class, mapIntent(0)).setup();
        TestSupport.settle();
        controller.get().findViewById(R.id.image_view_share).performClick();
        controller.recreate();
        TestSupport.settle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogProgressLoadingShare));
    }

    /**
     * The preview pager holds the main thumbnail plus the two seeded previews, 3 pages; tapping an
     * image opens a full-screen dialog pager with the same 3 pages at the page the small pager was
     * on, 1, and its close button dismisses it.
     */
    @Test
    public void previewsPageAfterTheMainImageAndOpenInTheViewer() throws Exception {
        seed(0, 0, null, null);
        ActivityMap detail = open(ActivityMap.class, mapIntent(0).putExtra("RECEIVED_THUMBNAIL", "main.png"));
        ViewPager pager = detail.findViewById(R.id.view_pager_preview);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        TestSupport.settle();
        ((View) pager.getChildAt(0)).findViewById(R.id.image_view).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the image viewer.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ViewPager full = viewer.findViewById(R.id.fixed_view_pager);
        assertEquals(3, full.getAdapter().getCount());
        assertEquals(1, full.getCurrentItem());
        viewer.findViewById(R.id.image_view_close).performClick();
        assertFalse(viewer.isShowing());
    }

    /**
     * The guide screen's preview button starts PreviewActivity; GUIDE_COMPLICATED/g1 has no
     * previews, so the viewer holds only the thumbnail, one page shown as 1/1.
     */
    @Test
    public void guidePreviewOpensInPreviewActivity() throws Exception {
        // extra adds the guide documents as further top-level collections beside the map seed.
        seed(0, 0, null, "'GUIDE_COMPLICATED':{'g1':{'description':'How to'}},'ENG_GUIDE':{'g1':{'title':'Redstone','likes':1,'reads':2}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGUIDE.class)
                .putExtra("RECEIVED_THUMBNAIL", "guide.png").putExtra("RECEIVED_KEY", "g1")
                .putExtra("RECEIVED_DATE", "2024-01-02 10:00:00").putExtra("RECEIVED_TITLE", "Redstone")
                .putExtra("RECEIVED_LIKES", 1).putExtra("RECEIVED_READS", 2).putExtra("RECEIVED_DIFFICULTY", 2)
                .putExtra("RECEIVED_COLLECTION", "ENG_GUIDE").putExtra("RECEIVED_USER_ID", "uploader1")
                .putExtra("RECEIVED_PRICE", 0);
        ActivityGUIDE guide = open(ActivityGUIDE.class, intent);
        guide.findViewById(R.id.image_view_preview).performClick();
        // follow opens whichever activity the click started and fails if none was; the cast checks
        // that it is PreviewActivity.
        PreviewActivity preview = (PreviewActivity) follow(guide);
        ViewPager pager = preview.findViewById(R.id.fixed_view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.text_view_page)).getText().toString());
    }

    /**
     * Six more maps, m2 to m7, are seeded for uploader1, giving seven uploads together with m1;
     * the detail screen's uploader list is expected to show only the five newest, Map 7 down to
     * Map 3, so m2 and m1 drop out, while the uploader's full screen lists all seven.
     */
    @Test
    public void uploadersFiveNewestOpenTheirDetailWithTheirPrice() throws Exception {
        StringBuilder maps = new StringBuilder("'KOR_MAP':{");
        StringBuilder uploads = new StringBuilder();
        // The date's month is i, so a higher i sorts newer; only m7 (i == 7) gets price 30.
        for (int i = 2; i <= 7; i++) {
            String date = "2024-0" + i + "-01 10:00:00";
            // The first map gets no leading comma so the built KOR_MAP object stays valid JSON;
            // every upload entry starts with a comma because seed splices uploads after the
            // existing ENG_MAP-m1 entry.
            maps.append(i == 2 ? "" : ",").append("'m").append(i).append("':{'title':'Map ").append(i).append("','thumbnail':'',")
                    .append("'date':'").append(date).append("','likes':1,'downloads':1,'version':'1.20','user':'uploader1',")
                    .append("'fileSize':1000,'price':").append(i == 7 ? 30 : 0).append("}");
            uploads.append(",'KOR_MAP-m").append(i).append("':{'collection':'KOR_MAP','id':'m").append(i).append("','date':'").append(date).append("'}");
        }
        // The maps go in through extra, and the upload entries go into the uploader's
        // UPLOAD_PUBLISH through the five-argument seed.
        seed(0, 0, null, maps + "}", uploads.toString());
        ActivityMap detail = open(ActivityMap.class, mapIntent(0));
        RecyclerView master = detail.findViewById(R.id.recycler_view_master);
        // The list fills asynchronously, so the test waits for exactly five items before laying it
        // out.
        TestSupport.await(() -> master.getAdapter() != null && master.getAdapter().getItemCount() == 5);
        // Measuring and laying out at a wide size makes the RecyclerView create its children, so
        // getChildAt can read positions 0 and 4.
        master.measure(0, 0);
        master.layout(0, 0, 5000, 400);
        assertEquals("Map 7", ((TextView) master.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("Map 3", ((TextView) master.getChildAt(4).findViewById(R.id.textView)).getText().toString());

        // Tapping the newest item must pass that item's own key and price, m7 and 30, not those of
        // the screen it was tapped on.
        master.getChildAt(0).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityMap.class.getName(), opened.getComponent().getClassName());
        assertEquals("m7", opened.getStringExtra("RECEIVED_KEY"));
        assertEquals(30, opened.getIntExtra("RECEIVED_PRICE", 0));
        ActivityMap premium = open(ActivityMap.class, opened);
        // On the priced map the download sheet shows the purchase progress indicator and the
        // price, 30, as its button text.
        premium.findViewById(R.id.material_card_view_download).performClick();
        TestSupport.settle();
        View sheet = fragment(premium, DialogDownloadContents.class).getView();
        assertNotNull(sheet.findViewById(R.id.progress_indicator_purchase));
        assertEquals("30", ((TextView) sheet.findViewById(R.id.text_view_download_button)).getText().toString());

        // The uploader's full content screen is keyed by userID; the await for all seven uploads
        // is itself the assertion.
        ActivityMASTERContents all = open(ActivityMASTERContents.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMASTERContents.class).putExtra("userID", "uploader1"));
        RecyclerView grid = all.findViewById(R.id.recycler_view);
        TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);
    }
}
