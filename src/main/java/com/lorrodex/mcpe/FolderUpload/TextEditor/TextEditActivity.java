/*
 * A rich-text editor that toggles bold, italic, underline, link and colour spans on the selection
 * in an EditText, then returns the text as HTML. Each toolbar action reads the current selection
 * and gathers the spans overlapping it. It then applies its style to the whole selection if some
 * character lacks it, or removes the style if every character already has it. The save button only
 * refreshes htmlText; pressing back refreshes it again, hands it to the caller as EXTRA_HTML_TEXT
 * with RESULT_OK, and finishes.
 */
package com.lorrodex.mcpe.FolderUpload.TextEditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUpload.Dialog.CustomColorPickerDialog;
import com.lorrodex.mcpe.R;
import com.mrudultora.colorpicker.listeners.OnSelectColorListener;
import com.mrudultora.colorpicker.util.ColorItemShape;

public class TextEditActivity extends AppCompatActivity {

    EditText edit_text;
    SpannableString spannableText;
    Editable editableText;
    String htmlText = "";
    ImageView btn_save;

    MaterialCardView btn_bold, btn_italic, btn_link, btn_underline, btn_color;
    /**
     * Opaque black by default. The colour picker opens with this colour preselected, and spanColor
     * replaces it with each colour chosen.
     */
    int color = 0xff000000;
    /**
     * Filled from the EditText by getSelection at the start of every span action; the loops treat
     * start as inclusive and end as exclusive.
     */
    int selectionStart;
    int selectionEnd;

    {
        selectionStart = 0;
        selectionEnd = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        edit_text = findViewById(R.id.edit_text);
        btn_bold = findViewById(R.id.btn_bold);
        btn_italic = findViewById(R.id.btn_italic);
        btn_link = findViewById(R.id.btn_link);
        btn_underline = findViewById(R.id.btn_underline);
        btn_color = findViewById(R.id.btn_color);
        btn_save = findViewById(R.id.btn_save);

        btn_bold.setOnClickListener(v -> {
            spanBold();
        });
        btn_italic.setOnClickListener(v -> {
            spanItalic();
        });
        btn_link.setOnClickListener(v -> {
            spanUrl();
        });
        btn_underline.setOnClickListener(v -> {
            spanUnderline();
        });
        btn_color.setOnClickListener(v -> {
            CustomColorPickerDialog customColorPickerDialog = new CustomColorPickerDialog(this);
            customColorPickerDialog
                    .setColumns(4)
                    .setDefaultSelectedColor(color)
                    .setColors(R.array.default_colors)
                    .setColorItemShape(ColorItemShape.CIRCLE)
                    .setOnSelectColorListener(new OnSelectColorListener() {
                        @Override
                        public void onColorSelected(int color, int position) {
                            // The chosen colour is toggled on the current selection through
                            // spanColor.
                            spanColor(color);
                        }

                        @Override
                        public void cancel() {
                            customColorPickerDialog.dismissDialog();
                        }
                    });
            customColorPickerDialog.show(getSupportFragmentManager(), customColorPickerDialog.getTag());
        });

        btn_save.setOnClickListener(v -> {
            // Only refreshes htmlText; nothing is returned to the caller until back is pressed.
            saveToHtml();
        });
    }


    private void spanBold() {
        getSelection();
        editableText = edit_text.getText();
        // getSpans returns spans of every kind overlapping the selection, so each check below
        // filters by type and, for bold and italic, by style value.
        Object[] spans = editableText.getSpans(selectionStart, selectionEnd, Object.class);

        // Splits selection to characters one by one
        loop:
        for (int i = selectionStart; i < selectionEnd; i++) {

            // Searches spans applied to selection one by one
            for (Object span : spans) {
                // If char is already bold, move onto next char
                if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD
                        && editableText.getSpanStart(span) <= i
                        && i < editableText.getSpanEnd(span)) {
                    continue loop;
                }
            }

            // If char is not bold yet, apply the bold style
            for (Object span : spans)
                if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD)
                    editableText.removeSpan(span);

            // Reached at the first character that is not yet bold. All bold spans overlapping the
            // selection have just been dropped, and one span now covers the whole selection.
            // Example: in hello with bold on 0..2 and 0..5 selected, index 2 is not bold, so the
            // 0..2 span is removed and bold is set on 0..5.
            editableText.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, 0);
            return;
        }

        // Reached only when every selected character was already bold, so the style is toggled
        // off. With an empty selection the loop never runs, so bold spans containing or touching
        // the cursor position are removed here too.
        for (Object span : spans)
            if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD)
                editableText.removeSpan(span);
    }

    /**
     * Same toggle as spanBold, but it matches StyleSpan with the ITALIC style, so bold spans are
     * left alone.
     */
    private void spanItalic() {
        getSelection();
        editableText = edit_text.getText();
        Object[] spans = editableText.getSpans(selectionStart, selectionEnd, Object.class);

        // Splits selection to characters one by one
        loop:
        for (int i = selectionStart; i < selectionEnd; i++) {

            // Searches spans applied to selection one by one
            for (Object span : spans) {
                // If char is already italic, move onto next char
                if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC
                        && editableText.getSpanStart(span) <= i
                        && i < editableText.getSpanEnd(span)) {
                    continue loop;
                }
            }

            // If char is not italic yet, apply the italic style
            for (Object span : spans)
                if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC)
                    editableText.removeSpan(span);

            editableText.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd, 0);
            return;
        }

        for (Object span : spans)
            if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC)
                editableText.removeSpan(span);
    }

    /**
     * A link is matched by span type alone, so any URLSpan over a character counts as already
     * linked.
     */
    private void spanUrl() {
        getSelection();
        editableText = edit_text.getText();
        Object[] spans = editableText.getSpans(selectionStart, selectionEnd, Object.class);

        // Splits selection to characters one by one
        loop:
        for (int i = selectionStart; i < selectionEnd; i++) {

            // Searches spans applied to selection one by one
            for (Object span : spans) {
                // If char is already a link, move onto next char
                if (span instanceof URLSpan
                        && editableText.getSpanStart(span) <= i
                        && i < editableText.getSpanEnd(span)) {
                    continue loop;
                }
            }

            // If char is not a link yet, apply the link
            for (Object span : spans)
                if (span instanceof URLSpan)
                    editableText.removeSpan(span);

            // The link target is the selected text itself; selecting the word docs makes a link
            // whose URL is docs.
            editableText.setSpan(new URLSpan(String.valueOf(edit_text.getText().subSequence(selectionStart, selectionEnd))), selectionStart, selectionEnd, 0);
            return;
        }

        for (Object span : spans)
            if (span instanceof URLSpan)
                editableText.removeSpan(span);
    }

    private void spanUnderline() {
        getSelection();
        // Uses a local Editable, so the editableText field keeps whatever another action last
        // stored.
        Editable editableText = edit_text.getText();
        Object[] spans = editableText.getSpans(selectionStart, selectionEnd, Object.class);

        // Splits selection to characters one by one
        loop:
        for (int i = selectionStart; i < selectionEnd; i++) {

            // Searches spans applied to selection one by one
            for (Object span : spans) {
                // If char is already underlined, move onto next char
                if (span instanceof UnderlineSpan
                        && editableText.getSpanStart(span) <= i
                        && i < editableText.getSpanEnd(span)) {
                    continue loop;
                }
            }

            // If char is not underlined yet, apply the underline
            for (Object span : spans)
                if (span instanceof UnderlineSpan)
                    editableText.removeSpan(span);

            editableText.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, 0);
            return;
        }

        for (Object span : spans)
            if (span instanceof UnderlineSpan)
                editableText.removeSpan(span);
    }


    /**
     * Unlike the other actions, a character counts as done only if a span over it has exactly this
     * colour, so a selection in another colour is recoloured, not cleared.
     */
    private void spanColor(int the_color) {
        getSelection();
        editableText = edit_text.getText();
        Object[] spans = editableText.getSpans(selectionStart, selectionEnd, Object.class);

        // Splits selection to characters one by one
        loop:
        for (int i = selectionStart; i < selectionEnd; i++) {

            // Searches spans applied to selection one by one
            for (Object span : spans) {
                // If char already has this color, move onto next char
                if (span instanceof ForegroundColorSpan
                        && editableText.getSpanStart(span) <= i
                        && i < editableText.getSpanEnd(span)
                        && ((ForegroundColorSpan) span).getForegroundColor() == the_color) {
                    continue loop;
                }
            }

            // If char doesn't have this color yet, apply the color
            for (Object span : spans)
                if (span instanceof ForegroundColorSpan)
                    editableText.removeSpan(span);

            editableText.setSpan(new ForegroundColorSpan(the_color), selectionStart, selectionEnd, 0);
            // Uses break, not return, so the removal loop below still runs. That loop only holds
            // spans gathered before setSpan, so the new span survives. Example: with red on 0..5,
            // picking blue for 0..5 finds index 0 not blue, removes red, sets blue, and the second
            // pass meets only the red span already removed.
            break;
        }

        // When every character already has the chosen colour, this pass clears all colour spans
        // over the selection, so picking the same colour twice removes it.
        for (Object span : spans)
            if (span instanceof ForegroundColorSpan)
                editableText.removeSpan(span);

        // Stored after either outcome, so the picker next opens on the last chosen colour even
        // when that colour was just removed.
        color = the_color;
    }


    private void getSelection() {
        selectionStart = edit_text.getSelectionStart();
        selectionEnd = edit_text.getSelectionEnd();
    }

    private void saveToHtml() {
        // The text is copied into a SpannableString, and Html.toHtml turns its spans into HTML
        // markup, for example bold text into b elements and a URLSpan into an anchor.
        spannableText = new SpannableString(
                edit_text.getText()
        );
        htmlText = Html.toHtml(spannableText);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with freshly built HTML, so leaving the editor this way
        // keeps the edits rather than cancelling them.
        saveToHtml();
        setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_HTML_TEXT, htmlText));
        finish();
    }
}
