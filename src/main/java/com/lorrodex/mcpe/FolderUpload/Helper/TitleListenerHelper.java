/*
 * Keeps a "current/150" counter under a title field and passes every change of the text to a
 * listener. The constructor adds the watcher at once, so any later setText, including the one in
 * initialize, goes through the watcher and calls the listener. Set the listener with setOnPerform
 * before initialize or before the user types.
 */
package com.lorrodex.mcpe.FolderUpload.Helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrodex.mcpe.R;

public class TitleListenerHelper {
    /**
     * Used as the counter's denominator and as the toast threshold; nothing here stops longer
     * input.
     */
    private static final int MAX_CHARS = 150;
    private Activity activity;
    private performListener performOnListener;
    private EditText edit_text_title;
    private TextView text_view_count;

    public TitleListenerHelper(Activity activity) {
        this.activity = activity;
        edit_text_title = activity.findViewById(R.id.edit_text_title);
        text_view_count = activity.findViewById(R.id.text_view_count);
        titleEditTextListener();
    }

    /**
     * Setting the title fires the watcher, which writes its own count and calls the listener;
     * totalChars is applied after that, so it is what shows until the next edit.
     */
    public void initialize(String title, String totalChars) {
        edit_text_title.setText(title);
        text_view_count.setText(totalChars);
    }

    private void titleEditTextListener() {
        edit_text_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the limit toast once for each crossing. Example: at 150 it toasts, at 151 it
            // does not, dropping to 149 resets the flag, and reaching 150 again toasts again.
            private boolean alreadyToast = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int current = s.length();
                text_view_count.setText(current + "/" + MAX_CHARS);
                if (current >= MAX_CHARS && !alreadyToast) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.maximum_character), Toast.LENGTH_SHORT).show();
                    alreadyToast = true;
                } else if (current < MAX_CHARS) {
                    alreadyToast = false;
                }
                // Called on every change, including deletions and the setText in initialize.
                performOnListener.onPerform(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setOnPerform(performListener performOnListener) {
        this.performOnListener = performOnListener;
    }

    public interface performListener {
        void onPerform(String string);
    }
}
