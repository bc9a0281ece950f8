/*
 * Opens a skin from the browse list with native graphics, waits until its 3D preview has really
 * rendered, and compares background pixels on the detail screen and in the full viewer. setUp
 * writes a 64x64 PNG to a temporary folder and seeds one ENG_SKIN item whose thumbnail and model
 * both point at that file; the list, paging and activity-following helpers come from
 * BrowseListTest. waitForFace is the common wait: it redraws a view until the red and green
 * regions appear in the expected vertical order.
 */
package com.lorrodex.mcpe.FolderSkin;

import static com.lorrodex.mcpe.FolderMap.BrowseListTest.idle;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.openList;
import static com.lorrodex.mcpe.FolderMap.BrowseListTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderMap.BrowseListTest;
import com.lorrodex.mcpe.FolderSkin.skinLib3D.ui.SkinView3DSurfaceView;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.SkinViewerActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A skin's detail screen previews the skin on its colour, and its 3D card opens the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinPreviewTest {
    /**
     * The folder, PNG included, is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A 64x64 skin: red face, green shirt front, the rest transparent.
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Red fills x and y 8 to 15; green fills x 20 to 27 and y 20 to 31, so the red block sits
        // higher than the green one, which is the order waitForFace looks for.
        for (int x = 8; x < 16; x++) for (int y = 8; y < 16; y++) skin.setPixel(x, y, Color.RED);
        for (int x = 20; x < 28; x++) for (int y = 20; y < 32; y++) skin.setPixel(x, y, Color.GREEN);
        File file = folder.newFile("skin.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and the colours stay exact for
            // the pixel checks.
            skin.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The item's color is hot_blue, the colour the viewer's background is later checked
        // against.
        JSONObject item = new JSONObject().put("title", "Red Face").put("thumbnail", file.toURI().toString())
                .put("model", file.toURI().toString()).put("color", "hot_blue").put("date", "2024-05-01 10:00:00")
                .put("likes", 3).put("downloads", 7).put("user", "uploader1").put("filter", "BOY");
        // reset takes the whole store as one JSON text; SKIN_COMPLICATED holds the description and
        // USERS the uploader that the detail screen shows.
        TestSupport.reset(new JSONObject()
                .put("ENG_SKIN", new JSONObject().put("redface", item))
                .put("SKIN_COMPLICATED", new JSONObject().put("redface", new JSONObject().put("description", "A red face")))
                .put("USERS", new JSONObject().put("uploader1", new JSONObject().put("name", "Uploader 1")
                        .put("profileImage", "").put("description", "")))
                .toString());
    }

    @Test
    public void skinDetailPreviewsTheSkinAndItsCardOpensTheViewer() {
        AppCompatActivity list = openList(1);
        RecyclerView all = page(list, 0);
        // Position 0 on the first page is the only seeded skin.
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = BrowseListTest.start(list);

        SkinView3DSurfaceView preview = detail.findViewById(R.id.skin_gl_surface_view);
        Bitmap shown = waitForFace(preview);
        // Pixel (2, 2) lies in a corner, off the skin, so it shows the background, expected to be
        // system_blue on the detail screen.
        assertEquals(detail.getColor(R.color.system_blue), shown.getPixel(2, 2));

        detail.findViewById(R.id.material_card_view_3d).performClick();
        // The viewer is started from posted work, so the loop idles 100 ms at a time and only
        // peeks until an activity has been started.
        TestSupport.await(() -> {
            idle(100);
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SkinViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer is built from the captured intent, so it gets the same extras the card sent.
        Activity viewer = Robolectric.buildActivity(SkinViewerActivity.class, intent).setup().get();
        Bitmap full = waitForFace(viewer.findViewById(R.id.new_skin_3d_surface_view));
        // In the viewer the background is expected to match the item's own hot_blue.
        assertEquals(viewer.getColor(R.color.hot_blue), full.getPixel(2, 2));
    }

    /** Draws the view until the skin's red face shows above its green shirt; returns the drawing. */
    private static Bitmap waitForFace(View view) {
        // A one-slot array lets the lambda keep the latest drawing for the caller.
        Bitmap[] drawn = new Bitmap[1];
        TestSupport.await(() -> {
            idle(100);
            // A view that has not been laid out has zero size and cannot be drawn into a bitmap.
            if (view.getWidth() == 0 || view.getHeight() == 0) return false;
            drawn[0] = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn[0]));
            int redY = -1, greenY = -1;
            // Only the middle column is scanned, top to bottom, noting the first red row and the
            // first green row.
            for (int y = 0; y < view.getHeight(); y++) {
                int pixel = drawn[0].getPixel(view.getWidth() / 2, y);
                if (pixel == Color.RED && redY < 0) redY = y;
                if (pixel == Color.GREEN && greenY < 0) greenY = y;
            }
            // Done once red was found and the first green row lies below it; red at 40 with green
            // at 90 passes, while no red, or green starting above the red, keeps the wait going.
            return redY >= 0 && greenY > redY;
        });
        return drawn[0];
    }
}
