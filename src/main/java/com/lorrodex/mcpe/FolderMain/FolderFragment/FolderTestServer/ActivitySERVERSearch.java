/*
 * Lets the user type a server search query and pick one category filter before opening the result
 * list. Each of seven category labels stores its tag in PREF_USER and recolors the labels so only
 * the chosen one is black, and the filter is reset to ALL every time the screen is created. The
 * language code and the last query are read back from PREF_USER and shown. Pressing the keyboard's
 * search action saves the query to PREF_USER and starts ActivitySERVERSearchList, which reads that
 * saved query, so the save must come before the start.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer;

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

public class ActivitySERVERSearch extends AppCompatActivity {
        /**
         * One preferences wrapper kept for the filter and language calls; the query restore and
         * save below create their own PREF_USER instances.
         */
        private PREF_USER _prefUSER;

        private EditText edit_text;
        private ImageView image_view_close;
        private TextView text_view_all;
        private TextView text_view_survival;
        private TextView text_view_skyblock;
        private TextView text_view_prison;
        private TextView text_view_parkour;
        private TextView text_view_lifegame;
        private TextView text_view_minigame;
        private TextView text_view_language;

        /**
         * Time of the last search-key press on the elapsedRealtime clock; starting at zero lets
         * the first press pass as long as the device has been up for over a second.
         */
        private Long mLastClickTime = 0L;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_serversearch);
                _prefUSER = new PREF_USER(this);

                edit_text = findViewById(R.id.edit_text);
                image_view_close = findViewById(R.id.image_view_close);
                text_view_all = findViewById(R.id.text_view_all);
                text_view_survival = findViewById(R.id.text_view_survival);
                text_view_skyblock = findViewById(R.id.text_view_skyblock);
                text_view_prison = findViewById(R.id.text_view_prison);
                text_view_parkour = findViewById(R.id.text_view_parkour);
                text_view_lifegame = findViewById(R.id.text_view_lifegame);
                text_view_minigame = findViewById(R.id.text_view_minigame);
                text_view_language = findViewById(R.id.text_view_language);

                // The saved language code is only shown as text; nothing on this screen changes
                // it.
                String tempCode = _prefUSER.getServerTempLanguage();
                text_view_language.setText(tempCode);

                // The filter is forced back to ALL on each creation, so a category picked on an
                // earlier visit is not kept.
                _prefUSER.saveUserServerSearchFilter("ALL");
                enable(text_view_all);
                disable(text_view_survival);
                disable(text_view_skyblock);
                disable(text_view_prison);
                disable(text_view_parkour);
                disable(text_view_lifegame);
                disable(text_view_minigame);

                // Every category listener follows one pattern: save its own tag, then enable its
                // own label and disable the other six, so exactly one label is black after any
                // tap.
                text_view_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("ALL");
                                enable(text_view_all);
                                disable(text_view_survival);
                                disable(text_view_skyblock);
                                disable(text_view_prison);
                                disable(text_view_parkour);
                                disable(text_view_lifegame);
                                disable(text_view_minigame);
                        }
                });

                text_view_survival.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("SURVIVAL");
                                disable(text_view_all);
                                enable(text_view_survival);
                                disable(text_view_skyblock);
                                disable(text_view_prison);
                                disable(text_view_parkour);
                                disable(text_view_lifegame);
                                disable(text_view_minigame);
                        }
                });

                text_view_skyblock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("SKYBLOCK");
                                disable(text_view_all);
                                disable(text_view_survival);
                                enable(text_view_skyblock);
                                disable(text_view_prison);
                                disable(text_view_parkour);
                                disable(text_view_lifegame);
                                disable(text_view_minigame);
                        }
                });

                text_view_prison.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("PRISON");
                                disable(text_view_all);
                                disable(text_view_survival);
                                disable(text_view_skyblock);
                                enable(text_view_prison);
                                disable(text_view_parkour);
                                disable(text_view_lifegame);
                                disable(text_view_minigame);
                        }
                });

                text_view_parkour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("PARKOUR");
                                disable(text_view_all);
                                disable(text_view_survival);
                                disable(text_view_skyblock);
                                disable(text_view_prison);
                                enable(text_view_parkour);
                                disable(text_view_lifegame);
                                disable(text_view_minigame);
                        }
                });

                text_view_lifegame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("LIFEGAME");
                                disable(text_view_all);
                                disable(text_view_survival);
                                disable(text_view_skyblock);
                                disable(text_view_prison);
                                disable(text_view_parkour);
                                enable(text_view_lifegame);
                                disable(text_view_minigame);
                        }
                });

                // The last category; adding a new one means a new tag, a new listener, and a
                // disable call for it in every other listener and in the startup block.
                text_view_minigame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                _prefUSER.saveUserServerSearchFilter("MINIGAME");
                                disable(text_view_all);
                                disable(text_view_survival);
                                disable(text_view_skyblock);
                                disable(text_view_prison);
                                disable(text_view_parkour);
                                disable(text_view_lifegame);
                                enable(text_view_minigame);
                        }
                });

                // A saved query that is empty or only whitespace is not restored, leaving the
                // field empty.
                if (!_prefUSER.getUserServerSearch().isBlank()) {
                        edit_text.setText(new PREF_USER(this).getUserServerSearch());
                }

                image_view_close.setOnClickListener(v -> {
                        finish();
                });

                // Only the IME search action is handled; any other editor action returns false and
                // gets the default handling.
                edit_text.setOnEditorActionListener((v, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                // prevent multiple clicks
                                if ((SystemClock.elapsedRealtime() - mLastClickTime) > 1000) {
                                        // Saves the raw text, blank or not, before the list screen
                                        // starts, since that screen reads the query from PREF_USER
                                        // rather than from the intent.
                                        new PREF_USER(this).saveUserServerSearch(edit_text.getText().toString());
                                        Intent intent = new Intent(ActivitySERVERSearch.this, ActivitySERVERSearchList.class);
                                        startActivity(intent);
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // Returning true marks the search action as consumed whether or
                                // not the list was opened.
                                return true;
                        }
                        return false;
                });
        }

        /**
         * Grays a category label with the disabled_edit color; this color is the only thing that
         * marks a category as unselected.
         */
        private void disable(TextView textView) {
                textView.setTextColor(getResources().getColor(R.color.disabled_edit));
        }

        /**
         * Marks the selected category by setting its text black.
         */
        private void enable(TextView textView) {
                textView.setTextColor(getResources().getColor(R.color.black));
        }
}
