package com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.Filter;

/**
 * Told which filter was picked in the filter list; the receiver applies it to the full image.
 */
public interface FiltersListFragmentListener {
    /**
     * Filter works in place, so the receiver needs a mutable copy if the original is kept.
     */
    void onFilterSelected(Filter filter);
}
