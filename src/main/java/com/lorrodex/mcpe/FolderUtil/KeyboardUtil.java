package com.lorrodex.mcpe.FolderUtil;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keeps the soft keyboard down for input fields: it is hidden when the screen sets the field up
 * and again whenever the field loses focus.
 */
public class KeyboardUtil {

    public static void hideKeyBoard(Context context, EditText editText) {
        hide(context, editText);
        // This replaces any focus listener the field already had.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hide(context, v);
            }
        });
    }

    /**
     * The same for a pair of fields, such as a server's address and port; moving focus from one
     * to the other keeps the keyboard, leaving both hides it.
     */
    public static void hideKeyBoardSeed(Context context, EditText editText, EditText editText2) {
        hide(context, editText);
        View.OnFocusChangeListener listener = (v, hasFocus) -> {
            // The keyboard is hidden only when neither field holds focus.
            if (!editText.hasFocus() && !editText2.hasFocus()) {
                hide(context, v);
            }
        };
        // Both fields share one listener, which replaces any focus listeners they had.
        editText.setOnFocusChangeListener(listener);
        editText2.setOnFocusChangeListener(listener);
    }

    private static void hide(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flags 0 hides the keyboard however it was opened.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
