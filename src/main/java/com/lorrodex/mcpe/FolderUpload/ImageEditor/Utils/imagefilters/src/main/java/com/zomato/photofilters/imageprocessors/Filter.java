package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of sub filters run in the order they were added. A filter with no sub filters returns
 * its input unchanged ("Normal").
 */
public class Filter {

    /**
     * Order matters because every step clamps: contrast then brightness can differ from brightness
     * then contrast.
     */
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Works in place: the sub filters write into the given bitmap, which must therefore be
     * mutable, and the same bitmap is returned. Callers that need the input kept pass a copy.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap outputImage = inputImage;
        for (SubFilter subFilter : subFilters) {
            // Each step works on the previous step's result; the shown steps return the same
            // bitmap.
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
