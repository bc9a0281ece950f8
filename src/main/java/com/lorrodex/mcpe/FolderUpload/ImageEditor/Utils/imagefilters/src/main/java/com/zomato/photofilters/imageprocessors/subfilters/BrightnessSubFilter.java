/*
 * Wraps one fixed offset for a Filter chain; process hands it and the bitmap to
 * ImageProcessor.doBrightness, which rewrites that bitmap in place.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Raises (positive) or lowers (negative) the brightness of every pixel by a fixed amount.
 */
public class BrightnessSubFilter implements SubFilter {

    /**
     * Added to each of red, green and blue and clamped to 0..255; for example 40 turns a channel
     * of 230 into 255.
     */
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return ImageProcessor.doBrightness(brightness, inputImage);
    }
}
