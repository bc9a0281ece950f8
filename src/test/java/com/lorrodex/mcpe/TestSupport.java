package com.lorrodex.mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deeplabstudio.fcmsend.FCMSend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: fresh stand-ins, waiting for the app's background work, the
 * download service's part, and reading the screen.
 */
public final class TestSupport {
    static {
        // The app reads the web stand-ins' addresses once; every test run gets the same ones.
        com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.HomeStandIns.init();
    }

    private TestSupport() {
    }

    /** Empties the stand-ins (Firestore from the given JSON, or empty when null) and signs out. */
    public static void reset(String firestoreJson) {
        try {
            if (firestoreJson == null) {
                System.clearProperty("standin.firestore.data");
            } else {
                File file = File.createTempFile("firestore", ".json");
                // The file lasts until the JVM exits, not just until the test ends.
                file.deleteOnExit();
                Files.write(file.toPath(), firestoreJson.getBytes(StandardCharsets.UTF_8));
                System.setProperty("standin.firestore.data", file.getPath());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        FirebaseFirestore.resetForTests();
        FirebaseDatabase.resetForTests();
        FirebaseAuth.getInstance().signOut();
        FCMSend.SENT.clear();
        // MainActivity keeps these in static fields, which would otherwise carry over into the
        // next test.
        MainActivity.interstitialAd = null;
        MainActivity.firebaseUser = null;
        try {
            // FileProvider keeps its roots across tests, while each test has its own cache folder.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            // This reads the private field "sCache". If the field is renamed, every reset throws.
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper, its clock going along with real time, and lets worker threads run,
     * until the condition holds; fails after 10 s.
     */
    public static void await(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round moves the looper clock 20 ms, then sleeps 20 ms for worker threads. The
            // condition is checked only after the first idle.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition met in the last round
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued work run for a moment. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // This runs rounds for about 300 ms of real time and never hits the 10 s limit.
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Plays the download service's part: fetches each pending request's URL into its destination
     * and reports it successful, as the dialogs poll it.
     */
    public static int serveDownloads(Context context) throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int served = 0;
        // The inclusive bound and the null skip cover request ids that start at either 0 or 1.
        for (long id = 0; id <= shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) continue;
            ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
            // Served requests are skipped, so a repeat call fetches and counts only new ones.
            if (shadowRequest.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            File destination = new File(shadowRequest.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(destination)) {
                in.transferTo(out);
            }
            // Setting both sizes to the file length makes a polling dialog see a finished
            // download.
            shadowRequest.setTotalSize(destination.length());
            shadowRequest.setBytesSoFar(destination.length());
            shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            served++;
        }
        return served;
    }

    /** The list's row at this position, scrolled into view. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling after the scroll lets the row be laid out. A position still without a holder
        // makes this throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's laid-out row showing this text, or null. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
