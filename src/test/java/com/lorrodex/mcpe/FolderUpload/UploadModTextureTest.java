/*
 * Uploads a mod and a texture pack through their forms and checks what lands in B2, the image
 * store and Firestore, using uploadAndCheck for the checks the two categories share. The mod test
 * needs a mod type chosen before a file may be picked, and it turns a plain zip into that type;
 * the texture test needs a pack with a manifest and keeps the last valid premium price. Both start
 * from the state UploadKit.setUp resets, with the version list from UploadMapTest.
 */
package com.lorrodex.mcpe.FolderUpload;

import static com.lorrodex.mcpe.FolderUpload.UploadKit.click;
import static com.lorrodex.mcpe.FolderUpload.UploadKit.docs;
import static com.lorrodex.mcpe.FolderUpload.UploadMapTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrodex.mcpe.FolderUpload.Dialog.ModTypeChooser.ModTypeChooserDialog;
import com.lorrodex.mcpe.FolderUpload.UploadMod.UploadModActivity;
import com.lorrodex.mcpe.FolderUpload.UploadTexture.UploadTextureActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadModTextureTest {

    @Before
    public void setUp() throws Exception {
        UploadKit.setUp(UploadMapTest.VERSIONS);
    }

    /** Uploads the filled form and returns the admin record's id; checks the B2 name and the stored images. */
    private static String uploadAndCheck(android.app.Activity form, String category, String extension) throws Exception {
        // Waits for the admin record, then takes its key as the upload id; the first key is the
        // only one because setUp resets Firestore for each test.
        click(form, R.id.material_card_view_upload);
        TestSupport.await(() -> !docs("ADMIN_" + category).isEmpty());
        String id = docs("ADMIN_" + category).keySet().iterator().next();
        String url = (String) docs(category + "_COMPLICATED").get(id).get("downloadUrl");
        // The B2 name is category/id/id plus the extension, for example "MOD/x/x.mcpack" for id x.
        assertEquals(category + "/" + id + "/" + id + extension, UploadKit.b2FileName(url.substring(url.indexOf("fileId=") + 7)));
        assertTrue(new File(System.getProperty("standin.storage.dir"), category + "/" + id + "/thumbnail.webp").exists());
        assertTrue(new File(System.getProperty("standin.storage.dir"), category + "/" + id + "/preview_2.webp").exists());
        // Only the suffix is checked, since the review key begins with the chosen language.
        assertTrue(docs("USERS/uid1/UPLOAD_REVIEW").keySet().iterator().next().endsWith("_" + category + "-" + id));
        return id;
    }

    /**
     * Lists the entry names of the archive served at that download URL.
     */
    private static List<String> entries(String url) throws Exception {
        List<String> names = new ArrayList<>();
        try (InputStream in = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        return names;
    }

    @Test
    public void modUploadTakesItsTypeFromTheChooserAndAPlainZipBecomesThatType() throws Exception {
        UploadModActivity form = UploadKit.open(UploadModActivity.class, "MOD");
        UploadKit.fillCommon(form, "MOD");
        click(form, R.id.material_card_view_file_choose);
        // Picking a file before the mod type only warns, and upload then reports the missing type.
        assertEquals(form.getString(R.string.msg_select_mod_type_first), UploadKit.lastToast());
        assertEquals(form.getString(R.string.no_file_type), upload(form));

        click(form, R.id.material_card_view_mod_type);
        // Row 1 of the type chooser is the one the record later shows as ".mcpack".
        UploadKit.chooseInDialog(form, ModTypeChooserDialog.class, 1);
        assertEquals(form.getString(R.string.no_mod_file), upload(form));
        // The plain .zip is repacked, and the form label shows the .mcpack extension.
        UploadKit.chooseFile(form, UploadKit.zip("gun.zip", "gun/manifest.json", "{}", "gun/items/gun.json", "{}"), ".mcpack");
        // A premium price taken back: free saves 0.
        click(form, R.id.material_card_view_premium);
        ((android.widget.EditText) form.findViewById(R.id.edit_text_premium)).setText("500");
        // Tapping free after premium saves a price of 0, not the 500 typed.
        click(form, R.id.material_card_view_free);

        String id = uploadAndCheck(form, "MOD", ".mcpack");
        Map<String, Object> admin = docs("ADMIN_MOD").get(id);
        assertEquals(".mcpack", admin.get("type"));
        assertEquals(0L, ((Number) admin.get("price")).longValue());
        assertEquals("MOD title", admin.get("title"));
        assertEquals("TOOLS", admin.get("filter"));
        // A mod keeps its paths as packed.
        assertTrue(entries((String) docs("MOD_COMPLICATED").get(id).get("downloadUrl")).contains("gun/manifest.json"));
    }

    @Test
    public void textureUploadNeedsAPackWithAManifest() throws Exception {
        UploadTextureActivity form = UploadKit.open(UploadTextureActivity.class, "TEXTURE");
        UploadKit.fillCommon(form, "TEXTURE");
        assertEquals(form.getString(R.string.no_texture), upload(form));
        click(form, R.id.material_card_view_file_choose);
        // A pack with no manifest.json is refused after it is read, so the toast is awaited.
        UploadKit.pick(form, UploadKit.zip("pack.mcpack", "pack/textures/a.png", "x"));
        TestSupport.await(() -> form.getString(R.string.uld_msg_err_not_texture_file).equals(UploadKit.lastToast()));
        assertEquals(form.getString(R.string.no_texture), upload(form));
        UploadKit.chooseFile(form, UploadKit.zip("pack.mcpack", "pack/manifest.json", "{}", "pack/textures/a.png", "x"), ".mcpack");
        click(form, R.id.material_card_view_premium);
        // Out of 100..9999 only warns and keeps the price saved before.
        ((android.widget.EditText) form.findViewById(R.id.edit_text_premium)).setText("9999");
        ((android.widget.EditText) form.findViewById(R.id.edit_text_premium)).setText("10000");
        assertEquals("\u203B " + form.getString(R.string.maximum_price) + "!", ((android.widget.TextView) form.findViewById(R.id.text_view_warn)).getText().toString());
        ((android.widget.EditText) form.findViewById(R.id.edit_text_premium)).setText("99");
        assertTrue(form.findViewById(R.id.text_view_warn).isShown());

        String id = uploadAndCheck(form, "TEXTURE", ".mcpack");
        assertEquals(9999L, ((Number) docs("ADMIN_TEXTURE").get(id).get("price")).longValue());
        // Row 0 of the texture categories is expected to save as BY16.
        assertEquals("BY16", docs("ADMIN_TEXTURE").get(id).get("filter"));
        assertTrue(entries((String) docs("TEXTURE_COMPLICATED").get(id).get("downloadUrl")).contains("pack/manifest.json"));
    }
}
