package com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface;

/**
 * Told the shape (a drawable resource id) and the color picked in the shape sheet.
 */
public interface AddShapeFragmentListener {
    /**
     * The drawable argument is a resource id for the receiver to resolve, not an object.
     */
    void onAddShapeButtonClick(int drawable, int color);
}
