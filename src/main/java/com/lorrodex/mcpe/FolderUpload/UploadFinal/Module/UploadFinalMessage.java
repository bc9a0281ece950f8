/*
 * Reports a failed upload step to the user: shows the message in a short Toast, then clears the
 * progress dialog's wasShowing flag and closes that dialog, in that order.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;
import android.widget.Toast;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;

public class UploadFinalMessage {
    private Context context;
    private DialogProgressLoading dialogProgressLoading;

    public UploadFinalMessage(Context context, DialogProgressLoading dialogProgressLoading) {
        this.context = context;
        this.dialogProgressLoading = dialogProgressLoading;
    }

    public void showFailedMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        dialogProgressLoading.wasShowing = false;
        dialogProgressLoading.closeDialog();
    }
}
