/*
 * Uploads a seed through its form, which asks for a seed value in place of a file. The test checks
 * that the seed is required, then fills the shared fields with fillCommon and reads the Firestore
 * records and the stored thumbnail. The records must carry the seed text but no price or download
 * URL.
 */
package com.lorrodex.mcpe.FolderUpload;

import static com.lorrodex.mcpe.FolderUpload.UploadKit.click;
import static com.lorrodex.mcpe.FolderUpload.UploadKit.docs;
import static com.lorrodex.mcpe.FolderUpload.UploadMapTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorrodex.mcpe.FolderUpload.UploadSeed.UploadSeedActivity;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadSeedTest {

    @Before
    public void setUp() throws Exception {
        UploadKit.setUp(UploadMapTest.VERSIONS);
    }

    @Test
    public void seedUploadNeedsTheSeedAndStoresNoFile() throws Exception {
        UploadSeedActivity form = UploadKit.open(UploadSeedActivity.class, "SEED");
        ((EditText) form.findViewById(R.id.edit_text_title)).setText("Island");
        // With only a title set, the seed is the first missing field reported.
        assertEquals(form.getString(R.string.no_seed), upload(form));
        ((EditText) form.findViewById(R.id.edit_text_seed)).setText("-123456789");
        UploadKit.fillCommon(form, "SEED");

        click(form, R.id.material_card_view_upload);
        TestSupport.await(() -> !docs("ADMIN_SEED").isEmpty());
        Map.Entry<String, Map<String, Object>> admin = docs("ADMIN_SEED").entrySet().iterator().next();
        String id = admin.getKey();
        assertEquals("-123456789", admin.getValue().get("seed"));
        assertEquals("SEED title", admin.getValue().get("title"));
        assertEquals("MOUNTAIN", admin.getValue().get("filter"));
        assertEquals("1.21.0", admin.getValue().get("version"));
        // A seed record stores neither a price nor a download URL, since no file goes to B2.
        assertFalse(admin.getValue().containsKey("price"));
        Map<String, Object> meta = docs("SEED_COMPLICATED").get(id);
        assertEquals("SEED description", meta.get("description"));
        assertFalse(meta.containsKey("downloadUrl"));
        assertEquals(2, ((List<?>) meta.get("previews")).size());
        assertTrue(new File(System.getProperty("standin.storage.dir"), "SEED/" + id + "/thumbnail.webp").exists());
        assertTrue(docs("USERS/uid1/UPLOAD_REVIEW").keySet().iterator().next().endsWith("_SEED-" + id));
    }
}
