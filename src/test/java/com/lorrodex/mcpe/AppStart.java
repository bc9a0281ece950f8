package com.lorrodex.mcpe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not part of the test run): starts the web stand-ins on this
 * machine and points the app at them, launches the launcher activity under Robolectric, lets it
 * settle, writes a screenshot (start.screenshot, default target/start.png) and prints the texts
 * on screen. Firestore begins from the file in standin.firestore.data, if given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    static {
        try {
            // Paths are relative to the working directory, so the start files must exist there.
            System.setProperty("mcpe.youtube.api", standin.http.YouTubeSearchServer.start(new File("start/youtube.tsv")));
            System.setProperty("mcpe.changelog.url", standin.http.ChangelogServer.start(new File("start/changelog")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits three seconds of wall time whatever the app's state; the condition ignores the
        // app.
        long end = System.currentTimeMillis() + 3000;
        TestSupport.await(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        // The decor view must have a non-zero size by now, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.screenshot", "target/start.png"));
        // Creates the parent directory first, so the default target/ works on a fresh checkout.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        print(root);
    }

    /** Prints the texts of the TextViews that are on screen (pages beside the current one are not). */
    private static void print(View view) {
        // Invisible or off-screen views and their children are skipped, which leaves out the
        // pager's neighbouring pages.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            System.out.println(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i));
        }
    }
}
