package com.lorrodex.mcpe.FolderUpload;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.http.B2Server;

/**
 * What the upload tests share: the local B2 server (started once per JVM and named by mcpe.b2.api),
 * a content provider that plays the gallery and the document picker for files the tests make, and
 * the taps on pickers and list dialogs.
 */
final class UploadKit {
    /**
     * Set once per JVM in the static block, so every upload test shares one B2 server and one
     * folder.
     */
    static final File B2_DIR;
    static final String B2_URL;

    static {
        try {
            B2_DIR = Files.createTempDirectory("b2").toFile();
            // B2Server.start gives back the base URL the app is pointed at below.
            B2_URL = B2Server.start(B2_DIR);
        } catch (IOException e) {
            // A static initializer cannot throw checked exceptions, so IOException is wrapped.
            throw new RuntimeException(e);
        }
        // Runs the first time UploadKit is used, so the property is set before any test builds a
        // form.
        System.setProperty("mcpe.b2.api", B2_URL);
        try {
            // Storage writes go into a fresh temp folder named by this property.
            System.setProperty("standin.storage.dir", Files.createTempDirectory("storage").toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One authority for three things: the provider registration and the uris that png and zip hand
     * out.
     */
    static final String AUTHORITY = "com.lorrodex.mcpe.test.files";
    /**
     * Replaced on every setUp. png and zip write here and the provider reads from here, so both
     * need setUp first.
     */
    private static File folder;

    private UploadKit() {
    }

    /** Fresh stand-ins, a signed-in user, image permission granted and the file provider set up. */
    static void setUp(String firestoreJson) throws IOException {
        TestSupport.reset(firestoreJson);
        com.google.firebase.auth.FirebaseAuth.signInForTests("uid1", "Steve");
        // Both permissions are granted, so the image check passes whichever of the two the running
        // API level asks for.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The device's shared storage, where the document picker starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class))
                .addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("primary", android.os.Environment.getExternalStorageDirectory(),
                        "Internal storage", android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        folder = Files.createTempDirectory("picked").toFile();
        Robolectric.setupContentProvider(Files_.class, AUTHORITY);
    }

    /** A picked image of the given size, served as content://AUTHORITY/name with its file path, as the gallery does. */
    static Uri png(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The uri carries only the file name. The provider maps its last segment back to a file in
        // folder, so names must be unique per test.
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    /** A picked archive holding the entries (path -> text). */
    static Uri zip(String name, String... pathsAndTexts) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, name)))) {
            // The arguments alternate between entry path and entry text, so their number must be
            // even.
            for (int i = 0; i < pathsAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(pathsAndTexts[i]));
                // Entry texts are written as UTF-8 bytes.
                out.write(pathsAndTexts[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + name);
        // Read as a plain stream: Robolectric cannot close a ParcelFileDescriptor on Java 17
        // without --add-opens java.base/java.io.
        File file = new File(folder, name);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    /** Answers the picker the activity opened last with the given items. */
    static void pick(Activity activity, Uri... uris) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker was opened", request);
        // A picker always answers with the first uri as data. With more than one, every uri also
        // goes into ClipData, as a multi-select picker returns them. At least one uri is needed.
        Intent data = new Intent().setData(uris[0]);
        if (uris.length > 1) {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        TestSupport.settle();
    }

    /** Taps the row at position in the list of the shown dialog fragment of that type. */
    static void chooseInDialog(FragmentActivity activity, Class<? extends DialogFragment> type, int position) {
        chooseInDialog(activity, type, com.lorrodex.mcpe.R.id.recycler_view, position);
    }

    static DialogFragment chooseInDialog(FragmentActivity activity, Class<? extends DialogFragment> type, int listId, int position) {
        TestSupport.settle();
        DialogFragment dialog = null;
        // When several dialogs of the type are shown, the last one in the manager's list is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) dialog = (DialogFragment) fragment;
        }
        assertNotNull(type.getSimpleName() + " is not shown", dialog);
        RecyclerView list = dialog.requireView().findViewById(listId);
        // The list is measured and laid out by hand, 1080 wide and up to 4000 tall, so its rows
        // get view holders. A row that does not fit has no holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.settle();
        return dialog;
    }

    /** Taps a view guarded by OnSingleClickListener, after the one-second guard has passed. */
    static void click(Activity activity, int id) {
        // Two seconds is past the one-second guard. Every call moves the clock on, so clicks made
        // straight after each other each pass the guard.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        TestSupport.settle();
    }

    /**
     * Fills what the map, mod, texture and seed forms share as a user would: title, category (first
     * row), language (first row), thumbnail, two previews, description and the version (first row,
     * the newest).
     */
    static void fillCommon(androidx.appcompat.app.AppCompatActivity form, String category) throws IOException {
        ((android.widget.EditText) form.findViewById(com.lorrodex.mcpe.R.id.edit_text_title)).setText(category + " title");
        click(form, com.lorrodex.mcpe.R.id.material_card_view_filter);
        chooseInDialog(form, com.lorrodex.mcpe.Dialog.Chooser.Upload.DialogUploadCategory.class, 0);
        click(form, com.lorrodex.mcpe.R.id.material_card_view_language);
        chooseInDialog(form, com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage.class, 0);
        click(form, com.lorrodex.mcpe.R.id.material_card_view_add_thumbnail);
        pick(form, png("thumb.png", 520, 245, android.graphics.Color.RED));
        // The thumbnail counts as done once it is written as
        // MCPEHUB/UPLOAD/<category>/thumbnail.webp in the external cache.
        TestSupport.await(() -> new File(form.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + category + "/thumbnail.webp").exists());
        click(form, com.lorrodex.mcpe.R.id.material_card_view_add_preview);
        pick(form, png("p1.png", 520, 245, android.graphics.Color.GREEN), png("p2.png", 520, 245, android.graphics.Color.BLUE));
        // preview_2 is the second of the two picks.
        TestSupport.await(() -> new File(form.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + category + "/preview_2.webp").exists());
        ((android.widget.EditText) form.findViewById(com.lorrodex.mcpe.R.id.edit_text_description)).setText(category + " description");
        click(form, com.lorrodex.mcpe.R.id.material_card_view_version);
        chooseInDialog(form, com.lorrodex.mcpe.FolderUpload.Dialog.Version.DialogVersion.class, 0);
    }

    /** Picks the archive in the document picker and waits until the form shows it repacked with that extension. */
    static void chooseFile(Activity form, Uri archive, String extension) {
        click(form, com.lorrodex.mcpe.R.id.material_card_view_file_choose);
        pick(form, archive);
        android.widget.TextView label = form.findViewById(com.lorrodex.mcpe.R.id.text_view_file);
        // The label shows the extension only once repacking has finished, so its text is what the
        // wait checks.
        TestSupport.await(() -> label.getText().toString().contains(extension));
    }

    /** The name B2 stored the file under, by its file id. */
    static String b2FileName(String fileId) throws IOException {
        java.util.Properties details = new java.util.Properties();
        // The server keeps each file's details in <fileId>.properties inside B2_DIR.
        try (java.io.InputStream in = new java.io.FileInputStream(new File(B2_DIR, fileId + ".properties"))) {
            details.load(in);
        }
        return details.getProperty("fileName");
    }

    /** The form of that category opened the way CategoryDialogHelper opens it. */
    static <T extends androidx.appcompat.app.AppCompatActivity> T open(Class<T> form, String category) {
        // The category is saved before the build, as the form reads it when it is created.
        new com.lorrodex.mcpe.FolderPref.PREF_UPLOAD(org.robolectric.RuntimeEnvironment.getApplication()).saveCategory(category);
        T activity = Robolectric.buildActivity(form).setup().get();
        TestSupport.settle();
        return activity;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The documents of a Firestore stand-in collection, by id. */
    static Map<String, Map<String, Object>> docs(String collection) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collection).get();
        // The query finishes asynchronously, so its completion is awaited before the result is
        // read.
        TestSupport.await(task::isComplete);
        // LinkedHashMap keeps the order the query returned.
        Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
        for (DocumentSnapshot doc : task.getResult().getDocuments()) docs.put(doc.getId(), doc.getData());
        return docs;
    }

    /** Serves the files the tests make, as a gallery or document provider would. */
    public static class Files_ extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File file = new File(folder, uri.getLastPathSegment());
            // With no projection given, name and size are served, the columns picker code usually
            // reads.
            if (projection == null) projection = new String[]{"_display_name", "_size"};
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_display_name": row[i] = file.getName(); break;
                    case "_size": row[i] = file.length(); break;
                    // "_data" gives the file's absolute path, as a gallery does.
                    case "_data": row[i] = file.getAbsolutePath(); break;
                    case "mime_type": row[i] = getType(uri); break;
                    case "flags": row[i] = 0; break;
                    // Any other column is answered with null.
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only names ending in .png are served as image/png; every other file is an octet
            // stream.
            return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "application/octet-stream";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Always opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Tests only read files, so insert, delete and update change nothing.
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
