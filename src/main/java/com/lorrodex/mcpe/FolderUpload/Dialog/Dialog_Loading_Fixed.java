/*
 * Wraps an Android Dialog that shows the loading progress layout over a transparent window and
 * cannot be cancelled by the user; ShowDialog and HideDialog show and dismiss it.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.lorrodex.mcpe.R;

public class Dialog_Loading_Fixed {

    public Dialog dialog;

    private TextView progressTextView;

    public Dialog_Loading_Fixed(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.setContentView(R.layout.dialog_loading_progress);
        // Back presses and taps outside the dialog do not close it, so it has to be closed through
        // HideDialog or the public dialog field.
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressTextView = this.dialog.findViewById(R.id.text_view_progress);
        // create() builds the dialog's window before the first ShowDialog call.
        this.dialog.create();
    }

    public void ShowDialog() {
        this.dialog.show();
    }

    public void HideDialog() {
        this.dialog.dismiss();
    }

}
