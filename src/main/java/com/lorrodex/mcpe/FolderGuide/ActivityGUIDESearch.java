/*
 * Search screen for guides. Seven category labels act as a single-choice filter: a tap saves the
 * category string as the search filter in PREF_USER and colors only that label as selected. The
 * filter goes back to ALL on each creation. The keyboard's search action saves the typed query to
 * PREF_USER and opens ActivityGUIDESearchList. A one-second guard keeps repeated search presses
 * from opening the list more than once.
 */
package com.lorrodex.mcpe.FolderGuide;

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

public class ActivityGUIDESearch extends AppCompatActivity {

    private ImageView image_view_close;

    private EditText edit_text;

    private TextView text_view_all;
    private TextView text_view_redstone;
    private TextView text_view_contents;
    private TextView text_view_command;
    private TextView text_view_farm;
    private TextView text_view_interior;
    private TextView text_view_mob;
    /**
     * Shows the temp language label that ActivityGUIDEList saves. It is not changed from this
     * screen.
     */
    private TextView text_view_language;

    private PREF_USER _prefUSER;

    /**
     * Time of the last search-key press in elapsedRealtime milliseconds. It starts at 0, so the
     * first press passes the one-second check.
     */
    private Long mLastClickTime = Long.valueOf(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView((R.layout.activity_guidesearch));

        _prefUSER = new PREF_USER(this);

        edit_text = findViewById(R.id.edit_text);
        image_view_close = findViewById(R.id.image_view_close);
        text_view_all = findViewById(R.id.text_view_all);
        text_view_redstone = findViewById(R.id.text_view_redstone);
        text_view_contents = findViewById(R.id.text_view_contents);
        text_view_command = findViewById(R.id.text_view_command);
        text_view_farm = findViewById(R.id.text_view_farm);
        text_view_interior = findViewById(R.id.text_view_interior);
        text_view_mob = findViewById(R.id.text_view_mob);
        text_view_language = findViewById(R.id.text_view_language);

        text_view_language.setText(_prefUSER.getUserTempLanguage());

        // Reset on every creation, so the highlighted label below and the stored filter both start
        // at ALL.
        _prefUSER.saveUserSearchFilter("ALL");

        enable(text_view_all);
        disable(text_view_redstone);
        disable(text_view_contents);
        disable(text_view_command);
        disable(text_view_farm);
        disable(text_view_interior);
        disable(text_view_mob);

        // Each label's listener saves its own category string, turns that label black and turns
        // the other six grey, so exactly one label is highlighted. The strings match the
        // categories used by ActivityGUIDEList.
        text_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("ALL");
                enable(text_view_all);
                disable(text_view_redstone);
                disable(text_view_contents);
                disable(text_view_command);
                disable(text_view_farm);
                disable(text_view_interior);
                disable(text_view_mob);
            }
        });

        text_view_redstone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("REDSTONE");
                enable(text_view_redstone);
                disable(text_view_all);
                disable(text_view_contents);
                disable(text_view_command);
                disable(text_view_farm);
                disable(text_view_interior);
                disable(text_view_mob);
            }
        });

        text_view_contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("CONTENTS");
                disable(text_view_redstone);
                disable(text_view_all);
                enable(text_view_contents);
                disable(text_view_command);
                disable(text_view_farm);
                disable(text_view_interior);
                disable(text_view_mob);
            }
        });

        text_view_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("COMMAND");
                disable(text_view_redstone);
                disable(text_view_all);
                disable(text_view_contents);
                enable(text_view_command);
                disable(text_view_farm);
                disable(text_view_interior);
                disable(text_view_mob);
            }
        });

        text_view_farm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("FARM");
                disable(text_view_redstone);
                disable(text_view_all);
                disable(text_view_contents);
                disable(text_view_command);
                enable(text_view_farm);
                disable(text_view_interior);
                disable(text_view_mob);
            }
        });

        text_view_interior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("INTERIOR");
                disable(text_view_redstone);
                disable(text_view_all);
                disable(text_view_contents);
                disable(text_view_command);
                disable(text_view_farm);
                enable(text_view_interior);
                disable(text_view_mob);
            }
        });

        text_view_mob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("MOB");
                disable(text_view_redstone);
                disable(text_view_all);
                disable(text_view_contents);
                disable(text_view_command);
                disable(text_view_farm);
                disable(text_view_interior);
                enable(text_view_mob);
            }
        });

        // ActivityGUIDEList clears the stored search when it is created, so a value here normally
        // comes from an earlier search in the same visit.
        if (!_prefUSER.getUserSearch().isBlank()) {
            edit_text.setText(new PREF_USER(this).getUserSearch());
        }

        image_view_close.setOnClickListener(view -> finish());

        // Only the search action is handled. Returning true consumes it, while any other action
        // returns false and keeps the default handling.
        edit_text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // mLastClickTime is updated even when a press is ignored, so the guard needs one
                // second since the last press of any kind. Presses at 5000, 5600 and 6300 ms open
                // the list only once, because the gaps of 600 and 700 ms are both under 1000.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    PREF_USER _pf;
                    _pf = new PREF_USER(this);
                    // The query reaches the next screen only through PREF_USER, since the Intent
                    // carries no extras.
                    _pf.saveUserSearch(edit_text.getText().toString());
                    startActivity(new Intent(ActivityGUIDESearch.this, ActivityGUIDESearchList.class));
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                return true;
            }
            return false;
        });

    }

    /**
     * Grey color that marks a label as not selected.
     */
    private void disable(TextView mc) {
        mc.setTextColor(getResources().getColor(R.color.disabled_edit));
    }

    /**
     * Black color that marks the selected label.
     */
    private void enable(TextView mc) {
        mc.setTextColor(getResources().getColor(R.color.black));
    }

}
