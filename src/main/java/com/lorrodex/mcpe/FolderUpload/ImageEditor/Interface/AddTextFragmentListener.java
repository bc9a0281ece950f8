package com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

/**
 * Told the text, font and color the user confirmed in the text dialog.
 */
public interface AddTextFragmentListener {
    /**
     * The typeface is never null by contract; the text carries no such annotation.
     */
    void onAddTextButtonClick(@NonNull Typeface typeface, String text, int color);
}
