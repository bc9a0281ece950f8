package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the filter list: the filter, its display name and a small preview with the filter
 * already applied.
 */
public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    /**
     * Defaults to an empty Filter, which returns its input unchanged, so filter is not null unless
     * set so.
     */
    public Filter filter = new Filter();
}
