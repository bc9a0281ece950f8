/*
 * Lets the user pick one skin search category and type a query, storing both in PREF_USER before
 * opening ActivitySKINSearchList. FragmentSearchSKIN reads the saved category back as its search
 * filter. The seven category labels act as a single-choice group shown only by text color: each
 * tap saves its category key, paints that label green and paints the other six grey. Every time
 * the screen is created it resets to ALL and prefills the box with the last saved query. A
 * keyboard search press within a second of the previous one opens nothing.
 */
package com.lorrodex.mcpe.FolderSkin;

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

public class ActivitySkinSearchEntrance extends AppCompatActivity{

	/**
	 * Time of the last search-key press, from elapsedRealtime, which is not affected by wall-clock
	 * changes; starting at 0 lets the first press through.
	 */
	private long mLastClickTime = 0;
    private ImageView image_view_back;
    private PREF_USER _prefUSER;
    private EditText edit_text;
    private TextView text_view_all, text_view_boy, text_view_girl, text_view_character, text_view_game, text_view_animal, text_view_soldier, text_view_language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skinsearch);

        _prefUSER = new PREF_USER(this);
        edit_text = findViewById(R.id.edit_text);
        image_view_back = findViewById(R.id.image_view_back);
        text_view_all = findViewById(R.id.text_view_all);
        text_view_boy = findViewById(R.id.text_view_boy);
        text_view_girl = findViewById(R.id.text_view_girl);
        text_view_character = findViewById(R.id.text_view_character);
        text_view_game = findViewById(R.id.text_view_game);
        text_view_animal = findViewById(R.id.text_view_animal);
        text_view_soldier = findViewById(R.id.text_view_soldier);
        text_view_language = findViewById(R.id.text_view_language);

        // Shows the stored language name; this label has no click handler and is not part of the
        // category group.
        text_view_language.setText(_prefUSER.getLanguageName());

        //FILL SEARCH OPTION
        _prefUSER.saveUserSearchFilter("ALL");
        // The ALL reset above runs on every creation, so a category picked on an earlier visit
        // does not carry over; these colors are set to match it.
        enable(text_view_all);
        disable(text_view_boy);
        disable(text_view_girl);
        disable(text_view_character);
        disable(text_view_game);
        disable(text_view_animal);
        disable(text_view_soldier);
        // Each listener saves its own key, then recolors all seven labels so exactly one is green.
        // The keys ALL, BOY, GIRL, CHARACTER, GAME, ANIMAL and SOLDIER are what FragmentSearchSKIN
        // compares against and sends as filter:KEY. Adding a category also means adding a disable
        // call to every other listener.
        text_view_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("ALL");
                enable(text_view_all);
                disable(text_view_boy);
                disable(text_view_girl);
                disable(text_view_character);
                disable(text_view_game);
                disable(text_view_animal);
                disable(text_view_soldier);
            }
        });
        text_view_boy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("BOY");
                enable(text_view_boy);
                disable(text_view_all);
                disable(text_view_animal);
                disable(text_view_game);
                disable(text_view_soldier);
                disable(text_view_girl);
                disable(text_view_character);
            }
        });
        text_view_girl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("GIRL");
                enable(text_view_girl);
                disable(text_view_all);
                disable(text_view_character);
                disable(text_view_game);
                disable(text_view_soldier);
                disable(text_view_boy);
                disable(text_view_animal);
            }
        });
        text_view_character.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("CHARACTER");
                enable(text_view_character);
                disable(text_view_all);
                disable(text_view_girl);
                disable(text_view_boy);
                disable(text_view_soldier);
                disable(text_view_game);
                disable(text_view_animal);

            }
        });
        text_view_game.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("GAME");
                enable(text_view_game);
                disable(text_view_all);
                disable(text_view_soldier);
                disable(text_view_boy);
                disable(text_view_girl);
                disable(text_view_character);
                disable(text_view_animal);
            }
        });
        text_view_animal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("ANIMAL");
                enable(text_view_animal);
                disable(text_view_all);
                disable(text_view_girl);
                disable(text_view_boy);
                disable(text_view_soldier);
                disable(text_view_game);
                disable(text_view_character);

            }
        });
        text_view_soldier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                _prefUSER.saveUserSearchFilter("SOLDIER");
                enable(text_view_soldier);
                disable(text_view_all);
                disable(text_view_girl);
                disable(text_view_game);
                disable(text_view_boy);
                disable(text_view_character);
                disable(text_view_animal);
            }
        });

        // isBlank treats whitespace-only text as empty, so a saved query of only spaces is not put
        // into the box.
        if (!_prefUSER.getUserSearch().isBlank()) {
            edit_text.setText(new PREF_USER(this).getUserSearch());
        }

        image_view_back.setOnClickListener(view -> finish());

		// Only IME_ACTION_SEARCH is handled; returning false for any other action leaves it to the
		// editor's default handling.
		edit_text.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            	// Debounce: nothing opens if the previous search press was within 1000 ms.
            	// mLastClickTime is updated on every press, even ignored ones, so presses at 5000,
            	// 5800 and 6600 ms open the list only once, because each gap is 800 ms.
            	if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {

                    // SAVE SEARCH TEXT
                    new PREF_USER(ActivitySkinSearchEntrance.this).saveUserSearch(edit_text.getText().toString());
                    // OPEN SEARCH ACTIVITY
                    startActivity(new Intent(ActivitySkinSearchEntrance.this, ActivitySKINSearchList.class));
            	}
            	mLastClickTime = SystemClock.elapsedRealtime();
            	// Returning true consumes the search action, so the keyboard does not also apply
            	// its default handling.
            	return true;
            }
            return false;
        });

    }

    /**
     * Grey marks an unselected category; only the text color changes, and the label stays
     * clickable.
     */
    private void disable(TextView text) {
        text.setTextColor(getResources().getColor(R.color.disabled_edit));
    }

    /**
     * Green marks the single selected category.
     */
    private void enable(TextView text) {
        text.setTextColor(getResources().getColor(R.color.hot_green));
    }
}
