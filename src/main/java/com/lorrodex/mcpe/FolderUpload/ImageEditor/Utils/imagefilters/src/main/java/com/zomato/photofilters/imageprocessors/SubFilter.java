package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * One step of a Filter: changes the pixels of the bitmap it is given and returns the result.
 */
public interface SubFilter {
    /**
     * May change the given bitmap in place; the shown implementations always do.
     */
    Bitmap process(Bitmap inputImage);
}
