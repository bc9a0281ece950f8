/*
 * Robolectric tests of the skin upload form. The form accepts only certain skin sizes, caches the
 * picked skin as model.png plus a thumbnail.webp under MCPEHUB/UPLOAD/SKIN in the external cache,
 * and uploads them with a title, filter, language, colour and description. Each test opens the
 * form with UploadKit under "SKIN", answers the picker with generated PNGs of chosen sizes, and
 * inspects the cached files, the viewer intent, the toasts, and the Firestore collections that
 * UploadKit.docs returns as maps from document id to fields. Stored files are looked up under the
 * folder named by the standin.storage.dir system property.
 */
package com.lorrodex.mcpe.FolderUpload;

import static com.lorrodex.mcpe.FolderUpload.UploadKit.click;
import static com.lorrodex.mcpe.FolderUpload.UploadKit.docs;
import static com.lorrodex.mcpe.FolderUpload.UploadMapTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.lorrodex.mcpe.Dialog.Chooser.Color.DialogSkinBackgroundColor;
import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Upload.DialogUploadCategory;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.SkinViewerActivity;
import com.lorrodex.mcpe.FolderUpload.UploadSkin.UploadSkinActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadSkinTest {

    @Before
    public void setUp() throws Exception {
        UploadKit.setUp(null);
    }

    /**
     * The tests decide whether a pick was accepted by checking for these cached files.
     */
    private static File cached(UploadSkinActivity form, String name) {
        return new File(form.getExternalCacheDir(), "MCPEHUB/UPLOAD/SKIN/" + name);
    }

    /**
     * Answers the picker with a single-colour PNG of the given size; only its size matters to the
     * form's checks.
     */
    private static void pickSkin(UploadSkinActivity form, String name, int width, int height) throws Exception {
        click(form, R.id.material_card_view_add_skin_image);
        UploadKit.pick(form, UploadKit.png(name, width, height, Color.rgb(40, 90, 200)));
    }

    @Test
    public void skinUploadTakesOnlySkinSizesAndStoresModelThumbnailAndColour() throws Exception {
        UploadSkinActivity form = UploadKit.open(UploadSkinActivity.class, "SKIN");
        click(form, R.id.material_card_view_3d);
        // Before any skin is picked, the 3D card refuses with msg_choose_skin_image_first.
        assertEquals(form.getString(R.string.msg_choose_skin_image_first), UploadKit.lastToast());
        // 100×100 is not an accepted skin size, so the form shows wrong_skin_image and writes no
        // model.png.
        pickSkin(form, "big.png", 100, 100);
        TestSupport.await(() -> form.getString(R.string.wrong_skin_image).equals(UploadKit.lastToast()));
        assertFalse(cached(form, "model.png").exists());

        // 64×32 is accepted, and model.png keeps that size, as decoded below.
        pickSkin(form, "steve.png", 64, 32);
        // Processing runs off the main thread, so the test waits for thumbnail.webp before
        // decoding the files.
        TestSupport.await(() -> cached(form, "thumbnail.webp").exists());
        Bitmap model = BitmapFactory.decodeFile(cached(form, "model.png").getPath());
        assertEquals(64, model.getWidth());
        assertEquals(32, model.getHeight());
        // The 2D thumbnail from RendererKt.renderFull: as wide as the skin, twice as tall.
        Bitmap thumbnail = BitmapFactory.decodeFile(cached(form, "thumbnail.webp").getPath());
        assertEquals(64, thumbnail.getWidth());
        assertEquals(128, thumbnail.getHeight());

        click(form, R.id.material_card_view_color);
        // Row 3 of the colour list gives the name "hot_red", which reaches both the viewer's
        // extras and the stored record.
        DialogSkinBackgroundColor colours = (DialogSkinBackgroundColor) UploadKit.chooseInDialog(form, DialogSkinBackgroundColor.class, R.id.recycler_view_color, 3);
        colours.requireView().findViewById(R.id.material_card_view_select).performClick();
        TestSupport.settle();
        click(form, R.id.material_card_view_3d);
        // Once a colour is chosen, the 3D card starts SkinViewerActivity and passes the colour
        // name and the skin bitmap as extras.
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(SkinViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("hot_red", viewer.getStringExtra("receivedColor"));
        assertEquals(64, ((Bitmap) viewer.getParcelableExtra("receivedImage")).getWidth());
        // Building the viewer from that intent shows its 3D surface.
        SkinViewerActivity shown = Robolectric.buildActivity(SkinViewerActivity.class, viewer).setup().get();
        assertTrue(shown.findViewById(R.id.new_skin_3d_surface_view).isShown());

        ((EditText) form.findViewById(R.id.edit_text_title)).setText("Knight");
        click(form, R.id.material_card_view_filter);
        // Row 5 of the category dialog is stored as the filter "SOLDIER", as asserted below.
        UploadKit.chooseInDialog(form, DialogUploadCategory.class, 5);
        click(form, R.id.material_card_view_language);
        UploadKit.chooseInDialog(form, DialogLanguage.class, 0);
        ((EditText) form.findViewById(R.id.edit_text_description)).setText("A knight.");
        click(form, R.id.material_card_view_upload);
        // The upload is asynchronous, so the test polls until ADMIN_SERVER's skin counterpart
        // holds a record.
        TestSupport.await(() -> !docs("ADMIN_SKIN").isEmpty());

        // The first entry is taken as the record, since only one skin was uploaded.
        Map.Entry<String, Map<String, Object>> admin = docs("ADMIN_SKIN").entrySet().iterator().next();
        String id = admin.getKey();
        assertEquals("Knight", admin.getValue().get("title"));
        assertEquals("SOLDIER", admin.getValue().get("filter"));
        assertEquals("hot_red", admin.getValue().get("color"));
        // The model is stored at SKIN/<id>/model.png, and downloadUrl's path must equal that
        // file's URI path.
        File storage = new File(System.getProperty("standin.storage.dir"), "SKIN/" + id);
        assertEquals(new File(storage, "model.png").toURI().getPath(), android.net.Uri.parse((String) admin.getValue().get("downloadUrl")).getPath());
        assertEquals(64, BitmapFactory.decodeFile(new File(storage, "model.png").getPath()).getWidth());
        assertTrue(new File(storage, "thumbnail.webp").exists());
        // The detail record in SKIN_COMPLICATED is keyed by the same id.
        assertEquals("A knight.", docs("SKIN_COMPLICATED").get(id).get("description"));
        // The review entry's key must end with "_SKIN-" followed by the id.
        assertTrue(docs("USERS/uid1/UPLOAD_REVIEW").keySet().iterator().next().endsWith("_SKIN-" + id));
    }

    /**
     * A Uri to a file that does not exist first shows err_msg_default and then wrong_skin_image,
     * for exactly two toasts.
     */
    @Test
    public void anUnreadableSkinPickShowsTheErrorThenTheWrongSkinMessage() throws Exception {
        UploadSkinActivity form = UploadKit.open(UploadSkinActivity.class, "SKIN");
        click(form, R.id.material_card_view_add_skin_image);
        UploadKit.pick(form, Uri.fromFile(new File(form.getCacheDir(), "gone.png")));   // the file does not exist
        TestSupport.await(() -> form.getString(R.string.wrong_skin_image).equals(UploadKit.lastToast()));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.err_msg_default)));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * The checks run in order: title, filter, language, thumbnail, description, then sign-in. Each
     * step supplies one more part and expects the next message.
     */
    @Test
    public void skinFormRefusesEachMissingPartWithItsOwnMessage() throws Exception {
        UploadSkinActivity form = UploadKit.open(UploadSkinActivity.class, "SKIN");
        assertEquals(form.getString(R.string.no_title), upload(form));
        ((EditText) form.findViewById(R.id.edit_text_title)).setText("Knight");
        assertEquals(form.getString(R.string.no_filter), upload(form));
        click(form, R.id.material_card_view_filter);
        UploadKit.chooseInDialog(form, DialogUploadCategory.class, 0);
        assertEquals(form.getString(R.string.no_language), upload(form));
        click(form, R.id.material_card_view_language);
        UploadKit.chooseInDialog(form, DialogLanguage.class, 0);
        assertEquals(form.getString(R.string.no_thumbnail), upload(form));
        // 128×128 is accepted, unlike 100×100, since the thumbnail gets written.
        pickSkin(form, "hd.png", 128, 128);
        TestSupport.await(() -> cached(form, "thumbnail.webp").exists());
        assertEquals(form.getString(R.string.no_description), upload(form));
        // Signed out, the form does nothing.
        ((EditText) form.findViewById(R.id.edit_text_description)).setText("A knight.");
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        // Signed out, upload gives null, meaning no toast appeared, and RANDOM_UID stays empty.
        assertNull(upload(form));
        assertTrue(docs("RANDOM_UID").isEmpty());
    }
}
