package com.lorrodex.mcpe.FolderUpload.TextEditor;

import static com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.lorrodex.mcpe.FolderUpload.UploadServer.WizardKit;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rich text editor as the guide page editor opens it: styles on the selection, the colour
 * picker, and the HTML it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

    /**
     * The editor under test, rebuilt for every test so no spans or picker state carry over.
     */
    private TextEditActivity editor;
    private EditText field;

    @Before
    public void setUp() {
        TestSupport.reset(null);
        // As GuidePageEditActivity starts it for a page's text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class).putExtra("position", 0);
        // setup() takes the activity through create, start and resume, so its views exist for the
        // findViewById below.
        editor = Robolectric.buildActivity(TextEditActivity.class, intent).setup().get();
        field = editor.findViewById(R.id.edit_text);
    }

    @Test
    public void stylesTheSelectionAndReturnsItAsHtml() {
        // Word offsets: Hello [0,5), brave [6,11), new [12,15), world [16,21). Each style call
        // selects exactly one word.
        field.setText("Hello brave new world");
        style(0, 5, R.id.btn_italic);
        // The link button uses the selected text as the href, as the assertion below shows:
        // href="brave".
        style(6, 11, R.id.btn_link);
        style(12, 15, R.id.btn_underline);
        field.setSelection(16, 21);
        editor.findViewById(R.id.btn_color).performClick();
        // The third swatch of the palette, #F44336, then the select button.
        WizardKit.tapRow(dialogView(editor).findViewById(R.id.recyclerViewColors), 2);
        dialogView(editor).findViewById(R.id.material_card_view_select).performClick();
        // Lets the picker's pending work run, so the colour span is on "world" before save is
        // tapped.
        TestSupport.settle();
        editor.findViewById(R.id.btn_save).performClick();

        // The result is read only after back, which finishes the editor with RESULT_OK and the
        // HTML in EXTRA_HTML_TEXT.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String html = shadowOf(editor).getResultIntent().getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(html, html.contains("<i>Hello</i> <a href=\"brave\">brave</a> <u>new</u> "));
        // Lowercased so the match holds whichever hex digit case the HTML uses.
        assertTrue(html, html.toLowerCase().contains("#f44336;\">world</span>"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aStyleTheWholeSelectionHasIsTakenOff() {
        field.setText("Hello brave world");
        style(0, 5, R.id.btn_bold);
        // Partly bold: one bold span over the new selection replaces the old one.
        style(3, 8, R.id.btn_bold);
        // 0..17 covers the whole 17-character text, so no bold span can hide outside the range.
        StyleSpan[] bold = field.getText().getSpans(0, 17, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The span is exactly the new selection 3..8, not the union 0..8 of old and new.
        assertEquals(3, field.getText().getSpanStart(bold[0]));
        assertEquals(8, field.getText().getSpanEnd(bold[0]));
        // Wholly bold: the bold span goes, also where it reaches past the selection.
        style(4, 6, R.id.btn_bold);
        assertEquals(0, field.getText().getSpans(0, 17, StyleSpan.class).length);

        // The picker opens on the colour chosen last; choosing it again on that text takes it off.
        field.setSelection(6, 11);
        editor.findViewById(R.id.btn_color).performClick();
        // Row 6, the seventh swatch, is asserted below as 0xFF2196F3.
        WizardKit.tapRow(dialogView(editor).findViewById(R.id.recyclerViewColors), 6);
        dialogView(editor).findViewById(R.id.material_card_view_select).performClick();
        TestSupport.settle();
        Editable text = field.getText();
        ForegroundColorSpan[] colours = text.getSpans(6, 11, ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(0xFF2196F3, colours[0].getForegroundColor());
        editor.findViewById(R.id.btn_color).performClick();
        dialogView(editor).findViewById(R.id.material_card_view_select).performClick();
        TestSupport.settle();
        assertEquals(0, field.getText().getSpans(0, 17, ForegroundColorSpan.class).length);

        // Closing the picker applies nothing.
        editor.findViewById(R.id.btn_color).performClick();
        dialogView(editor).findViewById(R.id.relative_layout_close).performClick();
        TestSupport.settle();
        assertEquals(0, field.getText().getSpans(0, 17, ForegroundColorSpan.class).length);
        // Neither styling nor the picker, closed or confirmed, finishes the editor.
        assertFalse(editor.isFinishing());
    }

    /**
     * Every toolbar button acts on the current selection, so the selection is set before the tap.
     */
    private void style(int start, int end, int button) {
        field.setSelection(start, end);
        editor.findViewById(button).performClick();
    }
}
