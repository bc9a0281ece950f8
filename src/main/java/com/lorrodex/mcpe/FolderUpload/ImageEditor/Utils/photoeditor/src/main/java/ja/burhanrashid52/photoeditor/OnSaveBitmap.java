package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

/**
 * Result of PhotoEditor#saveAsBitmap: the flattened image, or why it could not be made.
 */
public interface OnSaveBitmap {
    /**
     * Called on the thread that called saveAsBitmap; exactly one of the two is called per save.
     */
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
