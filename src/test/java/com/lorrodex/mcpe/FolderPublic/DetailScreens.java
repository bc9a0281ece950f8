/*
 * Helpers shared by the detail-screen tests, which must call seed before opening any screen
 * because TestSupport.reset replaces the whole store. seed calls fileUrl, so the first seed in a
 * JVM starts the local file server and later seeds reuse its URL. mapIntent and open start a
 * detail activity, tap, follow and fragment drive its UI, and doc, docs and data read Firestore
 * back by blocking on each read task, so they reflect a screen's writes only after that screen's
 * work has settled.
 */
package com.lorrodex.mcpe.FolderPublic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.http.B2Server;

/**
 * What the detail-screen tests share: the seed data (a map "m1" by "uploader1" in ENG_MAP, its
 * file on the B2 stand-in), opening a detail screen with the extras its list adapter builds, the
 * game as an installed app, and reading the Firestore stand-in.
 */
public final class DetailScreens {
    /**
     * Package name under which installGame registers the game.
     */
    public static final String GAME = "com.mojang.minecraftpe";
    /**
     * Bytes served as the map's file, so a test can compare a download against them.
     */
    public static final byte[] WORLD = "a zipped world".getBytes(StandardCharsets.UTF_8);
    /**
     * Cached download URL; null until the first fileUrl call.
     */
    private static String fileUrl;

    private DetailScreens() {
    }

    /** The map's file, served once per JVM by the B2 stand-in. */
    public static synchronized String fileUrl() throws Exception {
        // The null check runs under the class lock, so the server is started and its files written
        // once even when called from several threads.
        if (fileUrl == null) {
            File folder = Files.createTempDirectory("detail-b2").toFile();
            String base = B2Server.start(folder);
            // The file and a .properties file of key=value metadata are both written under the id
            // m1world, which the URL below requests as its fileId.
            Files.write(new File(folder, "m1world").toPath(), WORLD);
            Files.write(new File(folder, "m1world.properties").toPath(), ("fileName=m1.mcworld\ncontentSha1=do_not_verify\n"
                    + "uploadTimestamp=1\ncontentType=application/octet-stream\n").getBytes(StandardCharsets.UTF_8));
            fileUrl = base + "/b2api/v2/b2_download_file_by_id?fileId=m1world";
        }
        return fileUrl;
    }

    /**
     * Seeds the map m1 (price as given) with its download URL, the uploader and the user "me"
     * with the given coins and purchases; extra is more JSON members (single quotes allowed).
     */
    public static void seed(int price, int coins, String purchased, String extra) throws Exception {
        // An empty uploads string leaves UPLOAD_PUBLISH holding only ENG_MAP-m1.
        seed(price, coins, purchased, extra, "");
    }

    /** As above, with more entries (",'id':{...}") in the uploader's UPLOAD_PUBLISH. */
    public static void seed(int price, int coins, String purchased, String extra, String uploads) throws Exception {
        // Every single quote becomes a double quote at the end, so no value in extra or uploads
        // can contain a literal single quote. A null purchased omits the purchased array, a null
        // extra adds nothing and otherwise extra is appended after a comma as more top-level
        // members, and uploads is spliced right after ENG_MAP-m1 inside UPLOAD_PUBLISH, so it must
        // begin with a comma.
        TestSupport.reset(("{'ENG_MAP':{'m1':{'title':'Castle','thumbnail':'','date':'2024-01-02 10:00:00','likes':3,"
                + "'downloads':5,'version':'1.20','user':'uploader1','fileSize':1000,'price':" + price + ",'filter':'BUILD'}},"
                + "'MAP_COMPLICATED':{'m1':{'downloadUrl':'" + fileUrl() + "','description':'A castle','previews':['p1.png','p2.png']}},"
                + "'USERS':{'uploader1':{'name':'Uploader','profileImage':'','description':'builds','totalDownloads':7,"
                + "'totalLikes':2,'notificationID':'token-uploader','__collections__':{'UPLOAD_PUBLISH':{"
                + "'ENG_MAP-m1':{'collection':'ENG_MAP','id':'m1','date':'2024-01-02 10:00:00'}" + uploads + "}}},"
                + "'me':{'name':'Me','profileImage':'','description':'','coins':" + coins
                + (purchased == null ? "" : ",'purchased':['" + purchased + "']") + "}}"
                + (extra == null ? "" : "," + extra) + "}").replace('\'', '"'));
    }

    /** The extras ItemAdapterMAP puts on its intent for the map m1. */
    public static Intent mapIntent(int price) {
        // Only the price varies; every other extra matches the seeded m1, so the extras and the
        // documents the screen reads agree.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityMap.class)
                .putExtra("RECEIVED_THUMBNAIL", "").putExtra("RECEIVED_KEY", "m1")
                .putExtra("RECEIVED_DATE", "2024-01-02 10:00:00").putExtra("RECEIVED_TITLE", "Castle")
                .putExtra("RECEIVED_DOWNLOADS", 5).putExtra("RECEIVED_LIKES", 3)
                .putExtra("RECEIVED_COLLECTION", "ENG_MAP").putExtra("RECEIVED_VERSION", "1.20")
                .putExtra("RECEIVED_PRICE", price).putExtra("RECEIVED_USER_ID", "uploader1")
                .putExtra("RECEIVED_FILE_SIZE", 1000L);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, and settle then drains the
        // work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /** Follows the activity's next start into a running activity. */
    public static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing was started");
        // The started component's class is loaded by name and opened with that same intent, so its
        // extras carry over.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Taps like a user: a second after the last tap, so single-click guards let it through. */
    public static void tap(View view) {
        // Idling advances the main looper's clock and runs whatever falls due in those 1100 ms;
        // settling after the click lets the tap's work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        TestSupport.settle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first matching fragment among those the activity's support manager holds;
        // fragments nested inside other fragments are not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Installs the game: it opens world/pack files and has a launcher entry.
     */
    public static void installGame(Context context) throws Exception {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        // The activity has to be registered before filters can be attached to it.
        packages.addActivityIfNotPresent(game);
        IntentFilter open = new IntentFilter(Intent.ACTION_VIEW);
        open.addCategory(Intent.CATEGORY_DEFAULT);
        // The view filter matches on MIME type alone, so a view intent for
        // application/octet-stream resolves to the game; the launcher filter below gives it a main
        // entry.
        open.addDataType("application/octet-stream");
        packages.addIntentFilterForActivity(game, open);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launch);
    }

    public static void serveDownloads(Context context) throws Exception {
        TestSupport.serveDownloads(context);
    }

    public static int requests(Context context) {
        // Counts the requests queued with the shadowed DownloadManager, so a test can check how
        // many downloads a screen started.
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    public static DocumentSnapshot doc(String path) {
        // The path alternates collection and document ids and must have an even number of
        // segments; USERS/me/LIKES/ENG_MAP-m1 reads USERS then me, then LIKES then ENG_MAP-m1.
        String[] parts = path.split("/");
        com.google.firebase.firestore.DocumentReference ref = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
        for (int i = 2; i < parts.length; i += 2) ref = ref.collection(parts[i]).document(parts[i + 1]);
        com.google.android.gms.tasks.Task<DocumentSnapshot> task = ref.get();
        // Waits for the read task to complete; getResult throws if the read failed.
        TestSupport.await(task::isComplete);
        return task.getResult();
    }

    public static List<DocumentSnapshot> docs(String path) {
        // This path ends at a collection, so it has an odd number of segments, such as REPORT
        // alone or USERS/uploader1/MESSAGE.
        String[] parts = path.split("/");
        com.google.firebase.firestore.CollectionReference ref = FirebaseFirestore.getInstance().collection(parts[0]);
        for (int i = 1; i < parts.length; i += 2) ref = ref.document(parts[i]).collection(parts[i + 1]);
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task = ref.get();
        TestSupport.await(task::isComplete);
        return task.getResult().getDocuments();
    }

    public static Map<String, Object> data(String path) {
        // getData returns null when the document does not exist.
        return doc(path).getData();
    }
}
