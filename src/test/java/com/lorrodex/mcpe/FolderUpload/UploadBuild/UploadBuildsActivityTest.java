/*
 * Robolectric tests drive the builds wizard and the banner maker's first page through their views,
 * then check the results against the stored preferences. Each test writes the category through
 * PREF_UPLOAD before it builds a screen. It then clicks views and settles pending work before it
 * reads page labels or visibilities. Typed text is read back at once through PREF_CONTENTS or
 * PREF_BANNER, so the fields save as they change and not on leaving. The banner test then opens a
 * second host on the same preferences, to show that the page restores what the first host saved.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBuild;

import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_BANNER;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.UploadBanner.UploadBannerPrimary;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The builds wizard and the banner maker's first page: no uploader exists for either, so they
 * show and save what their code does.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBuildsActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, and each test saves its own category, so no test depends on
        // another running first.
        TestSupport.reset(null);
    }

    @Test
    public void theBuildsWizardShowsItsFourPagesWithoutAnUploadStep() {
        // The category is saved before the activity is built, and the header checked below is the
        // builds and upload strings joined by one space.
        new PREF_UPLOAD(RuntimeEnvironment.getApplication()).saveCategory("BUILDS");
        UploadBuildsActivity activity = Robolectric.buildActivity(UploadBuildsActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.builds) + " " + activity.getString(R.string.upload),
                ((TextView) activity.findViewById(R.id.text_view_upload)).getText().toString());
        TextView page = activity.findViewById(R.id.text_view_page);
        // Labels read "(page/total)". On the first page the previous button is GONE, which is
        // stronger than INVISIBLE.
        assertEquals("(1/4)", page.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_prev).getVisibility());

        // Two clicks move from page 1 to page 3, and the pager is settled before the label is
        // read.
        activity.findViewById(R.id.relative_layout_next).performClick();
        activity.findViewById(R.id.relative_layout_next).performClick();
        TestSupport.settle();
        assertEquals("(3/4)", page.getText().toString());
        // The description page keeps its text for the builds category.
        ((EditText) activity.findViewById(R.id.edit_text_description)).setText("A castle.");
        // The text is read back from a new PREF_CONTENTS for BUILDS straight away, so the field
        // writes on each change.
        assertEquals("A castle.", new PREF_CONTENTS(activity, "BUILDS").getDescription());
        View prev = activity.findViewById(R.id.relative_layout_prev);
        View next = activity.findViewById(R.id.relative_layout_next);
        // Next stops at the last page and hides there; back from it shows both buttons.
        next.performClick();
        next.performClick();
        TestSupport.settle();
        assertEquals("(4/4)", page.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        // The last page (UploadMap) binds nothing: there is no upload button anywhere.
        assertNull(activity.findViewById(R.id.material_card_view_upload));
        // One step back from the last page shows the next button again and returns the label to
        // (3/4).
        prev.performClick();
        TestSupport.settle();
        assertEquals("(3/4)", page.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
    }

    @Test
    public void theBannerPageSavesItsTitleAndShowsTheSavedFilter() {
        // A plain AppCompatActivity hosts the fragment, and commitNow makes its views exist before
        // findViewById is called.
        new PREF_UPLOAD(RuntimeEnvironment.getApplication()).saveCategory("BANNER");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UploadBannerPrimary()).commitNow();
        ((EditText) host.findViewById(R.id.edit_text_title)).setText("Red cross");
        // The title is read from PREF_BANNER, while the filter below is kept in PREF_CONTENTS
        // under BANNER.
        assertEquals("Red cross", new PREF_BANNER(host).getTitle());
        host.findViewById(R.id.material_card_view_filter).performClick();
        ((RadioButton) dialogView(host).findViewById(R.id.radio_flag)).setChecked(true);
        dialogView(host).findViewById(R.id.text_view_select).performClick();
        TestSupport.settle();
        assertEquals("FLAG", new PREF_CONTENTS(host, "BANNER").getFilter());

        // Opened again, the page shows the saved title and filter.
        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The new host and fragment share nothing with the first ones but the saved preferences,
        // so the values shown come from storage.
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UploadBannerPrimary()).commitNow();
        assertEquals("Red cross", ((EditText) again.findViewById(R.id.edit_text_title)).getText().toString());
        assertEquals(again.getString(R.string.flag), ((TextView) again.findViewById(R.id.text_view_filter)).getText().toString());
    }
}
