/*
 * Collects a texture search: a text box plus six filter labels, ALL, BY16, BY32, BY64, BY128 and
 * SHADER. Tapping a label stores its key as the search filter and recolours the labels so that
 * only the chosen one is green. Pressing the keyboard's search action saves the typed text as the
 * user search and opens ActivityTEXTURESearchList, with presses less than a second apart ignored.
 * On creation the filter goes back to ALL, and any non-blank earlier search text is put back into
 * the box.
 */
package com.lorrodex.mcpe.FolderTexture;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

public class ActivityTEXTURESearch extends AppCompatActivity {

    private PREF_USER _prefUSER;
    private EditText edit_text;
    private ImageView image_view_back;

    private TextView text_view_all;

    private TextView text_view_by16;

    private TextView text_view_by32;

    private TextView text_view_by64;

    private TextView text_view_by128;

    private TextView text_view_shader;

    /**
     * Elapsed-realtime milliseconds of the last search action; starting at 0 lets the first press
     * through.
     */
    private Long mLastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texturesearch);
        _prefUSER = new PREF_USER(this);

        edit_text = findViewById(R.id.edit_text);
        image_view_back = findViewById(R.id.image_view_back);
        text_view_all = findViewById(R.id.text_view_all);
        text_view_by16 = findViewById(R.id.text_view_by16);
        text_view_by32 = findViewById(R.id.text_view_by32);
        text_view_by64 = findViewById(R.id.text_view_by64);
        text_view_by128 = findViewById(R.id.text_view_by128);
        text_view_shader = findViewById(R.id.text_view_shader);

        TextView text_view_language = findViewById(R.id.text_view_language);

        text_view_language.setText(_prefUSER.getLanguageName());
        // The stored filter and the label colours are both reset to ALL on each creation so that
        // they agree.
        _prefUSER.saveUserSearchFilter("ALL");
        enable(text_view_all);
        disable(text_view_by16);
        disable(text_view_by32);
        disable(text_view_by64);
        disable(text_view_by128);
        disable(text_view_shader);

        // The six handlers differ only in the key they store and in which label they turn green,
        // so exactly one label is ever shown as active.
        text_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("ALL");
                enable(text_view_all);
                disable(text_view_by16);
                disable(text_view_by32);
                disable(text_view_by64);
                disable(text_view_by128);
                disable(text_view_shader);
            }
        });
        text_view_by16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("BY16");
                disable(text_view_all);
                enable(text_view_by16);
                disable(text_view_by32);
                disable(text_view_by64);
                disable(text_view_by128);
                disable(text_view_shader);
            }
        });
        text_view_by32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("BY32");
                disable(text_view_all);
                disable(text_view_by16);
                enable(text_view_by32);
                disable(text_view_by64);
                disable(text_view_by128);
                disable(text_view_shader);
            }
        });
        text_view_by64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("BY64");
                disable(text_view_all);
                disable(text_view_by16);
                disable(text_view_by32);
                enable(text_view_by64);
                disable(text_view_by128);
                disable(text_view_shader);
            }
        });
        text_view_by128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("BY128");
                disable(text_view_all);
                disable(text_view_by16);
                disable(text_view_by32);
                disable(text_view_by64);
                enable(text_view_by128);
                disable(text_view_shader);
            }
        });
        text_view_shader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("SHADER");
                disable(text_view_all);
                disable(text_view_by16);
                disable(text_view_by32);
                disable(text_view_by64);
                disable(text_view_by128);
                enable(text_view_shader);
            }
        });

        // The list screen writes an empty search on its creation, so opening search from there
        // leaves the box empty; only a non-blank saved search is restored.
        if (!(_prefUSER.getUserSearch()).isBlank()) {
            edit_text.setText(new PREF_USER(ActivityTEXTURESearch.this).getUserSearch());
        }
        image_view_back.setOnClickListener(v2 -> finish());
        // Only IME_ACTION_SEARCH is consumed by returning true; any other action returns false and
        // keeps its default handling.
        edit_text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Ignore repeated search actions within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    new PREF_USER(ActivityTEXTURESearch.this).saveUserSearch(edit_text.getText().toString());
                    Intent i = new Intent(ActivityTEXTURESearch.this, ActivityTEXTURESearchList.class);
                    startActivity(i);
                }
                // The time is updated even for an ignored press, so each press is measured from
                // the previous press. For example, presses at 0, 800 and 1700 ms open only once,
                // because 800 and 900 ms are both under 1000.
                mLastClickTime = SystemClock.elapsedRealtime();
                return true;
            }
            return false;
        });
    }

    /**
     * Turns a label to the disabled_edit colour; enable below turns it to hot_green.
     */
    private void disable(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.disabled_edit));
    }

    private void enable(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.hot_green));
    }
}
