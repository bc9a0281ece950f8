/*
 * Runs a free-or-premium price picker on views that already sit in the given activity. The
 * constructor finds those views, sets the starting style from the price, and only then adds the
 * card click listeners and the price-field watcher. The watcher checks typed prices against the
 * range 100..9999 and passes valid ones to the listener set through setOnPerform. Tapping the free
 * card passes 0 to the listener set through setOnPerform2. Both listeners are called with no null
 * check, so set them before the user can tap or type. Five private styling methods redraw the two
 * cards: three for premium (disabled, enabled, warning) and two for free.
 */
package com.lorrodex.mcpe.FolderUpload.Helper;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.R;

public class PriceHelper {
    private Activity activity;
    /**
     * Receives 0 each time the free card is tapped.
     */
    private performListener2 performOnListener2;
    /**
     * Receives each typed price that falls in the range 100..9999; out-of-range values never reach
     * it.
     */
    private performListener performOnListener;
    private RadioButton radio_button_free, radio_button_premium;
    private MaterialCardView material_card_view_free, material_card_view_premium;
    private TextView text_view_premium, text_view_free, text_view_warn;
    private EditText edit_text_premium;
    /**
     * Starting price: 0 selects free, and any other value selects premium and fills in the field.
     */
    private int price;

    /**
     * Looks the views up with findViewById, so call this after the activity's layout is set;
     * initialize runs before the watcher is added, so filling in the starting price does not fire
     * a callback.
     */
    public PriceHelper(Activity activity, int price) {
        this.activity = activity;
        this.price = price;
        radio_button_free = activity.findViewById(R.id.radio_button_free);
        radio_button_premium = activity.findViewById(R.id.radio_button_premium);
        material_card_view_free = activity.findViewById(R.id.material_card_view_free);
        material_card_view_premium = activity.findViewById(R.id.material_card_view_premium);
        text_view_premium = activity.findViewById(R.id.text_view_premium);
        text_view_free = activity.findViewById(R.id.text_view_free);
        text_view_warn = activity.findViewById(R.id.text_view_warn);
        edit_text_premium = activity.findViewById(R.id.edit_text_premium);
        initialize();
        performClickListener();
        premiumEditTextListener();
    }

    private void initialize() {
        // Example: price 250 enables premium, fills "250" and greys out free; price 0 does the
        // reverse. No range check is made here, so an initial 50 is shown without a warning.
        if (price != 0) {
            disableFreeBtn();
            enablePremiumBtn();
            edit_text_premium.setText(String.valueOf(price));
        } else {
            enableFreeBtn();
            disablePremiumBtn();
        }
        text_view_warn.setVisibility(View.GONE);
    }

    private void premiumEditTextListener() {
        edit_text_premium.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, such as after every digit is deleted, is ignored and leaves the last
                // style and the last reported price in place.
                if (s.length() != 0) {
                    int number = Integer.parseInt(s.toString());
                    // Both bounds are inclusive. Typing "1", "5", "0" fires with 1 and 15 (minimum
                    // warning), then 150, which passes and is reported.
                    if (number < 100) {
                        enablePremiumBtnWarn("\u203B " + activity.getResources().getString(R.string.minimum_price) + "!");
                    } else if (number > 9999) {
                        enablePremiumBtnWarn("\u203B " + activity.getResources().getString(R.string.maximum_price) + "!");
                    } else {
                        // enablePremiumBtn does not hide the warning itself, so it is hidden here
                        // first.
                        text_view_warn.setVisibility(View.GONE);
                        enablePremiumBtn();
                        performOnListener.onPerform(number);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void performClickListener() {
        material_card_view_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 0 is reported before restyling; disablePremiumBtn then stops the price
                // field from taking focus, so no typed price can be sent while free is selected.
                performOnListener2.onPerform(0);
                enableFreeBtn();
                disablePremiumBtn();
            }
        });
        material_card_view_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text just restores the normal premium look, with no warning.
                if (edit_text_premium.getText().toString().isBlank() || edit_text_premium.getText().toString().length() == 0) {
                    enablePremiumBtn();
                } else {
                    // Checks the text already in the field, so selecting premium again shows the
                    // same warning the watcher would; it does not call performOnListener, so that
                    // listener only hears from typing.
                    int number = Integer.parseInt(edit_text_premium.getText().toString());
                    if (number < 100) {
                        enablePremiumBtnWarn("\u203B " + activity.getResources().getString(R.string.minimum_price) + "!");
                    } else if (number > 9999) {
                        enablePremiumBtnWarn("\u203B " + activity.getResources().getString(R.string.maximum_price) + "!");
                    } else {
                        enablePremiumBtn();
                    }
                }
                // Free is deselected in every branch, including when the price is out of range.
                disableFreeBtn();
            }
        });
    }

    public void setOnPerform2(performListener2 performOnListener2) {
        this.performOnListener2 = performOnListener2;
    }

    public interface performListener2 {
        void onPerform(int number);
    }

    public void setOnPerform(performListener performOnListener) {
        this.performOnListener = performOnListener;
    }

    public interface performListener {
        void onPerform(int number);
    }

    private void disablePremiumBtn() {
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // intrinsic size first; a null drawable just leaves the field without an icon.
        Drawable dr_coin = ContextCompat.getDrawable(activity, R.drawable.drawable_coin_disable_resize);
        if (dr_coin != null) {
            dr_coin.setBounds(0, 0, dr_coin.getIntrinsicWidth(), dr_coin.getIntrinsicHeight());
        }
        edit_text_premium.setCompoundDrawables(dr_coin, null, null, null);
        radio_button_premium.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.disabled_stroke)));
        material_card_view_premium.setCardBackgroundColor(activity.getResources().getColor(R.color.disable_card));
        text_view_premium.setTextColor(activity.getResources().getColor(R.color.disabled_stroke));
        edit_text_premium.setBackgroundResource(R.drawable.background_disabled_editview);
        edit_text_premium.setHintTextColor(activity.getResources().getColor(R.color.disabled_stroke));
        edit_text_premium.setTextColor(activity.getResources().getColor(R.color.disabled_stroke));
        // Unchecks premium, makes the field non-clickable and non-focusable, and hides any
        // warning, so no stale message stays under a card that cannot be edited.
        radio_button_premium.setChecked(false);
        edit_text_premium.setClickable(false);
        edit_text_premium.setFocusable(false);
        edit_text_premium.setFocusableInTouchMode(false);
        text_view_warn.setVisibility(View.GONE);
    }

    private void enablePremiumBtn() {
        Drawable dr_coin = ContextCompat.getDrawable(activity, R.drawable.drawable_coin_resize);
        if (dr_coin != null) {
            dr_coin.setBounds(0, 0, dr_coin.getIntrinsicWidth(), dr_coin.getIntrinsicHeight());
        }
        edit_text_premium.setCompoundDrawables(dr_coin, null, null, null);
        // Green styling for a valid or empty premium choice; the field becomes editable again and
        // the warning's visibility is left as it is.
        radio_button_premium.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.green_main)));
        material_card_view_premium.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        edit_text_premium.setTextColor(activity.getResources().getColor(R.color.black));
        text_view_premium.setTextColor(activity.getResources().getColor(R.color.green_main));
        edit_text_premium.setBackgroundResource(R.drawable.background_coin_edit);
        edit_text_premium.setHintTextColor(activity.getResources().getColor(R.color.gray_hint));
        radio_button_premium.setChecked(true);
        edit_text_premium.setFocusable(true);
        edit_text_premium.setClickable(true);
        edit_text_premium.setFocusableInTouchMode(true);
    }

    private void enablePremiumBtnWarn(String message) {
        // Same as the enabled look but in red with a warning background, and it shows message in
        // text_view_warn; premium stays checked and editable so the user can correct the value.
        Drawable dr_coin = ContextCompat.getDrawable(activity, R.drawable.drawable_coin_resize);
        if (dr_coin != null) {
            dr_coin.setBounds(0, 0, dr_coin.getIntrinsicWidth(), dr_coin.getIntrinsicHeight());
        }
        edit_text_premium.setCompoundDrawables(dr_coin, null, null, null);
        radio_button_premium.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red)));
        material_card_view_premium.setCardBackgroundColor(activity.getResources().getColor(R.color.warn_background));
        text_view_premium.setTextColor(activity.getResources().getColor(R.color.red));
        edit_text_premium.setTextColor(activity.getResources().getColor(R.color.red));
        edit_text_premium.setBackgroundResource(R.drawable.background_editview);
        edit_text_premium.setHintTextColor(activity.getResources().getColor(R.color.gray_hint));
        radio_button_premium.setChecked(true);
        edit_text_premium.setFocusable(true);
        edit_text_premium.setClickable(true);
        edit_text_premium.setFocusableInTouchMode(true);
        text_view_warn.setText(message);
        text_view_warn.setVisibility(View.VISIBLE);
    }

    private void disableFreeBtn() {
        // Only the free card changes here; callers pair it with a premium styling method so that
        // exactly one radio button is checked.
        radio_button_free.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.disabled_stroke)));
        material_card_view_free.setCardBackgroundColor(activity.getResources().getColor(R.color.disable_card));
        text_view_free.setTextColor(activity.getResources().getColor(R.color.disabled_stroke));
        radio_button_free.setChecked(false);
    }

    private void enableFreeBtn() {
        // Marks free as the selected option with the green tint; premium is reset separately by
        // disablePremiumBtn.
        radio_button_free.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.green_main)));
        material_card_view_free.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        text_view_free.setTextColor(activity.getResources().getColor(R.color.green_main));
        radio_button_free.setChecked(true);
    }
}
