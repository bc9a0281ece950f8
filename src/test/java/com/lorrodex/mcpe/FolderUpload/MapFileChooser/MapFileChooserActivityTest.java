/*
 * Serves a temporary folder as a documents tree and checks the map world chooser against it. Tree
 * answers DocumentFile's document and children queries from the folder, and serve registers an
 * input stream for each file present when start runs, so worlds must be written first. start
 * passes the tree Uri in "document_file" and builds the activity. The tests then read the listed
 * rows, the zip written under the MAP category's cache folder, and the result code. base is static
 * so the provider instance and the static helpers find the folder; setUp makes a new one for each
 * test.
 */
package com.lorrodex.mcpe.FolderUpload.MapFileChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The world chooser over a documents tree (as the system's folder picker grants one): it lists the
 * worlds newest first and zips the chosen one as the map upload's file.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFileChooserActivityTest {

    /**
     * setupContentProvider and every tree Uri must use this same authority, or the resolver finds
     * no provider.
     */
    private static final String AUTHORITY = "com.lorrodex.mcpe.test.documents";
    /**
     * One hour in milliseconds: 60 * 60 * 1000.
     */
    private static final long HOUR = 3_600_000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File base;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(null);
        // A fresh "games" folder for each test; document ids are paths relative to it.
        base = tmp.newFolder("games");
        // Registers Tree so queries on AUTHORITY Uris reach it.
        Robolectric.setupContentProvider(Tree.class, AUTHORITY);
        // The map form saves its category before it opens the chooser.
        new PREF_UPLOAD(RuntimeEnvironment.getApplication()).saveCategory("MAP");
    }

    @Test
    public void listsWorldsNewestFirstAndZipsTheChosenOne() throws Exception {
        long now = System.currentTimeMillis();
        world("old", "Old World", now - 10 * 24 * HOUR, "level.dat", "OLD", "db/000001.ldb", "blocks");
        world("new", "New World", now - 2 * HOUR, "level.dat", "NEW", "world_icon.jpeg", "icon");
        // A folder without levelname.txt and a loose file are no worlds.
        write("minecraftWorlds/broken/level.dat", "x");
        write("minecraftWorlds/notes.txt", "x");

        MapFileChooserActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view_map);
        // The list is not filled by the end of setup, so the test waits for both rows.
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals(List.of("New World", "2 hours ago", "Old World", "10 days ago"), TestSupport.texts(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File upload = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP");
        List<String> entries = new ArrayList<>();
        // The archive's name follows the saved MAP category.
        try (ZipFile zip = new ZipFile(new File(upload, "MAP.mcworld"))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) entries.add(e.nextElement().getName());
            assertEquals("blocks", new String(zip.getInputStream(zip.getEntry("db/000001.ldb")).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("OLD", new String(zip.getInputStream(zip.getEntry("level.dat")).readAllBytes(), StandardCharsets.UTF_8));
        }
        // Entries are sorted first, so the archive's own order does not matter.
        entries.sort(null);
        assertEquals(List.of("db/000001.ldb", "level.dat", "levelname.txt"), entries);
        // The copy it zipped from is gone; only the archive stays.
        assertFalse(new File(upload, "MAP").exists());
    }

    @Test
    public void anArchiveThatCannotBeWrittenEndsTheChooserWithoutResult() throws Exception {
        world("w", "Only World", System.currentTimeMillis(), "level.dat", "L");
        MapFileChooserActivity activity = start();
        new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP/MAP.mcworld").mkdirs(); // a folder where the archive goes
        RecyclerView list = activity.findViewById(R.id.recycler_view_map);
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyFolderListsNothingAndBackLeavesWithoutResult() throws Exception {
        new File(base, "minecraftWorlds").mkdirs();
        MapFileChooserActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view_map);
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.image_view_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private MapFileChooserActivity start() {
        // Document id "minecraftWorlds" matches id() for base/minecraftWorlds, so Tree resolves it
        // to that folder.
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "minecraftWorlds");
        // Streams are registered here, so a file written after start has none.
        serve(tree, new File(base, "minecraftWorlds"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapFileChooserActivity.class)
                .putExtra("document_file", tree);
        return Robolectric.buildActivity(MapFileChooserActivity.class, intent).setup().get();
    }

    /** Lets the content resolver read each file of the tree by its document Uri. */
    private static void serve(Uri tree, File file) {
        // Tree.query answers for directories, which are only walked; streams are needed for files
        // alone.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) serve(tree, child);
            return;
        }
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, id(file));
        // Each stream is opened anew when the resolver asks for it; a missing file comes out as a
        // RuntimeException.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * pathsAndTexts holds pairs of a path inside the world folder and its text, such as
     * "level.dat", "OLD"; an odd count throws at pathsAndTexts[i + 1]. levelname.txt carries the
     * name shown in the list.
     */
    private void world(String folder, String name, long modified, String... pathsAndTexts) throws IOException {
        write("minecraftWorlds/" + folder + "/levelname.txt", name);
        for (int i = 0; i < pathsAndTexts.length; i += 2) write("minecraftWorlds/" + folder + "/" + pathsAndTexts[i], pathsAndTexts[i + 1]);
        // Set after all writes, since adding files to the folder changes its modified time.
        new File(base, "minecraftWorlds/" + folder).setLastModified(modified);
    }

    private static void write(String path, String text) throws IOException {
        File file = new File(base, path);
        // Parent folders such as db/ are created as needed.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String id(File file) {
        // For example, base/minecraftWorlds/new/level.dat gives "minecraftWorlds/new/level.dat".
        return base.toPath().relativize(file.toPath()).toString();
    }

    /**
     * A documents provider over a local folder, as the system's external storage provider answers
     * DocumentFile's queries (document and children Uris under a tree).
     */
    public static class Tree extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns follow the caller's projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            File file = new File(base, DocumentsContract.getDocumentId(uri));
            if (!uri.getLastPathSegment().equals("children")) {
                row(cursor, projection, file);
            } else if (file.isDirectory()) {
                for (File child : file.listFiles()) row(cursor, projection, child);
            }
            return cursor;
        }

        private static void row(MatrixCursor cursor, String[] projection, File file) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                // Directories report MIME_TYPE_DIR, files a generic type; last modified is in
                // milliseconds, as File.lastModified gives it; any other column gets 0.
                switch (column) {
                    case Document.COLUMN_DOCUMENT_ID: row.add(id(file)); break;
                    case Document.COLUMN_DISPLAY_NAME: row.add(file.getName()); break;
                    case Document.COLUMN_MIME_TYPE: row.add(file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"); break;
                    case Document.COLUMN_LAST_MODIFIED: row.add(file.lastModified()); break;
                    case Document.COLUMN_SIZE: row.add(file.length()); break;
                    default: row.add(0);
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
