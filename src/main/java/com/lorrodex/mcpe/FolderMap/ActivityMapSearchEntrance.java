/*
 * Runs the map search entry screen: the user picks one of seven category chips and types a query,
 * and pressing the keyboard's search action stores the query and opens ActivityMapSearchList. Each
 * chip tap writes the chosen category to PREF_USER, and every creation resets it to ALL. The query
 * from the last search is read back to prefill the field. A chip's selected state exists only as
 * its text color, set by enable and disable, so each chip handler recolors all seven to keep
 * exactly one highlighted. The list screen is started with a bare intent, so both values are left
 * in PREF_USER.
 */
package com.lorrodex.mcpe.FolderMap;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;

public class ActivityMapSearchEntrance extends AppCompatActivity {

    private ImageView image_view_back, image_view_clear;
    private EditText edit_text;
    private TextView text_view_language, text_view_all, text_view_build, text_view_contents, text_view_parkour, text_view_escape
            , text_view_pvp, text_view_terrain;
    private PREF_USER _prefUSER;
    /**
     * Time of the last search-key press, in elapsed-realtime milliseconds. It starts at 0, so the
     * first press is measured against the time since boot.
     */
    private Long mLastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapsearch);

        _prefUSER = new PREF_USER(this);
        final StatusBarUtil statusBar = new StatusBarUtil(this);
        statusBar.setStatusBarColorByResource(R.color.white , false);

        edit_text = findViewById(R.id.edit_text);
        image_view_back = findViewById(R.id.image_view_back);
        text_view_all = findViewById(R.id.text_view_all);
        text_view_build = findViewById(R.id.text_view_build);
        text_view_contents = findViewById(R.id.text_view_contents);
        text_view_parkour = findViewById(R.id.text_view_parkour);
        text_view_escape = findViewById(R.id.text_view_escape);
        text_view_pvp = findViewById(R.id.text_view_pvp);
        text_view_terrain = findViewById(R.id.text_view_terrain);
        image_view_clear = findViewById(R.id.image_view_clear);
        text_view_language = findViewById(R.id.text_view_language);
        text_view_language.setText(_prefUSER.getLanguageName());

        // Resetting the stored filter here keeps it in step with the ALL chip highlighted just
        // below. Without it, a category from an earlier visit would stay saved while ALL looks
        // selected.
        _prefUSER.saveUserSearchFilter("ALL");

        KeyboardUtil.hideKeyBoard(this , edit_text);
        enable(text_view_all);
        disable(text_view_build);
        disable(text_view_contents);
        disable(text_view_parkour);
        disable(text_view_escape);
        disable(text_view_pvp);
        disable(text_view_terrain);

        image_view_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_text.setText("");
            }
        });
        // Each chip handler saves its key, highlights itself and dims the other six. Adding a chip
        // means adding a disable call for it in every handler, or two chips can look selected at
        // once.
        text_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("ALL");
                enable(text_view_all);
                disable(text_view_build);
                disable(text_view_contents);
                disable(text_view_parkour);
                disable(text_view_escape);
                disable(text_view_pvp);
                disable(text_view_terrain);
            }
        });

        text_view_build.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("BUILD");
                enable(text_view_build);
                disable(text_view_all);
                disable(text_view_contents);
                disable(text_view_parkour);
                disable(text_view_escape);
                disable(text_view_pvp);
                disable(text_view_terrain);
            }
        });

        text_view_contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("CONTENTS");
                enable(text_view_contents);
                disable(text_view_all);
                disable(text_view_build);
                disable(text_view_parkour);
                disable(text_view_escape);
                disable(text_view_pvp);
                disable(text_view_terrain);
            }
        });

        text_view_parkour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("PARKOUR");
                enable(text_view_parkour);
                disable(text_view_all);
                disable(text_view_build);
                disable(text_view_contents);
                disable(text_view_escape);
                disable(text_view_pvp);
                disable(text_view_terrain);
            }
        });

        text_view_escape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("ESCAPE");
                enable(text_view_escape);
                disable(text_view_all);
                disable(text_view_build);
                disable(text_view_contents);
                disable(text_view_parkour);
                disable(text_view_pvp);
                disable(text_view_terrain);
            }
        });

        text_view_pvp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("PVP");
                enable(text_view_pvp);
                disable(text_view_all);
                disable(text_view_build);
                disable(text_view_contents);
                disable(text_view_parkour);
                disable(text_view_escape);
                disable(text_view_terrain);
            }
        });

        text_view_terrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _prefUSER.saveUserSearchFilter("TERRAIN");
                enable(text_view_terrain);
                disable(text_view_all);
                disable(text_view_build);
                disable(text_view_contents);
                disable(text_view_parkour);
                disable(text_view_escape);
                disable(text_view_pvp);
            }
        });

        // The query saved by the last search is restored, so the field reopens with the previous
        // text. A blank stored value, empty or whitespace-only, leaves the field as the layout
        // sets it.
        if (!_prefUSER.getUserSearch().isBlank()) {
            edit_text.setText(new PREF_USER(this).getUserSearch());
        }

        image_view_back.setOnClickListener(view -> {
            finish();
        });

        // The clear icon's visibility is recomputed on every edit, including the clearing done by
        // image_view_clear.
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.isEmpty() && str.isBlank()) {
                    image_view_clear.setVisibility(View.GONE);
                } else {
                    image_view_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // prevent double click
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    new PREF_USER(this).saveUserSearch(edit_text.getText().toString());
                    Intent intent = new Intent(ActivityMapSearchEntrance.this, ActivityMapSearchList.class);
                    startActivity(intent);
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Returning true consumes the search action even when it was skipped, so the
                // editor does not run its own default handling. Other actions return false and
                // keep that handling.
                return true;
            }
            return false;
        });
    }

    /**
     * Only the text color changes; the view stays enabled and clickable, so a dimmed chip can
     * still be tapped to select it.
     */
    private void disable(TextView view) {
        view.setTextColor(getColor(R.color.white_disabled));
    }

    private void enable(TextView view) {
        view.setTextColor(getColor(R.color.hot_green));
    }
}
