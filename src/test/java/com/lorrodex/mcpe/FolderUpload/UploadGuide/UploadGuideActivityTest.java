/*
 * Robolectric tests drive the guide upload form, its page editor, and the image and text editors
 * the page editor opens, then check the Firestore records and files that an upload writes. Each
 * child screen is built from the intent its parent started, and its result is handed back with
 * receiveResult, so each step of the flow is replayed in order. A GuideItemHandler made over any
 * of these contexts reads the same page list, so the tests use it to see what the editors stored.
 * Uploads run asynchronously, so checks wait through awaitDoc, TestSupport.await or the looper
 * before reading.
 */
package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.awaitDoc;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.dialogView;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.docs;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.pick;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.firestore.DocumentSnapshot;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.TextEditor.TextEditActivity;
import com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The guide form (UploadGuideActivity), its page editor (GuidePageEditActivity) with the picker,
 * the image editor and the text editor, and PerformGuide's records.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadGuideActivityTest {

    @Before
    public void setUp() throws Exception {
        WizardKit.setUp();
    }

    @Test
    public void uploadsAGuideWithTwoPagesInPageOrder() throws Exception {
        UploadGuideActivity activity = startForm();
        ((EditText) activity.findViewById(R.id.edit_text_title)).setText("Iron farm");
        activity.findViewById(R.id.material_card_view_filter).performClick();
        // Rows go by index. Filter row 2 is stored as FARM and difficulty row 2 as 3, as asserted
        // on the record.
        WizardKit.tapRow(dialogView(activity).findViewById(R.id.recycler_view), 2);
        activity.findViewById(R.id.material_card_view_language).performClick();
        WizardKit.tapRow(dialogView(activity).findViewById(R.id.recycler_view), 0);
        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        pick(activity, png("thumb.png", Color.RED));
        activity.findViewById(R.id.material_card_view_difficulty).performClick();
        WizardKit.tapRow(dialogView(activity).findViewById(R.id.recycler_view), 2);
        ((EditText) activity.findViewById(R.id.edit_text_description)).setText("How to farm iron.");

        // The pages: two, each with an image and a text; the first also through the image editor.
        activity.findViewById(R.id.material_card_view_add_preview).performClick();
        // The page editor is built from the exact intent the form started for a result, so it
        // receives whatever extras the form passed.
        ShadowActivity.IntentForResult editPages = shadowOf(activity).getNextStartedActivityForResult();
        GuidePageEditActivity pages = Robolectric.buildActivity(GuidePageEditActivity.class, editPages.intent).setup().get();
        TestSupport.settle();
        // Page 1 gets an image, goes through the image editor, and gets text with characters 0 to
        // 5, "Place", in bold.
        pickImage(pages, 0, "page1.png");
        editImage(pages, 0);
        writeText(pages, 0, "Place the villagers", 0, 5);
        // Add appends page 2 and shows it, so the label reads (2/2).
        pages.findViewById(R.id.image_view_add).performClick();
        TestSupport.settle();
        assertEquals("(2/2)", ((TextView) pages.findViewById(R.id.text_view_page)).getText().toString());
        pickImage(pages, 1, "page2.png");
        // Characters 6 to 12 of "Add a zombie" are "zombie", which is underlined because this is
        // position 1.
        writeText(pages, 1, "Add a zombie", 6, 12);
        pages.findViewById(R.id.image_view_back).performClick();
        // The page editor's result is handed to the form. Idling two seconds lets delayed work run
        // before the preview pager is checked.
        shadowOf(activity).receiveResult(editPages.intent, Activity.RESULT_OK, shadowOf(pages).getResultIntent());
        idleFor(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pager_preview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view_add_preview).getVisibility());

        activity.findViewById(R.id.material_card_view_upload).performClick();

        // awaitDoc waits for the asynchronous write. The summary record and the detail record
        // share one id.
        DocumentSnapshot record = awaitDoc("ADMIN_GUIDE");
        assertEquals("Iron farm", record.getString("title"));
        assertEquals("FARM", record.getString("filter"));
        assertEquals(3L, record.get("difficulty"));
        assertEquals("u1", record.getString("userID"));
        DocumentSnapshot detail = awaitDoc("GUIDE_COMPLICATED");
        assertEquals(record.getId(), detail.getId());
        assertEquals("How to farm iron.", detail.getString("description"));
        // Pages are written as a list of maps in page order, each holding its HTML text and its
        // image URL.
        List<?> written = (List<?>) detail.get("pages");
        assertEquals(2, written.size());
        Map<?, ?> first = (Map<?, ?>) written.get(0);
        Map<?, ?> second = (Map<?, ?>) written.get(1);
        assertTrue((String) first.get("text"), ((String) first.get("text")).contains("<b>Place</b> the villagers"));
        assertTrue((String) second.get("text"), ((String) second.get("text")).contains("Add a <u>zombie</u>"));
        // Images go under GUIDE/<id>/preview_N.webp with N counted from 1, so index 0 is preview_1
        // and index 1 is preview_2.
        assertTrue(((String) first.get("image")).endsWith("/GUIDE/" + record.getId() + "/preview_1.webp"));
        assertTrue(((String) second.get("image")).endsWith("/GUIDE/" + record.getId() + "/preview_2.webp"));
        // Here the image URL is a file URI, so its path must point at an existing file.
        assertTrue(new File(Uri.parse((String) second.get("image")).getPath()).isFile());
        String language = new PREF_UPLOAD(activity).getLanguageCode();
        DocumentSnapshot review = awaitDoc("USERS/u1/UPLOAD_REVIEW");
        // The review record's id joins the language code, "_FREE_GUIDE-" and the record id.
        assertEquals(language + "_FREE_GUIDE-" + record.getId(), review.getId());
        assertEquals(record.getId(), review.getString("id"));
        // The toast text is compared exactly, capitals included.
        assertEquals("SuccessFully Uploaded!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageWithoutTextOrImageStopsTheUpload() throws Exception {
        UploadGuideActivity activity = startForm();
        // The fields are filled straight through the preferences instead of the dialogs, and only
        // the thumbnail needs a real pick.
        PREF_CONTENTS contents = new PREF_CONTENTS(activity, "GUIDE");
        contents.saveTitle("T");
        contents.saveFilter("MOB");
        new PREF_UPLOAD(activity).saveLanguage("English", "en");
        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        pick(activity, png("thumb.png", Color.RED));
        View upload = activity.findViewById(R.id.material_card_view_upload);
        // With title, filter, language and thumbnail set, the first failure reported is the
        // missing description.
        upload.performClick();
        assertEquals(activity.getString(R.string.no_description), ShadowToast.getTextOfLatestToast());
        contents.saveDescription("D");

        // The seeded page has neither image nor text.
        upload.performClick();
        // The same error toast covers a page with no image and, below, a page with an image but no
        // text.
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // An image alone is not enough either.
        GuidePageEditActivity pages = Robolectric.buildActivity(GuidePageEditActivity.class).setup().get();
        pickImage(pages, 0, "p.png");
        upload.performClick();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // The RANDOM_UID collection stays empty after both refused attempts.
        assertTrue(docs("RANDOM_UID").isEmpty());
    }

    @Test
    public void aPageImageThatCannotBeUploadedEndsWithFailed() throws Exception {
        UploadGuideActivity activity = startForm();
        PREF_CONTENTS contents = new PREF_CONTENTS(activity, "GUIDE");
        contents.saveTitle("T");
        contents.saveFilter("MOB");
        contents.saveDescription("D");
        new PREF_UPLOAD(activity).saveLanguage("English", "en");
        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        pick(activity, png("thumb.png", Color.RED));
        // A folder passes the exists() check, but Storage cannot read it: preview_1's upload fails.
        new GuideItemHandler(activity).setItem(Uri.fromFile(Files.createTempDirectory("page").toFile()), "text", 0);
        activity.findViewById(R.id.material_card_view_upload).performClick();
        // The test waits for the FAILED toast. No ADMIN_GUIDE record exists afterwards, so a
        // failed page image stops the whole write.
        TestSupport.await(() -> "FAILED".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(docs("ADMIN_GUIDE").isEmpty());
    }

    @Test
    public void pickingForAnotherPageKeepsTheShownPagesImage() throws Exception {
        startForm();
        GuidePageEditActivity pages = Robolectric.buildActivity(GuidePageEditActivity.class).setup().get();
        // Adding a page moves the pager to page 2, and page 1's holder stays laid out, which
        // page() needs.
        pages.findViewById(R.id.image_view_add).performClick();
        TestSupport.settle();
        // Page 2 is shown and gets an image; then page 1 (laid out too) gets one.
        pickImage(pages, 1, "a.png");
        // The first cached file is kept so the test can show that picking for page 1 leaves page
        // 2's file in place.
        File second = new File(new GuideItemHandler(pages).get(1).getUri().getPath());
        pickImage(pages, 0, "b.png");
        assertTrue(second.isFile());
    }

    @Test
    public void thePageEditorKeepsOneToTwentyPages() {
        startForm();
        GuidePageEditActivity pages = Robolectric.buildActivity(GuidePageEditActivity.class).setup().get();
        // The form seeds one empty page.
        assertEquals(1, new GuideItemHandler(pages).size());
        // Twenty-five adds stop at 20 pages and twenty-five deletes stop at 1. The page left has
        // no image.
        for (int i = 0; i < 25; i++) pages.findViewById(R.id.image_view_add).performClick();
        assertEquals(20, new GuideItemHandler(pages).size());
        for (int i = 0; i < 25; i++) pages.findViewById(R.id.image_view_delete).performClick();
        TestSupport.settle();
        assertEquals(1, new GuideItemHandler(pages).size());
        assertNull(new GuideItemHandler(pages).get(0).getUri());
    }

    /** The app's caller (CategoryDialogHelper.performGUIDE) saves the category, then starts the form. */
    private UploadGuideActivity startForm() {
        new PREF_UPLOAD(RuntimeEnvironment.getApplication()).saveCategory("GUIDE");
        UploadGuideActivity activity = Robolectric.buildActivity(UploadGuideActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static View page(GuidePageEditActivity pages, int position) {
        TestSupport.settle();
        // ViewPager2's first child is its inner RecyclerView. Holders exist only for laid-out
        // pages, so asking for a page off screen fails the assertion.
        RecyclerView list = (RecyclerView) ((ViewPager2) pages.findViewById(R.id.view_pager_2)).getChildAt(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("page " + position + " not shown", holder);
        return holder.itemView;
    }

    /** Taps the page's empty image and picks one; the page then holds the cached copy. */
    private static void pickImage(GuidePageEditActivity pages, int position, String name) throws Exception {
        page(pages, position).findViewById(R.id.material_card_view_image).performClick();
        pick(pages, png(name, Color.GREEN));
        // The picked image is copied asynchronously, so the test waits for the page's uri before
        // it checks the cached file.
        TestSupport.await(() -> new GuideItemHandler(pages).get(position).getUri() != null);
        assertTrue(new File(new GuideItemHandler(pages).get(position).getUri().getPath()).isFile());
    }

    /** Taps the page's image, which opens the image editor on it, and leaves the editor (it saves). */
    private static void editImage(GuidePageEditActivity pages, int position) {
        File file = new File(new GuideItemHandler(pages).get(position).getUri().getPath());
        // Setting the modified time to 0 lets the later wait see when the editor writes the file.
        file.setLastModified(0);
        page(pages, position).findViewById(R.id.material_card_view_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(pages).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), request.intent.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        TestSupport.settle();
        editor.findViewById(R.id.image_view_back).performClick();
        // The wait ends once the editor's save has touched the file, and only then is the result
        // forwarded.
        TestSupport.await(() -> file.lastModified() > 0);
        shadowOf(pages).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idleFor(3);
        // The page keeps the same file uri after the edit, so the editor overwrote the cached copy
        // in place.
        assertEquals(Uri.fromFile(file), new GuideItemHandler(pages).get(position).getUri());
    }

    /** Opens the text editor from the page, types the text, styles [start, end) and goes back. */
    private static void writeText(GuidePageEditActivity pages, int position, String text, int start, int end) {
        page(pages, position).findViewById(R.id.relative_layout_edit_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(pages).getNextStartedActivityForResult();
        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
        EditText field = editor.findViewById(R.id.edit_text);
        field.setText(text);
        field.setSelection(start, end);
        // Page 0 gets bold and every other page underline, and the HTML checks in the upload test
        // rely on this.
        editor.findViewById(position == 0 ? R.id.btn_bold : R.id.btn_underline).performClick();
        editor.onBackPressed();
        Intent result = shadowOf(editor).getResultIntent();
        // The editor's own result code and intent are forwarded, so the page must store exactly
        // the HTML the editor returned.
        shadowOf(pages).receiveResult(request.intent, shadowOf(editor).getResultCode(), result);
        idleFor(2);
        assertEquals(result.getStringExtra(Intent.EXTRA_HTML_TEXT), new GuideItemHandler(pages).get(position).getText());
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock so delayed posts run, then settles whatever they
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestSupport.settle();
    }
}
