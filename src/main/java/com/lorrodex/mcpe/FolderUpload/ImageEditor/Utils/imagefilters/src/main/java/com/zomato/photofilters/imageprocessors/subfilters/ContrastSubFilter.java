/*
 * Holds one contrast factor for a Filter chain and passes it with the bitmap to
 * ImageProcessor.doContrast, which rewrites that bitmap's pixels.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Changes the contrast of the image; 1.0 leaves it unchanged.
 */
public class ContrastSubFilter implements SubFilter {

    /**
     * Scales each channel's distance from 127.5: at 2.0 a channel of 100 becomes round(-55 +
     * 127.5) = 73.
     */
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return ImageProcessor.doContrast(contrast, inputImage);
    }
}
