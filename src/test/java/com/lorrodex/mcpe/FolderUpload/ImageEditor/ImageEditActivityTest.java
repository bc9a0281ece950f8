/*
 * Drives the image editor under Robolectric the way the upload forms start it, then checks pixels
 * in three places: the preview surface's source image, the cache file the editor rewrites on back,
 * and the JPEG the save icon puts in the media store. Most tests build the editor intent with
 * thumbnailIntent, which saves the upload category and writes a lossless WebP to that category's
 * cache path. open waits for the source drawable before any edit. back detects the rewrite by
 * resetting the file's modified time to 0 and waiting for it to rise. The editor's static
 * selection positions are zeroed before each test because they outlive every activity.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.lorrodex.mcpe.FolderDialog.UPLOAD_DIALOG.DialogUploadContent;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.CropImageView;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor.PhotoEditorView;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.AddTextFragment;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.CropActivity;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.FiltersListFragment;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ShapeFragment;
import com.lorrodex.mcpe.FolderUpload.Module.UploadMultipleImageModule;
import com.lorrodex.mcpe.FolderUpload.UploadMap.UploadMapActivity;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntPredicate;

/**
 * The image editor as the upload forms open it: each job changes the pixels as asked and back
 * returns the edit to the form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    /**
     * With RED = (200, 40, 40), brightness -40 gives (160, 0, 0) after clamping at 0, and +40
     * gives (240, 80, 80), the values the filter and slider tests expect.
     */
    private static final int RED = Color.rgb(200, 40, 40);
    private static final int BLUE = Color.rgb(30, 60, 220);

    /**
     * Application context, used for cache directories, preferences and resources.
     */
    private Context context;

    @Before
    public void setUp() {
        TestSupport.reset(null);
        context = RuntimeEnvironment.getApplication();
        // Every test runs with READ_MEDIA_IMAGES granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // These positions are static, so a choice made in one test would otherwise carry into the
        // next; aChosenFilterReplacesTheLastOneOnTheOriginal reads previousFilterPosition after a
        // click.
        ImageEditActivity.previousFilterPosition = 0;
        ImageEditActivity.previousFontPosition = 0;
        ImageEditActivity.previousShapePosition = 0;
        ImageEditActivity.previousShapeColorPosition = 0;
        ImageEditActivity.previousTextColorPosition = 0;
    }

    /**
     * Walks the whole path a user takes: the category dialog starts the map form, the picker
     * result becomes the thumbnail, the edit card starts the editor for a result, and that result
     * goes back to the form, which must show exactly the pixels the editor wrote.
     */
    @Test
    public void fromTheMapFormTheEditorOpensOnThePickedThumbnailAndBackReturnsTheEdit() throws Exception {
        // Main screen -> profile -> upload -> map, as a signed-in user does.
        FirebaseAuth.signInForTests("u1", "Tester");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        TestSupport.settle();
        main.findViewById(R.id.material_card_view_upload).performClick();
        TestSupport.settle();
        // Row 0 of the category list is expected to start the map form; the started intent is
        // captured and built into a real activity, since Robolectric does not launch it by itself.
        DialogUploadContent categories = dialog(main, DialogUploadContent.class);
        click(categories.requireView().findViewById(R.id.recycler_view), 0);
        Intent formIntent = shadowOf(main).getNextStartedActivity();
        UploadMapActivity form = Robolectric.buildActivity(UploadMapActivity.class, formIntent).setup().visible().get();

        // Pick a thumbnail through the image picker, then open the editor on it.
        form.findViewById(R.id.material_card_view_add_thumbnail).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The picked file is a lossless PNG, so the editor's first image can be compared pixel for
        // pixel with the halves image.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png("pick.png", halves(200, 100, RED, BLUE)))));
        View edit = form.findViewById(R.id.material_card_view_edit_thumbnail);
        // The edit card is not enabled at once after the result, so the test waits for it before
        // clicking.
        TestSupport.await(edit::isEnabled);
        edit.performClick();
        ShadowActivity.IntentForResult editRequest = shadowOf(form).getNextStartedActivityForResult();
        ImageEditActivity editor = open(editRequest.intent);
        // The editor must open on exactly the picked pixels: 200 by 100, red on the left half and
        // blue on the right.
        assertSamePixels(halves(200, 100, RED, BLUE), shown(editor));

        // A filter, then back: the form shows the edited image.
        editor.findViewById(R.id.btn_filters_list).performClick();
        TestSupport.settle();
        click(dialog(editor, FiltersListFragment.class).requireView().findViewById(R.id.recycler_view), 7); // Mono
        // The form's cached thumbnail for the map category, which the editor rewrites on back.
        File cached = new File(form.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP/thumbnail.webp");
        Bitmap saved = back(editor, cached);
        // One pixel sampled in each half shows the filter reached both the red and the blue side.
        assertGrey(saved.getPixel(10, 50));
        assertGrey(saved.getPixel(190, 50));

        ShadowActivity editorShadow = shadowOf(editor);
        // The editor's result code and intent are handed to the form as the platform would return
        // them; four seconds of idle time let the form reload its preview.
        shadowOf(form).receiveResult(editRequest.intent, editorShadow.getResultCode(), editorShadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Bitmap onForm = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.image_view_image_thumbnail)).getDrawable()).getBitmap();
        // The form's image view ends with the same pixels as the file the editor saved.
        assertSamePixels(saved, onForm);
    }

    /**
     * Filters are applied to the original, not stacked. After Dark turns (200, 40, 40) into (160,
     * 0, 0), Bright gives 200 + 40 = 240 and 40 + 40 = 80, so (240, 80, 80); had it started from
     * the dark image, the result would be (200, 40, 40).
     */
    @Test
    public void aChosenFilterReplacesTheLastOneOnTheOriginal() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(120, 80, RED)));
        editor.findViewById(R.id.btn_filters_list).performClick();
        TestSupport.settle();
        RecyclerView list = dialog(editor, FiltersListFragment.class).requireView().findViewById(R.id.recycler_view);
        // The filter sheet has ten rows; positions 1, 2 and 7 are used in these tests.
        assertEquals(10, list.getAdapter().getItemCount());
        click(list, 2); // Dark: brightness -40
        assertEquals(Color.rgb(160, 0, 0), shown(editor).getPixel(60, 40));
        // The chosen row is kept in the static field.
        assertEquals(2, ImageEditActivity.previousFilterPosition);

        editor.findViewById(R.id.btn_filters_list).performClick();
        TestSupport.settle();
        click(dialog(editor, FiltersListFragment.class).requireView().findViewById(R.id.recycler_view), 1); // Bright: +40
        assertEquals(Color.rgb(240, 80, 80), shown(editor).getPixel(60, 40));
    }

    /**
     * Slider changes replace one another until onEditCompleted makes the result the new starting
     * point. Brightness 30 gives (230, 70, 70); brightness 10 then gives (210, 50, 50) from the
     * original, not (240, 80, 80). After completion, saturation 0 turns the pixel grey, yet
     * contrast 2 is applied to (210, 50, 50), pushing red to 255 and the others to 0; from the
     * grey pixel it would have stayed grey.
     */
    @Test
    public void brightnessContrastAndSaturationEachStartFromTheLastCompletedEdit() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(60, 40, RED)));
        editor.onBrightnessChanged(30);
        assertEquals(Color.rgb(230, 70, 70), shown(editor).getPixel(5, 5));
        editor.onBrightnessChanged(10); // replaces, does not stack
        assertEquals(Color.rgb(210, 50, 50), shown(editor).getPixel(5, 5));
        editor.onEditCompleted();

        editor.onSaturationChanged(0f); // grey of the brightened image
        assertGrey(shown(editor).getPixel(5, 5));
        editor.onConstraintChanged(2f); // from the completed edit (brightness 10), not the grey one
        assertEquals(Color.rgb(255, 0, 0), shown(editor).getPixel(5, 5));
    }

    /**
     * After brightness 10 is completed, moving the slider to 10 again keeps (210, 50, 50);
     * applying it once more on top would give (220, 60, 60).
     */
    @Test
    public void aSliderAfterACompletedEditDoesNotDoubleIt() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(60, 40, RED)));
        editor.onBrightnessChanged(10);
        editor.onEditCompleted();
        editor.onBrightnessChanged(10);
        assertEquals(Color.rgb(210, 50, 50), shown(editor).getPixel(5, 5));
    }

    /**
     * Recreation restores the open shape sheet as a fragment of the new activity; its done card
     * must still add one child view to the new editor's surface.
     */
    @Test
    public void aShapeSheetRestoredAfterRecreationStillAddsTheShape() throws Exception {
        ActivityController<ImageEditActivity> controller =
                Robolectric.buildActivity(ImageEditActivity.class, thumbnailIntent("MAP", solid(300, 300, RED))).setup().visible();
        TestSupport.await(() -> source(controller.get()).getDrawable() != null);
        controller.get().findViewById(R.id.btn_shape).performClick();
        TestSupport.settle();
        // recreate destroys and rebuilds the editor, so the image is awaited again and every view
        // is looked up on the new instance.
        controller.recreate();
        ImageEditActivity editor = controller.get();
        TestSupport.await(() -> source(editor).getDrawable() != null);
        PhotoEditorView surface = editor.findViewById(R.id.image_preview);
        int before = surface.getChildCount();
        ShapeFragment sheet = dialog(editor, ShapeFragment.class);
        sheet.requireView().findViewById(R.id.material_card_view_done).performClick();
        TestSupport.settle();
        assertEquals(before + 1, surface.getChildCount());
    }

    /**
     * Text typed in the sheet is drawn into the saved file. The width stays 200, more than 100
     * pixels are near black (every channel under 60), and the corner at (3, 3) keeps the plain red
     * background.
     */
    @Test
    public void addTextDrawsTheTypedTextInTheChosenColourOnTheSavedImage() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(200, 100, RED)));
        editor.findViewById(R.id.btn_add_text).performClick();
        TestSupport.settle();
        View sheet = dialog(editor, AddTextFragment.class).requireView();
        ((EditText) sheet.findViewById(R.id.edit_text_add_text)).setText("HELLO");
        click(sheet.findViewById(R.id.recycler_color), 1); // black
        click(sheet.findViewById(R.id.recycler_view_font), 1); // bold
        sheet.findViewById(R.id.material_card_view_done).performClick();
        TestSupport.settle();

        Bitmap saved = back(editor, cachedThumbnail("MAP"));
        assertEquals(200, saved.getWidth());
        int black = count(saved, p -> Color.red(p) < 60 && Color.green(p) < 60 && Color.blue(p) < 60);
        assertTrue("black text pixels: " + black, black > 100);
        assertEquals(RED, saved.getPixel(3, 3));
    }

    /**
     * Adds a square shape tinted #2196F3 and a 12 by 12 green image picked through the editor's
     * own picker, then counts their pixels in the saved file while the corner stays red.
     */
    @Test
    public void aShapeAndAPickedOverlayImageAreAddedOverTheImage() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(300, 300, RED)));
        editor.findViewById(R.id.btn_shape).performClick();
        TestSupport.settle();
        View sheet = dialog(editor, ShapeFragment.class).requireView();
        click(sheet.findViewById(R.id.recycler_view_shape), 2); // square
        click(sheet.findViewById(R.id.recycler_color), 6); // #2196F3
        sheet.findViewById(R.id.material_card_view_done).performClick();
        TestSupport.settle();

        editor.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png("overlay.png", solid(12, 12, Color.GREEN)))));
        TestSupport.settle();

        Bitmap saved = back(editor, cachedThumbnail("MAP"));
        // The shape's own pixels multiplied by the chosen colour (changeBitmapColor).
        int shape = BitmapFactory.decodeResource(context.getResources(), R.drawable.drwable_square).getPixel(24, 24);
        // Expected tint per channel is channel * colour / 255 + 1; a channel of 255 gives 0x21 + 1
        // = 34 for red, 0x96 + 1 = 151 for green and 0xF3 + 1 = 244 for blue. Pixels within 3 of
        // this on every channel count as the shape.
        int tinted = Color.rgb(Color.red(shape) * 0x21 / 255 + 1, Color.green(shape) * 0x96 / 255 + 1, Color.blue(shape) * 0xF3 / 255 + 1);
        int blue = count(saved, p -> Math.abs(Color.red(p) - Color.red(tinted)) <= 3
                && Math.abs(Color.green(p) - Color.green(tinted)) <= 3 && Math.abs(Color.blue(p) - Color.blue(tinted)) <= 3);
        // Overlay pixels need green above 200 with red and blue below 60, which the red background
        // (green 40) fails.
        int green = count(saved, p -> Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60);
        assertTrue("shape pixels: " + blue, blue > 100);
        assertTrue("overlay pixels: " + green, green > 100);
        assertEquals(RED, saved.getPixel(3, 3));
    }

    /**
     * Each crop starts from the original image, not from the last crop. The first drag by half the
     * drawn width leaves about 100 of 200 columns, red at the middle. The second, by a quarter,
     * leaves about 150, three quarters of the original 200 rather than 75 of the cropped 100. Back
     * then saves that width.
     */
    @Test
    public void cropReplacesTheBaseImageEachTime() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", halves(200, 100, RED, BLUE)));
        crop(editor, -0.5f); // keep the left half
        Bitmap first = shown(editor);
        assertTrue("width " + first.getWidth(), Math.abs(first.getWidth() - 100) <= 3);
        // The tolerance 0x0A0A0A allows a difference of 10 on each channel.
        assertColor(RED, first.getPixel(first.getWidth() / 2, 50), 0x0A0A0A);

        crop(editor, -0.25f); // a second crop to the same output file: three quarters
        Bitmap second = shown(editor);
        assertTrue("width " + second.getWidth(), Math.abs(second.getWidth() - 150) <= 3);

        Bitmap saved = back(editor, cachedThumbnail("MAP"));
        assertEquals(second.getWidth(), saved.getWidth());
    }

    /**
     * With the cached thumbnail deleted, the crop screen is started with request code 69 and sets
     * result code 96 during setup. Once that result reaches it, the editor shows a toast naming
     * the missing file, and the preview keeps the red image.
     */
    @Test
    public void aFailedCropShowsItsErrorAndKeepsTheImage() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(50, 50, RED)));
        assertTrue(cachedThumbnail("MAP").delete());
        editor.findViewById(R.id.btn_crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, request.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        assertEquals(96, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("thumbnail.webp"));
        assertEquals(RED, shown(editor).getPixel(25, 25));
    }

    /**
     * The save icon writes a media store row whose display name ends in .jpeg and whose type is
     * image/jpeg. Its decoded content has the 64-pixel width and (240, 80, 80) from brightness
     * +40, within 6 per channel because JPEG is lossy.
     */
    @Test
    public void theSaveIconStoresTheEditAsAJpegInTheMediaStore() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(64, 48, RED)));
        editor.onBrightnessChanged(40);
        editor.findViewById(R.id.image_view_save).performClick();
        TestSupport.settle();
        Bitmap stored;
        try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(1), row.getString(1).endsWith(".jpeg"));
            assertEquals("image/jpeg", row.getString(2));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
            try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
                stored = BitmapFactory.decodeStream(in);
            }
        }
        assertNotNull(stored);
        assertEquals(64, stored.getWidth());
        assertColor(Color.rgb(240, 80, 80), stored.getPixel(30, 20), 0x060606);
    }

    /**
     * Two more ways of opening the editor. A multi-image preview is passed as "imageNumber" 2 of 2
     * with its Uri in "key"; back writes that file and sets entry 1, the second, of
     * isChangedArrayList to false. A guide page passes only "uri" and isThumbnail false, and back
     * writes that same file.
     */
    @Test
    public void backFromAPreviewWritesItsCacheFileAndFromAGuidePageTheGivenFile() throws Exception {
        // A preview of the multi-image module: 1-based number, its change flag is cleared.
        new PREF_UPLOAD(context).saveCategory("MAP");
        File preview = new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/MAP/preview_2.webp");
        write(preview, solid(40, 30, RED));
        // The static change list is filled to the image count before opening and cleared after
        // use, since every test shares it.
        UploadMultipleImageModule.isChangedArrayList.clear();
        UploadMultipleImageModule.isChangedArrayList.addAll(Arrays.asList(true, true));
        ImageEditActivity editor = open(new Intent(context, ImageEditActivity.class).putExtra("isThumbnail", false)
                .putExtra("imageNumber", 2).putExtra("imageCount", 2).putExtra("key", Uri.fromFile(preview)));
        editor.onBrightnessChanged(-40);
        assertEquals(Color.rgb(160, 0, 0), back(editor, preview).getPixel(5, 5));
        assertEquals(Arrays.asList(true, false), UploadMultipleImageModule.isChangedArrayList);
        UploadMultipleImageModule.isChangedArrayList.clear();

        // A guide page: the editor reads and writes the file at "uri" (GuidePageEditActivity's extras).
        new PREF_UPLOAD(context).saveCategory("GUIDE");
        File page = new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/GUIDE/image_A.webp");
        write(page, solid(40, 30, RED));
        editor = open(new Intent(context, ImageEditActivity.class).putExtra("uri", Uri.fromFile(page)).putExtra("isThumbnail", false));
        editor.onBrightnessChanged(40);
        assertEquals(Color.rgb(240, 80, 80), back(editor, page).getPixel(5, 5));
    }

    /**
     * A JPEG 40 wide and 20 high, tagged ROTATE_90, must arrive on the surface as an overlay 20
     * wide and 40 high.
     */
    @Test
    public void aPickedPhotoIsTurnedUprightByItsExifOrientation() throws Exception {
        ImageEditActivity editor = open(thumbnailIntent("MAP", solid(300, 300, RED)));
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(40, 20, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        editor.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PhotoEditorView surface = editor.findViewById(R.id.image_preview);
        // The picked image is taken to be the surface's last child.
        Bitmap overlay = ((BitmapDrawable) ((ImageView) surface.getChildAt(surface.getChildCount() - 1)).getDrawable()).getBitmap();
        assertEquals(20, overlay.getWidth());
        assertEquals(40, overlay.getHeight());
    }

    /**
     * A pick that points at a file that does not exist makes the form show err_msg_default and
     * leaves the edit card disabled.
     */
    @Test
    public void anUnreadablePickShowsTheDefaultErrorAndKeepsTheEditButtonOff() throws Exception {
        new PREF_UPLOAD(context).saveCategory("MAP");
        UploadMapActivity form = Robolectric.buildActivity(UploadMapActivity.class).setup().get();
        form.findViewById(R.id.material_card_view_add_thumbnail).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(context.getCacheDir(), "gone.png"))));
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.err_msg_default), ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.material_card_view_edit_thumbnail).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the editor and waits for its image to load. */
    private ImageEditActivity open(Intent intent) {
        // visible() attaches the window so the views are laid out; the source drawable is not set
        // by the end of setup, hence the wait.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().visible().get();
        TestSupport.await(() -> source(editor).getDrawable() != null);
        return editor;
    }

    /** Caches the image as the thumbnail module does and builds the module's editor intent. */
    private Intent thumbnailIntent(String category, Bitmap image) throws Exception {
        // The category is saved first, and the file goes to that category's thumbnail.webp, the
        // same path the editor rewrites on back.
        new PREF_UPLOAD(context).saveCategory(category);
        File file = cachedThumbnail(category);
        write(file, image);
        // Thumbnail extras: isThumbnail true, one image, number 0, and the file's Uri under "key".
        return new Intent(context, ImageEditActivity.class).putExtra("isThumbnail", true)
                .putExtra("imageCount", 1).putExtra("imageNumber", 0).putExtra("key", Uri.fromFile(file));
    }

    private File cachedThumbnail(String category) {
        // For "MAP" this is MCPEHUB/UPLOAD/MAP/thumbnail.webp under the external cache directory.
        return new File(context.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + category + "/thumbnail.webp");
    }

    /** Presses back, checks the editor returns RESULT_OK, and waits for the file to be rewritten. */
    private static Bitmap back(ImageEditActivity editor, File file) {
        // The modified time is set to 0 first, so any later value above 0 proves the editor wrote
        // the file after back; assertTrue fails the test if the time cannot be set.
        assertTrue(file.setLastModified(0));
        editor.getOnBackPressedDispatcher().onBackPressed();
        // The editor must be finishing with RESULT_OK right after back; the file write may come
        // later, so the wait follows these checks.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        TestSupport.await(() -> file.lastModified() > 0);
        TestSupport.settle();
        // decodeFile gives null if the file cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Opens the crop screen, drags the frame's right edge by the given share of the image, done. */
    private static void crop(ImageEditActivity editor, float share) {
        editor.findViewById(R.id.btn_crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().visible().get();
        TestSupport.settle();
        CropImageView view = crop.findViewById(R.id.crop_image_view);
        // The crop rectangle's width and height give the proportions used for the drawn image.
        android.graphics.Rect rect = view.getCropRect();
        // The image is fitted, so its drawn right-bottom corner is found from the view's centre.
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        // Example: a content area of 400 by 300 and a rect of 200 by 100 give drawnWidth =
        // min(400, 300 * 2) = 400 and drawnHeight = 200. The corner is then at x = left padding +
        // 399 and y = top padding + 249, one pixel inside the drawn image.
        float drawnWidth = Math.min(width, height * rect.width() / (float) rect.height());
        float drawnHeight = drawnWidth * rect.height() / rect.width();
        float x = view.getPaddingLeft() + (width + drawnWidth) / 2f - 1, y = view.getPaddingTop() + (height + drawnHeight) / 2f - 1;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // In that example, a share of -0.5 drags the edge 200 pixels to the left, half the image.
        touch(view, MotionEvent.ACTION_MOVE, x + share * drawnWidth, y);
        touch(view, MotionEvent.ACTION_UP, x + share * drawnWidth, y);
        crop.findViewById(R.id.image_view_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's result intent is handed to the editor with RESULT_OK, as the platform would
        // return it.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        TestSupport.settle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant; each event is recycled after dispatch
        // because obtain takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static ImageView source(ImageEditActivity editor) {
        // The image view that holds the editor surface's base image.
        return ((PhotoEditorView) editor.findViewById(R.id.image_preview)).getSource();
    }

    private static Bitmap shown(ImageEditActivity editor) {
        // Casts to BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) source(editor).getDrawable()).getBitmap();
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type in the activity's fragment manager; if there is
        // none, the test fails with the type's name.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static void click(RecyclerView list, int position) {
        // Scrolling first binds the row, since findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        list.scrollToPosition(position);
        TestSupport.settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
        TestSupport.settle();
    }

    private static Bitmap solid(int width, int height, int color) {
        // ARGB_8888 keeps full 8-bit channels, so colours can be compared exactly.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Left half one colour, right half the other. */
    private static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = solid(width, height, left);
        // For width 200, columns 100 to 199 get the right colour; with an odd width such as 201,
        // the right part is one column wider.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, right);
        }
        return bitmap;
    }

    private File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pick equals the bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void write(File file, Bitmap bitmap) throws Exception {
        // mkdirs creates the category folder under the cache directory on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless WebP keeps exact colours, so pixel checks on the editor's first image hold.
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
    }

    private static int count(Bitmap bitmap, IntPredicate test) {
        int n = 0;
        // Tests every pixel, column by column.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) if (test.test(bitmap.getPixel(x, y))) n++;
        }
        return n;
    }

    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        // Sizes are compared first, so both arrays have the same length.
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        int[] a = new int[expected.getWidth() * expected.getHeight()], b = new int[a.length];
        expected.getPixels(a, 0, expected.getWidth(), 0, 0, expected.getWidth(), expected.getHeight());
        actual.getPixels(b, 0, actual.getWidth(), 0, 0, actual.getWidth(), actual.getHeight());
        assertTrue(Arrays.equals(a, b));
    }

    private static void assertGrey(int pixel) {
        // Grey here means red differs from green, and green from blue, by at most 2; alpha is
        // ignored.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) <= 2
                && Math.abs(Color.green(pixel) - Color.blue(pixel)) <= 2);
    }

    /** Each channel within the given per-channel tolerance (packed as 0xRRGGBB). */
    private static void assertColor(int expected, int actual, int tolerance) {
        // Each channel is compared with its own part of the packed tolerance; for example,
        // 0x060606 allows 6 per channel. Alpha is not compared.
        boolean close = Math.abs(Color.red(expected) - Color.red(actual)) <= Color.red(tolerance)
                && Math.abs(Color.green(expected) - Color.green(actual)) <= Color.green(tolerance)
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= Color.blue(tolerance);
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), close);
    }
}
