/*
 * Lets the user type a seed search and pick one of seven categories before running it. Picking a
 * category saves it as the search filter in PREF_USER, colours that label green and gives the
 * other six the disabled colour. The keyboard's search action saves the query and opens
 * ActivitySEEDSearchList, which reads the query back from the same preferences. A one-second guard
 * stops repeated presses from opening the list again.
 */
package com.lorrodex.mcpe.FolderSeed;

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

public class ActivitySEEDSearch extends AppCompatActivity {

    private PREF_USER _prefUSER;

    private EditText edit_text;
    private TextView text_view_language, text_view_all, text_view_mountain, text_view_cave, text_view_island, text_view_flat, text_view_structure, text_view_village;

    /**
     * Time of the last keyboard search action, on the elapsedRealtime clock. Starting at 0 lets
     * the first press through, since that clock has run well past one second by then.
     */
    private Long mLastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seedsearch);

        _prefUSER = new PREF_USER(this);

        edit_text = findViewById(R.id.edit_text);
        ImageView image_view_back = findViewById(R.id.image_view_back);
        text_view_all = findViewById(R.id.text_view_all);
        text_view_mountain = findViewById(R.id.text_view_mountain);
        text_view_cave = findViewById(R.id.text_view_cave);
        text_view_island = findViewById(R.id.text_view_island);
        text_view_flat = findViewById(R.id.text_view_flat);
        text_view_structure = findViewById(R.id.text_view_structure);
        text_view_village = findViewById(R.id.text_view_village);
        text_view_language = findViewById(R.id.text_view_language);

        text_view_language.setText(_prefUSER.getLanguageName());
        // Every open starts with 'ALL' both saved and highlighted, whatever filter was chosen on
        // an earlier visit.
        _prefUSER.saveUserSearchFilter("ALL");
        enable(text_view_all);
        disable(text_view_mountain);
        disable(text_view_cave);
        disable(text_view_island);
        disable(text_view_flat);
        disable(text_view_structure);
        disable(text_view_village);

        // Each label's handler follows one pattern: save its own filter key, highlight itself and
        // dim the other six. So exactly one label is highlighted, and it matches the saved search
        // filter.
        text_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("ALL");
                enable(text_view_all);
                disable(text_view_mountain);
                disable(text_view_cave);
                disable(text_view_island);
                disable(text_view_flat);
                disable(text_view_structure);
                disable(text_view_village);
            }
        });
        text_view_mountain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("MOUNTAIN");
                enable(text_view_mountain);
                disable(text_view_all);
                disable(text_view_cave);
                disable(text_view_island);
                disable(text_view_flat);
                disable(text_view_structure);
                disable(text_view_village);
            }
        });
        text_view_cave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("CAVE");
                enable(text_view_cave);
                disable(text_view_all);
                disable(text_view_mountain);
                disable(text_view_island);
                disable(text_view_flat);
                disable(text_view_structure);
                disable(text_view_village);
            }
        });
        text_view_island.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("ISLAND");
                enable(text_view_island);
                disable(text_view_all);
                disable(text_view_mountain);
                disable(text_view_cave);
                disable(text_view_flat);
                disable(text_view_structure);
                disable(text_view_village);
            }
        });
        text_view_flat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("FLAT");
                enable(text_view_flat);
                disable(text_view_all);
                disable(text_view_cave);
                disable(text_view_mountain);
                disable(text_view_island);
                disable(text_view_structure);
                disable(text_view_village);
            }
        });
        text_view_structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("STRUCTURE");
                enable(text_view_structure);
                disable(text_view_all);
                disable(text_view_cave);
                disable(text_view_mountain);
                disable(text_view_flat);
                disable(text_view_island);
                disable(text_view_village);
            }
        });

        text_view_village.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _prefUSER.saveUserSearchFilter("VILLAGE");
                enable(text_view_village);
                disable(text_view_all);
                disable(text_view_flat);
                disable(text_view_mountain);
                disable(text_view_cave);
                disable(text_view_structure);
                disable(text_view_island);
            }
        });



        // A saved query that is empty or only whitespace is not copied into the field. Coming from
        // ActivitySEEDList the query is blank, since that screen clears it when it opens.
        if (!_prefUSER.getUserSearch().isBlank())
            edit_text.setText(new PREF_USER(this).getUserSearch());

        image_view_back.setOnClickListener(view1 -> finish());

        // Only IME_ACTION_SEARCH is consumed; other editor actions return false and keep their
        // default handling.
        edit_text.setOnEditorActionListener((view1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The time is updated on every search press, taken or not, so presses are ignored
                // until a gap of more than 1000 ms. Example: presses at 5000, 5600 and 6700 ms.
                // The 5000 press goes through; 5600 is 600 ms later and is dropped; 6700 is 1100
                // ms after 5600 and goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    PREF_USER prefUSER = new PREF_USER(this);
                    // Saved before the new screen starts, because ActivitySEEDSearchList reads the
                    // query from preferences and not from the Intent.
                    prefUSER.saveUserSearch(edit_text.getText().toString());
                    startActivity(new Intent(this, ActivitySEEDSearchList.class));
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                return true;
            }
            return false;
        });
    }
    /**
     * Both helpers only recolour a label; the selection itself is the saved search filter.
     */
    private void disable(TextView v){
        v.setTextColor(getResources().getColor(R.color.disabled_edit));
    }
    private void enable(TextView v){
        v.setTextColor(getResources().getColor(R.color.hot_green));
    }
}
