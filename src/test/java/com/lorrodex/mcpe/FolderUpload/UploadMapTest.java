/*
 * Drives the map upload form end to end under Robolectric, using UploadKit for the local B2
 * server, picked files and dialog taps. The first test starts from MainActivity and follows the
 * intent it fires into UploadMapActivity, fills the form and then checks the Firestore records,
 * the stored images and the repacked world that B2 serves back. The other tests open the form
 * directly and check its refusals: one message for each missing part, in a fixed order, and error
 * toasts for bad archives and a failed B2 upload. Every test starts from the state UploadKit.setUp
 * resets, with the two-entry version list below.
 */
package com.lorrodex.mcpe.FolderUpload;

import static com.lorrodex.mcpe.FolderUpload.UploadKit.chooseInDialog;
import static com.lorrodex.mcpe.FolderUpload.UploadKit.click;
import static com.lorrodex.mcpe.FolderUpload.UploadKit.docs;
import static com.lorrodex.mcpe.FolderUpload.UploadKit.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Upload.DialogUploadCategory;
import com.lorrodex.mcpe.FolderDialog.UPLOAD_DIALOG.DialogUploadContent;
import com.lorrodex.mcpe.FolderUpload.Dialog.Version.DialogVersion;
import com.lorrodex.mcpe.FolderUpload.UploadMap.UploadMapActivity;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)

public class UploadMapTest {
    /**
     * Firestore seed for the version dialog; fillCommon picks its first row, which the tests
     * expect to be saved as 1.21.0, so the list shows the newest version first and the saved value
     * drops the " (BETA)" suffix.
     */
    static final String VERSIONS = "{\"VERSIONS\": {\"versions\": {\"version\": [\"1.20.0\", \"1.21.0 (BETA)\"]}}}";

    @Before
    public void setUp() throws Exception {
        UploadKit.setUp(VERSIONS);
    }

    @Test
    public void mapUploadFromTheProfileTabReachesB2StorageAndFirestore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Lets the tab switch finish before its upload card is tapped.
        TestSupport.settle();
        main.findViewById(R.id.material_card_view_upload).performClick();
        TestSupport.settle();
        // Finds the upload chooser sheet among the shown fragments; the last match wins.
        DialogUploadContent sheet = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogUploadContent) sheet = (DialogUploadContent) f;
        }
        RecyclerView grid = sheet.requireView().findViewById(R.id.recycler_view);
        // Measure and layout give the grid a real size, so view holders exist for positions 0 and
        // 5; without them findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        // Position 5 is a content type that only shows a toast and starts nothing, as the next two
        // asserts check.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(main.getString(R.string.not_yet_available), UploadKit.lastToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadMapActivity.class.getName(), started.getComponent().getClassName());

        // Builds the form from the captured intent, so whatever the chooser put in it reaches the
        // activity.
        UploadMapActivity form = Robolectric.buildActivity(UploadMapActivity.class, started).setup().get();
        TestSupport.settle();
        UploadKit.fillCommon(form, "MAP");
        // The world's files sit under a "Sky Castle/" folder here; the check at the end expects
        // levelname.txt at the root after repacking.
        UploadKit.chooseFile(form, UploadKit.zip("castle.mcworld", "Sky Castle/levelname.txt", "Sky Castle", "Sky Castle/db/000001.ldb", "data"), ".mcworld");
        click(form, R.id.material_card_view_premium);
        ((EditText) form.findViewById(R.id.edit_text_premium)).setText("150");

        // The upload runs asynchronously, so the test polls until the admin record appears.
        click(form, R.id.material_card_view_upload);
        TestSupport.await(() -> !docs("ADMIN_MAP").isEmpty());

        // setUp resets Firestore before each test, so the single ADMIN_MAP record is the one this
        // upload wrote, and its id also keys the metadata and the stored files.
        Map.Entry<String, Map<String, Object>> admin = docs("ADMIN_MAP").entrySet().iterator().next();
        String id = admin.getKey();
        assertEquals("MAP title", admin.getValue().get("title"));
        assertEquals("BUILD", admin.getValue().get("filter"));
        assertEquals(150L, ((Number) admin.getValue().get("price")).longValue());
        assertEquals("1.21.0", admin.getValue().get("version"));
        assertEquals("uid1", admin.getValue().get("userID"));
        Map<String, Object> meta = docs("MAP_COMPLICATED").get(id);
        assertEquals("MAP description", meta.get("description"));
        assertEquals(2, ((List<?>) meta.get("previews")).size());
        String language = (String) admin.getValue().get("language");
        // The review entry is keyed by language, category and id, for example "EN_MAP-" plus the
        // id if the chosen language were EN.
        assertTrue(docs("USERS/uid1/UPLOAD_REVIEW").containsKey(language + "_MAP-" + id));
        for (String stored : new String[]{"thumbnail.webp", "preview_1.webp", "preview_2.webp"}) {
            assertTrue(stored, new File(System.getProperty("standin.storage.dir"), "MAP/" + id + "/" + stored).exists());
        }
        String downloadUrl = (String) meta.get("downloadUrl");
        // Adding 7, the length of "fileId=", keeps only the id, so a URL ending in "?fileId=abc"
        // yields "abc", whose properties file holds the B2 name.
        assertEquals("MAP/" + id + "/" + id + ".mcworld", UploadKit.b2FileName(downloadUrl.substring(downloadUrl.indexOf("fileId=") + 7)));
        // The world is repacked with levelname.txt at its root and served back by B2.
        List<String> names = new ArrayList<>();
        // Downloads the world from the local B2 server through its download URL and lists the
        // entry names.
        try (InputStream in = new URL((String) meta.get("downloadUrl")).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("levelname.txt"));
    }

    /** Taps upload and returns the message the form shows. */
    static String upload(android.app.Activity form) {
        // Clears earlier toasts so the text read after the tap comes from this tap alone.
        org.robolectric.shadows.ShadowToast.reset();
        click(form, R.id.material_card_view_upload);
        return UploadKit.lastToast();
    }

    @Test
    public void mapFormRefusesEachMissingPartWithItsOwnMessage() throws Exception {
        // Signed out first, so the user check, which runs before all the others, is the one
        // reported.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        UploadMapActivity form = UploadKit.open(UploadMapActivity.class, "MAP");
        assertEquals(form.getString(R.string.no_user), upload(form));
        com.google.firebase.auth.FirebaseAuth.signInForTests("uid1", "Steve");
        assertEquals(form.getString(R.string.no_title), upload(form));
        ((EditText) form.findViewById(R.id.edit_text_title)).setText("Sky Castle");
        assertEquals(form.getString(R.string.no_filter), upload(form));
        click(form, R.id.material_card_view_filter);
        // Any category row works here; only its presence is checked.
        chooseInDialog(form, DialogUploadCategory.class, 2);
        assertEquals(form.getString(R.string.no_language), upload(form));
        click(form, R.id.material_card_view_language);
        chooseInDialog(form, DialogLanguage.class, 0);
        assertEquals(form.getString(R.string.no_thumbnail), upload(form));
        click(form, R.id.material_card_view_add_thumbnail);
        pick(form, UploadKit.png("thumb.png", 520, 245, Color.RED));
        TestSupport.await(() -> new File(form.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP/thumbnail.webp").exists());
        assertEquals(form.getString(R.string.no_preview), upload(form));
        // One preview is too few: the picker keeps it and nothing is saved.
        click(form, R.id.material_card_view_add_preview);
        pick(form, UploadKit.png("p1.png", 520, 245, Color.GREEN));
        // The picker toast for a single image shows at once, with no wait, and the next line shows
        // no preview was kept.
        assertEquals(form.getString(R.string.uld_msg_pls_select_at_least_2_image), UploadKit.lastToast());
        assertEquals(form.getString(R.string.no_preview), upload(form));
        click(form, R.id.material_card_view_add_preview);
        pick(form, UploadKit.png("p1.png", 520, 245, Color.GREEN), UploadKit.png("p2.png", 520, 245, Color.BLUE));
        TestSupport.await(() -> new File(form.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP/preview_2.webp").exists());
        assertEquals(form.getString(R.string.no_description), upload(form));
        ((EditText) form.findViewById(R.id.edit_text_description)).setText("A castle.");
        assertEquals(form.getString(R.string.no_map_file), upload(form));
        // A file of another kind, and an archive without levelname.txt, are both refused.
        click(form, R.id.material_card_view_file_choose);
        // A real zip named .txt is refused by its name alone, and the toast is read without
        // waiting.
        pick(form, UploadKit.zip("notes.txt", "a.txt", "a"));
        assertEquals(form.getString(R.string.wrong_file), UploadKit.lastToast());
        click(form, R.id.material_card_view_file_choose);
        // A .mcworld with no levelname.txt fails only after the archive is read, so the toast is
        // awaited and the file label falls back to select_file.
        pick(form, UploadKit.zip("empty.mcworld", "db/000001.ldb", "data"));
        TestSupport.await(() -> form.getString(R.string.uld_msg_err_not_map_file).equals(UploadKit.lastToast()));
        assertEquals(form.getString(R.string.select_file), ((TextView) form.findViewById(R.id.text_view_file)).getText().toString());
        assertEquals(form.getString(R.string.no_map_file), upload(form));
        // A .zip holding levelname.txt is accepted and shown as a .mcworld, and only the version
        // is still missing.
        UploadKit.chooseFile(form, UploadKit.zip("castle.zip", "levelname.txt", "Sky Castle"), ".mcworld");
        assertEquals(form.getString(R.string.no_version), upload(form));
        // None of the refusals wrote to RANDOM_UID.
        assertTrue(docs("RANDOM_UID").isEmpty());
    }

    @Test
    public void anArchiveThatIsNoZipIsRefusedWithTheErrorMessage() throws Exception {
        UploadMapActivity form = UploadKit.open(UploadMapActivity.class, "MAP");
        click(form, R.id.material_card_view_file_choose);
        // The .mcworld name passes the extension check, but the PNG bytes inside make the archive
        // read fail with the default error.
        pick(form, UploadKit.png("bad.mcworld", 4, 4, Color.RED));   // accepted by extension, not a zip
        TestSupport.await(() -> form.getString(R.string.err_msg_default).equals(UploadKit.lastToast()));
        assertEquals(form.getString(R.string.select_file), ((TextView) form.findViewById(R.id.text_view_file)).getText().toString());
    }

    @Test
    public void aFailedB2UploadIsReportedOnTheMainThreadAndWritesNoRecord() throws Exception {
        UploadMapActivity form = UploadKit.open(UploadMapActivity.class, "MAP");
        UploadKit.fillCommon(form, "MAP");
        UploadKit.chooseFile(form, UploadKit.zip("castle.mcworld", "levelname.txt", "Sky Castle"), ".mcworld");
        // Points the B2 API property at another address so the upload fails; the finally block
        // restores it, since UploadKit starts the server only once per JVM and later tests reuse
        // its URL.
        System.setProperty("mcpe.b2.api", "http://127.0.0.1:1");
        try {
            click(form, R.id.material_card_view_upload);
            TestSupport.await(() -> form.getString(R.string.err_msg_default).equals(UploadKit.lastToast()));
        } finally {
            System.setProperty("mcpe.b2.api", UploadKit.B2_URL);
        }
        // After the failure no loading dialog may remain on screen.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading);
        }
        // The failed upload leaves neither Firestore collection with a record.
        assertTrue(docs("MAP_COMPLICATED").isEmpty());
        assertTrue(docs("ADMIN_MAP").isEmpty());
    }
}
