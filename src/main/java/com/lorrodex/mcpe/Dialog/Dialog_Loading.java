/*
 * Shows a non-cancelable loading dialog over a transparent window background and removes it on
 * request. ShowDialog builds a new Dialog on each call.
 */
package com.lorrodex.mcpe.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lorrodex.mcpe.R;

public class Dialog_Loading {
    Context context;
    Dialog dialog;

    public Dialog_Loading(Context context) {
        this.context=context;
    }

    public void ShowDialog(String text){
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.create();
        dialog.show();
    }

    public void HideDialog(){
        // Valid only after ShowDialog, the one place where dialog is assigned.
        dialog.dismiss();
    }
}
