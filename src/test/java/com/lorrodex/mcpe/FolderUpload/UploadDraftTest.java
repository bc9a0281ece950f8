/*
 * A Robolectric test checks that each upload form keeps an unfinished draft for its category when
 * the user leaves with the back image and opens the form again. UploadKit sets up the environment
 * with UploadMapTest's version list and opens each form for a category. Choices are made through
 * the form's dialogs by row index. A seed draft is written and reopened between leaving and
 * reopening the map, so the test shows that another category neither clears nor overwrites the
 * map's draft.
 */
package com.lorrodex.mcpe.FolderUpload;

import static com.lorrodex.mcpe.FolderUpload.UploadKit.click;
import static com.lorrodex.mcpe.FolderUpload.UploadMapTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrodex.mcpe.Dialog.Chooser.Language.DialogLanguage;
import com.lorrodex.mcpe.Dialog.Chooser.Upload.DialogUploadCategory;
import com.lorrodex.mcpe.FolderUpload.Dialog.Version.DialogVersion;
import com.lorrodex.mcpe.FolderUpload.UploadMap.UploadMapActivity;
import com.lorrodex.mcpe.FolderUpload.UploadSeed.UploadSeedActivity;
import com.lorrodex.mcpe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadDraftTest {

    @Before
    public void setUp() throws Exception {
        // The version list is the one UploadMapTest uses, so row 1 of the version dialog shows
        // 1.20.0, as checked on reopening.
        UploadKit.setUp(UploadMapTest.VERSIONS);
    }

    /**
     * Reads any TextView, EditText included, as a plain string for the comparisons.
     */
    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aFormsDraftSurvivesLeavingAndComingBackPerCategory() throws Exception {
        UploadMapActivity map = UploadKit.open(UploadMapActivity.class, "MAP");
        ((EditText) map.findViewById(R.id.edit_text_title)).setText("Half-done castle");
        ((EditText) map.findViewById(R.id.edit_text_description)).setText("Walls only.");
        click(map, R.id.material_card_view_filter);
        // Choices go by row index: row 3 of the category dialog, row 0 of the language dialog and
        // row 1 of the version dialog.
        UploadKit.chooseInDialog(map, DialogUploadCategory.class, 3);
        click(map, R.id.material_card_view_language);
        UploadKit.chooseInDialog(map, DialogLanguage.class, 0);
        // The language label is kept as shown, so the check on reopening does not rest on the
        // language list's order.
        String language = text(map, R.id.text_view_language);
        click(map, R.id.material_card_view_version);
        UploadKit.chooseInDialog(map, DialogVersion.class, 1);
        // Premium is chosen before its price is typed. Reopened, the form must show both the
        // checked radio and 500.
        click(map, R.id.material_card_view_premium);
        ((EditText) map.findViewById(R.id.edit_text_premium)).setText("500");
        // The form's own back image finishes the activity, and the draft must outlive this exit.
        click(map, R.id.image_view_back);
        assertTrue(map.isFinishing());

        // Another category keeps its own draft.
        UploadSeedActivity seed = UploadKit.open(UploadSeedActivity.class, "SEED");
        // A fresh SEED form starts with an empty title, so the map's title did not carry over.
        assertEquals("", text(seed, R.id.edit_text_title));
        ((EditText) seed.findViewById(R.id.edit_text_seed)).setText("42");
        click(seed, R.id.image_view_back);
        seed = UploadKit.open(UploadSeedActivity.class, "SEED");
        assertEquals("42", text(seed, R.id.edit_text_seed));
        // The counter is length over limit: "42" has 2 characters of 40, so the count is restored
        // along with the text.
        assertEquals("2/40", text(seed, R.id.text_view_count_seed));

        // MAP is reopened after the SEED round trip, and each value set earlier is checked.
        map = UploadKit.open(UploadMapActivity.class, "MAP");
        assertEquals("Half-done castle", text(map, R.id.edit_text_title));
        assertEquals("Walls only.", text(map, R.id.edit_text_description));
        assertEquals("500", text(map, R.id.edit_text_premium));
        assertTrue(((RadioButton) map.findViewById(R.id.radio_button_premium)).isChecked());
        assertEquals("1.20.0", text(map, R.id.text_view_version));
        assertEquals(language, text(map, R.id.text_view_language));
        // The saved category passes the form's check too; the images are picked again.
        assertEquals(map.getString(R.string.no_thumbnail), upload(map));
    }
}
