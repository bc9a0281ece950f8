package com.lorrodex.mcpe.FolderUpload.UploadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorrodex.mcpe.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** What the wizard tests share: the signed-in start, a gallery, the picker's answer, the stores. */
public final class WizardKit {

    /**
     * Must match the authority the Gallery is registered under in setUp and the one png builds its
     * URIs with.
     */
    static final String AUTHORITY = "com.lorrodex.mcpe.test.gallery";
    /**
     * A new temp folder per setUp, so png and Gallery.query only work after setUp has run.
     */
    static File folder;

    private WizardKit() {
    }

    /** Fresh stand-ins, a signed-in user, image permission and the gallery; Storage in its usual folder. */
    public static void setUp() throws IOException {
        // This reset signs out, so the sign-in has to come after it.
        TestSupport.reset(null);
        FirebaseAuth.signInForTests("u1", "Ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A fresh folder each test, so an image name from an earlier test never resolves here.
        folder = Files.createTempDirectory("gallery").toFile();
        Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
    }

    /** A gallery image of one colour, as content://AUTHORITY/name. */
    public static Uri png(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Every pixel gets the same colour.
        bitmap.eraseColor(color);
        // The file takes the same name the URI's last segment carries, which is how Gallery.query
        // finds it.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    /** Answers the image picker the activity opened last with the given images. */
    public static void pick(Activity activity, Uri... uris) {
        // Settling first lets the picker request from queued work be recorded before it is read.
        TestSupport.settle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker was opened", request);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The first URI always goes in data; ClipData is added only for two or more. Passing no
        // URIs throws here.
        Intent data = new Intent().setData(uris[0]);
        if (uris.length > 1) {
            ClipData clip = ClipData.newRawUri("images", uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        TestSupport.settle();
    }

    /** The view of the fragment (a dialog) shown last. */
    public static View dialogView(FragmentActivity activity) {
        TestSupport.settle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Assumes the last fragment is the dialog. With no fragments get(-1) throws, and
        // requireView throws if it has no view.
        return fragments.get(fragments.size() - 1).requireView();
    }

    /** Taps the row at position of a list (in a dialog, laid out first). */
    public static void tapRow(RecyclerView list, int position) {
        // Without this layout the list has no view holders and the lookup gives null. 1080 wide
        // and up to 4000 tall gives rows for the early positions; a position with no row makes the
        // click throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.settle();
    }

    /** The documents of a Firestore stand-in collection. */
    public static List<DocumentSnapshot> docs(String collection) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collection).get();
        TestSupport.await(task::isComplete);
        return task.getResult().getDocuments();
    }

    /** Waits until the collection holds a document and returns the first. */
    public static DocumentSnapshot awaitDoc(String collection) {
        TestSupport.await(() -> !docs(collection).isEmpty());
        return docs(collection).get(0);
    }

    /** A gallery like the system's media store: it names each image's file in its _data column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The only column is _data, whatever the projection. There is always exactly one row,
            // whatever the selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{new File(folder, uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports as a PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update change 0 rows.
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
