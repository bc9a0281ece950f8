/*
 * Robolectric tests that drive the server upload wizard through its views and through the image
 * picker's activity results, then check the Firestore records and toasts the upload leaves. Before
 * each test, WizardKit.setUp signs in user "u1", grants image permission and registers a gallery
 * provider. startWizard then saves the "SERVER" category and builds the activity. Page input ends
 * up in PREF_CONTENTS under "SERVER", so a test can write a field straight into that store to get
 * past one check and reach the next. TestSupport.await and settle run the main looper and give
 * worker threads time, which lets image caching and uploads finish before each assertion.
 */
package com.lorrodex.mcpe.FolderUpload.UploadServer;

import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.awaitDoc;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.dialogView;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.docs;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.pick;
import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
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
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The server wizard (UploadServerActivity) from its first page to PerformSERVER's records, and
 * the checks PerformSERVER makes before it uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServerActivityTest {

    /**
     * Each test starts from Firestore reset to empty, user "u1" signed in and a new temporary
     * gallery folder.
     */
    @Before
    public void setUp() throws Exception {
        WizardKit.setUp();
    }

    @Test
    public void uploadsAServerThroughTheFourPages() throws Exception {
        // The page label below must change to "(2/4)" after the first Next, which shows the first
        // page's input was accepted.
        UploadServerActivity activity = startWizard();
        TextView page = activity.findViewById(R.id.text_view_page);

        // Page 1: title, filter, language.
        ((EditText) activity.findViewById(R.id.edit_text_title)).setText("Sky Realm");
        // The filter card opens a dialog fragment, and dialogView takes the view of the newest
        // fragment, so this dialog must be the last one shown.
        activity.findViewById(R.id.material_card_view_filter).performClick();
        View filter = dialogView(activity);
        ((RadioButton) filter.findViewById(R.id.radio_skyblock)).setChecked(true);
        // The select button applies the checked radio button, after which the filter label shows
        // R.string.skyblock.
        filter.findViewById(R.id.text_view_select).performClick();
        activity.findViewById(R.id.material_card_view_language).performClick();
        // tapRow first lays the list out at 1080 px wide, because a dialog's RecyclerView has no
        // view holders until it is measured. Row 0 is the language whose code the record's
        // "language" field must match later.
        WizardKit.tapRow(dialogView(activity).findViewById(R.id.recycler_view), 0);
        assertEquals(activity.getString(R.string.skyblock), ((TextView) activity.findViewById(R.id.text_view_filter)).getText().toString());
        activity.findViewById(R.id.relative_layout_next).performClick();
        // settle lets the page switch run before the label is read.
        TestSupport.settle();
        assertEquals("(2/4)", page.getText().toString());

        // Page 2: the thumbnail and two previews through the picker.
        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        // pick answers the ACTION_GET_CONTENT request that the thumbnail card started, with the
        // single Uri set as the intent's data.
        pick(activity, png("t.png", Color.RED));
        activity.findViewById(R.id.material_card_view_preview).performClick();
        // With more than one Uri, pick also sends them as ClipData, the form a multiple selection
        // takes, and the wizard saves them as the two previews.
        pick(activity, png("p1.png", Color.GREEN), png("p2.png", Color.BLUE));
        PREF_CONTENTS contents = new PREF_CONTENTS(activity, "SERVER");
        // Caching the picks runs off the main thread, so the test waits until both preview Uris
        // and the thumbnail Uri are saved.
        TestSupport.await(() -> contents.getMultipleImagesUriString().size() == 2
                && !contents.getSingleImageUriString().isEmpty());
        // The first preview through the image editor: leaving it saves the cached file again.
        File preview = new File(Uri.parse(contents.getMultipleImagesUriString().get(0)).getPath());
        // Setting the modified time to 0 gives a marker: any later time shows the editor rewrote
        // the cached file.
        preview.setLastModified(0);
        activity.findViewById(R.id.material_card_view_edit_preview).performClick();
        // The edit card starts the editor for a result, and imageNumber 1 names the first preview.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, edit.intent.getIntExtra("imageNumber", 0));
        // The editor is built from that same intent, so it opens the same cached file.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
        TestSupport.settle();
        editor.findViewById(R.id.image_view_back).performClick();
        // The editor writes the file in the background after back is pressed, hence the wait on
        // the modified time.
        TestSupport.await(() -> preview.lastModified() > 0);
        // Hands the editor's result back to the wizard as its activity result.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Advances the main looper by four seconds so any work posted within that time runs before
        // Next is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.relative_layout_next).performClick();

        // Pages 3 and 4: description, address and port, upload.
        ((EditText) activity.findViewById(R.id.edit_text_description)).setText("A skyblock server.");
        activity.findViewById(R.id.relative_layout_next).performClick();
        ((EditText) activity.findViewById(R.id.edit_text_server_address)).setText("play.sky.example");
        ((EditText) activity.findViewById(R.id.edit_text_server_port)).setText("19132");
        // The upload reads every field from the stores the four pages filled, not from the views.
        activity.findViewById(R.id.material_card_view_upload).performClick();

        // awaitDoc polls until ADMIN_SERVER holds a document, because the upload finishes
        // asynchronously.
        DocumentSnapshot record = awaitDoc("ADMIN_SERVER");
        assertEquals("u1", record.getString("userID"));
        assertEquals("Sky Realm", record.getString("title"));
        assertEquals("SKYBLOCK", record.getString("filter"));
        assertEquals("play.sky.example", record.getString("serverAddress"));
        assertEquals("19132", record.getString("port"));
        assertEquals(new PREF_UPLOAD(activity).getLanguageCode(), record.getString("language"));
        // The thumbnail field holds a Uri whose path must name an existing file.
        assertTrue(new File(Uri.parse(record.getString("thumbnail")).getPath()).isFile());

        DocumentSnapshot detail = awaitDoc("SERVER_COMPLICATED");
        // The detail record in SERVER_COMPLICATED shares the summary record's document id.
        assertEquals(record.getId(), detail.getId());
        assertEquals("A skyblock server.", detail.getString("description"));
        List<?> previews = (List<?>) detail.get("previews");
        assertEquals(2, previews.size());
        for (Object url : previews) assertTrue(new File(Uri.parse((String) url).getPath()).isFile());
        // The success text is compared as a literal string, not read from resources.
        assertEquals("SuccessFully Uploaded!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The upload checks run in a fixed order: title, filter, language, thumbnail, description,
     * then address and port, then sign-in. Each step fills one more field and expects the next
     * message.
     */
    @Test
    public void stopsAtTheFirstMissingFieldWithItsMessage() throws Exception {
        UploadServerActivity activity = startWizard();
        PREF_CONTENTS contents = new PREF_CONTENTS(activity, "SERVER");
        View upload = activity.findViewById(R.id.material_card_view_upload);

        upload.performClick();
        assertEquals(activity.getString(R.string.no_title), ShadowToast.getTextOfLatestToast());
        contents.saveTitle("Sky");
        upload.performClick();
        assertEquals(activity.getString(R.string.no_filter), ShadowToast.getTextOfLatestToast());
        contents.saveFilter("SURVIVAL");
        upload.performClick();
        assertEquals(activity.getString(R.string.no_language), ShadowToast.getTextOfLatestToast());
        new PREF_UPLOAD(activity).saveLanguage("English", "en");
        upload.performClick();
        assertEquals(activity.getString(R.string.no_thumbnail), ShadowToast.getTextOfLatestToast());

        // A thumbnail whose cached file is gone does not pass either.
        contents.saveSingleImageUriString(Uri.fromFile(new File("/nowhere/thumbnail.webp")).toString());
        // The thumbnail Uri is set but its file is missing, so the check fails with R.string.error
        // rather than no_thumbnail.
        upload.performClick();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        // Real picks replace the missing thumbnail with cached files, so the checks move on.
        pick(activity, png("t.png", Color.RED));
        activity.findViewById(R.id.material_card_view_preview).performClick();
        pick(activity, png("p1.png", Color.GREEN), png("p2.png", Color.BLUE));
        TestSupport.await(() -> contents.getMultipleImagesUriString().size() == 2);
        upload.performClick();
        assertEquals(activity.getString(R.string.no_description), ShadowToast.getTextOfLatestToast());

        // Without an address or port nothing is written and no toast is added.
        contents.saveDescription("Text");
        // Counting toasts first lets the next two cases prove that they add none.
        int toasts = ShadowToast.shownToastCount();
        upload.performClick();
        TestSupport.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // RANDOM_UID must stay empty, which shows nothing was written.
        assertTrue(docs("RANDOM_UID").isEmpty());

        // Signed out, a complete form does nothing at all.
        contents.saveServerAddress("a");
        contents.saveServerPort("1");
        // With every field filled, only the sign-in is missing.
        FirebaseAuth.getInstance().signOut();
        upload.performClick();
        TestSupport.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(docs("RANDOM_UID").isEmpty());
    }

    /**
     * A preview Uri that points to a folder passes the wizard's checks, but the upload fails: the
     * last toast reads "FAILED" and ADMIN_SERVER stays empty.
     */
    @Test
    public void aPreviewThatCannotBeUploadedEndsWithFailed() throws Exception {
        UploadServerActivity activity = startWizard();
        PREF_CONTENTS contents = new PREF_CONTENTS(activity, "SERVER");
        contents.saveTitle("Sky");
        contents.saveFilter("SURVIVAL");
        new PREF_UPLOAD(activity).saveLanguage("English", "en");
        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        pick(activity, png("t.png", Color.RED));
        activity.findViewById(R.id.material_card_view_preview).performClick();
        pick(activity, png("p1.png", Color.GREEN), png("p2.png", Color.BLUE));
        TestSupport.await(() -> contents.getMultipleImagesUriString().size() == 2);
        // The second preview becomes a folder: its cached file still passes the checks, but
        // Storage cannot read the folder.
        ArrayList<String> previews = contents.getMultipleImagesUriString();
        // A temporary directory is an existing path, so the file check passes while reading it as
        // an image fails.
        previews.set(1, Uri.fromFile(Files.createTempDirectory("p").toFile()).toString());
        contents.saveMultipleImagesUriString(previews);
        contents.saveDescription("Text");
        contents.saveServerAddress("a");
        contents.saveServerPort("1");
        activity.findViewById(R.id.material_card_view_upload).performClick();
        // The failure shows up only after the asynchronous upload, so the test polls for the
        // toast.
        TestSupport.await(() -> "FAILED".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(docs("ADMIN_SERVER").isEmpty());
    }

    /**
     * Covers a gallery whose queries return no rows, so images have to be opened through a file
     * descriptor. Every cursor opened must also be closed.
     */
    @Test
    public void imagesFromAGalleryWithoutFilePathsArePickedAndItsCursorsClosed() throws Exception {
        // The files go into WizardKit.folder, which NoPathGallery reads. The returned Uris are
        // ignored because the picks use the e.nopath authority.
        for (String name : new String[]{"t.png", "a.png", "b.png"}) png(name, Color.GREEN);
        // Registers the provider under the authority that the picked Uris use.
        Robolectric.setupContentProvider(NoPathGallery.class, "e.nopath");
        UploadServerActivity activity = startWizard();
        PREF_CONTENTS contents = new PREF_CONTENTS(activity, "SERVER");
        activity.findViewById(R.id.material_card_view_thumbnail).performClick();
        pick(activity, Uri.parse("content://e.nopath/t.png"));
        activity.findViewById(R.id.material_card_view_preview).performClick();
        pick(activity, Uri.parse("content://e.nopath/a.png"), Uri.parse("content://e.nopath/b.png"));
        TestSupport.await(() -> contents.getMultipleImagesUriString().size() == 2
                && !contents.getSingleImageUriString().isEmpty());
        // preview_2.webp in the external cache shows the second preview was read through its
        // descriptor and cached.
        assertTrue(new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/SERVER/preview_2.webp").isFile());
        // Three images are picked, and the test expects exactly three queries, each of whose
        // cursors must be closed.
        assertEquals(3, NoPathGallery.cursors.size());
        for (Cursor cursor : NoPathGallery.cursors) assertTrue(cursor.isClosed());
    }

    /** A gallery that names no files: its query has no rows, its images open by descriptor. */
    public static class NoPathGallery extends WizardKit.Gallery {
        /**
         * A static list shared by the provider and the test. onCreate empties it when the provider
         * is set up, so the count starts at zero.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public boolean onCreate() {
            cursors.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has the requested columns but no rows, so no file path can be read from
            // it.
            Cursor cursor = new MatrixCursor(projection);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named by the Uri's last segment in WizardKit.folder, read-only.
            return ParcelFileDescriptor.open(new File(WizardKit.folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** The app's caller saves the category before it starts an upload form. */
    private UploadServerActivity startWizard() {
        new PREF_UPLOAD(RuntimeEnvironment.getApplication()).saveCategory("SERVER");
        // setup() takes the activity through create, start and resume, and settle then lets its
        // posted startup work run.
        UploadServerActivity activity = Robolectric.buildActivity(UploadServerActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }
}
