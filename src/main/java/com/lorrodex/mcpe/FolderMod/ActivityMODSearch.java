/*
 * Builds the mod search screen: a text field plus eight category labels that act as a
 * single-choice filter. Each label's click handler passes its filter key to PREF_USER and recolors
 * the labels so only the chosen one is green, and the screen always starts on ALL. Pressing the
 * keyboard's search action stores the typed text through PREF_USER and opens
 * ActivityMODSearchList, which reads that text back from PREF_USER rather than from the intent.
 */
package com.lorrodex.mcpe.FolderMod;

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

public class ActivityMODSearch extends AppCompatActivity {
	
	/**
	 * Time of the last search action, from SystemClock.elapsedRealtime(). Starting at 0 lets the
	 * first action pass the one-second check, since elapsed time since boot is normally far above
	 * 1000 ms.
	 */
	private Long mLastClickTime = (long)0;
	private PREF_USER _prefUSER;
	
	private EditText edit_text;
	private ImageView image_view_back;
	
	private TextView text_view_language;
	private TextView text_view_all;
	private TextView text_view_tools;
	private TextView text_view_furniture;
	private TextView text_view_vehicle;
	private TextView text_view_lucky_block;
	private TextView text_view_mob;
	private TextView text_view_items;
	private TextView text_view_contents;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_modsearch);
		_prefUSER = new PREF_USER(this);
		edit_text = findViewById(R.id.edit_text);
		image_view_back = findViewById(R.id.image_view_back);
		
		text_view_all = findViewById(R.id.text_view_all);
		text_view_tools = findViewById(R.id.text_view_tools);
		text_view_furniture = findViewById(R.id.text_view_furniture);
		text_view_vehicle = findViewById(R.id.text_view_vehicle);
		text_view_lucky_block = findViewById(R.id.text_view_lucky_block);
		text_view_mob = findViewById(R.id.text_view_mob);
		text_view_items = findViewById(R.id.text_view_items);
		text_view_contents = findViewById(R.id.text_view_contents);
		text_view_language = findViewById(R.id.text_view_language);
		
		
		// The filter is reset to ALL on every creation, while the search text further down is
		// restored, so coming back shows the old query but not the old category.
		text_view_language.setText(_prefUSER.getLanguageName());
		_prefUSER.saveUserSearchFilter("ALL");
		enable(text_view_all);
		disable(text_view_tools);
		disable(text_view_contents);
		disable(text_view_furniture);
		disable(text_view_vehicle);
		disable(text_view_lucky_block);
		disable(text_view_items);
		disable(text_view_mob);
		
		// Each of the eight handlers follows the same pattern: store its key, turn its own label
		// green and every other label grey. A new category needs a disable call in every existing
		// handler as well, or two labels can stay green at once.
		text_view_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("ALL");
					enable(text_view_all);
					disable(text_view_tools);
					disable(text_view_contents);
					disable(text_view_furniture);
					disable(text_view_vehicle);
					disable(text_view_lucky_block);
					disable(text_view_mob);
					disable(text_view_items);
				}
			});
			
		text_view_tools.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("TOOLS");
					enable(text_view_tools);
					disable(text_view_all);
					disable(text_view_contents);
					disable(text_view_furniture);
					disable(text_view_vehicle);
					disable(text_view_lucky_block);
					disable(text_view_mob);
					disable(text_view_items);
				}
			});
			
		text_view_furniture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("FURNITURE");
					disable(text_view_tools);
					disable(text_view_all);
					disable(text_view_contents);
					enable(text_view_furniture);
					disable(text_view_vehicle);
					disable(text_view_lucky_block);
					disable(text_view_mob);
					disable(text_view_items);
				}
			});
			
		text_view_vehicle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("VEHICLE");
					disable(text_view_tools);
					disable(text_view_all);
					disable(text_view_contents);
					disable(text_view_furniture);
					enable(text_view_vehicle);
					disable(text_view_lucky_block);
					disable(text_view_mob);
					disable(text_view_items);
				}
			});
			
		text_view_lucky_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("LUCKY_BLOCK");
					disable(text_view_tools);
					disable(text_view_all);
					disable(text_view_contents);
					disable(text_view_furniture);
					disable(text_view_vehicle);
					enable(text_view_lucky_block);
					disable(text_view_mob);
					disable(text_view_items);
				}
			});
			
		text_view_mob.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("MOB");
					disable(text_view_tools);
					disable(text_view_all);
					disable(text_view_contents);
					disable(text_view_furniture);
					disable(text_view_vehicle);
					disable(text_view_lucky_block);
					enable(text_view_mob);
					disable(text_view_items);
				}
			});
			
		text_view_items.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("ITEMS");
					disable(text_view_tools);
					disable(text_view_all);
					disable(text_view_contents);
					disable(text_view_furniture);
					disable(text_view_vehicle);
					disable(text_view_lucky_block);
					disable(text_view_mob);
					enable(text_view_items);
				}
			});
		
		text_view_contents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_prefUSER.saveUserSearchFilter("CONTENTS");
					disable(text_view_tools);
					disable(text_view_all);
					enable(text_view_contents);
					disable(text_view_furniture);
					disable(text_view_vehicle);
					disable(text_view_lucky_block);
					disable(text_view_mob);
					disable(text_view_items);
				}
			});
		
		// The field is prefilled only when the stored search is non-blank, so a stored value of
		// only spaces leaves it empty.
		if(!_prefUSER.getUserSearch().isBlank())
			edit_text.setText(new PREF_USER(this).getUserSearch());
		
		image_view_back.setOnClickListener(view-> {
			finish();
		});
    
		// Only the IME search action is handled here; returning false for any other action leaves
		// it to the field's default handling.
		edit_text.setOnEditorActionListener((v, actionid, keyEvent)->{
			if(actionid == EditorInfo.IME_ACTION_SEARCH) {
				// Ignores a search pressed within 1000 ms of the previous one. For example, a
				// press at 5000 ms opens the list, and a press at 5600 ms is dropped.
				if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
					// The query goes through PREF_USER, not an Intent extra. It must be saved
					// before startActivity because the list screen reads it in its onCreate.
					new PREF_USER(this).saveUserSearch(edit_text.getText().toString());
					startActivity(new Intent(this,ActivityMODSearchList.class));
				}
				// Updated even when the press was ignored, so the quiet second counts from the
				// latest press. Presses at 5000, 5600 and 6400 ms open the list once, because each
				// gap is under 1000 ms.
				mLastClickTime = SystemClock.elapsedRealtime();
				return true;
			}
			return false;
		});
	}
	
	/**
	 * enable and disable only change the text color. The labels stay clickable, so disabled here
	 * just means not selected.
	 */
	private void disable(TextView view) {
		view.setTextColor(getResources().getColor(R.color.disabled_edit));
	}
	
	private void enable(TextView view) {
		view.setTextColor(getResources().getColor(R.color.hot_green));
	}
	
}
