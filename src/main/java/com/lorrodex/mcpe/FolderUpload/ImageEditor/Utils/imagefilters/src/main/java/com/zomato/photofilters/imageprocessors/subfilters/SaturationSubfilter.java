/*
 * Holds one level for a Filter chain and hands it with the bitmap to ImageProcessor.doSaturation,
 * which rewrites the pixels in place.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Changes the color saturation of the image; 1.0 leaves it unchanged, 0 makes it grey.
 */
public class SaturationSubfilter implements SubFilter {

    /**
     * Multiplies each channel's distance from the pixel's luminance: at 0.5, pure red 255,0,0
     * (luminance about 54.3) becomes about 155,27,27.
     */
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return ImageProcessor.doSaturation(level, inputImage);
    }
}
