package com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface;

/**
 * Told which emoji (as its text) was picked, to be placed over the image.
 */
public interface EmojiFragmentListener {
    /**
     * A plain string, not a resource id like the shape listener's drawable.
     */
    void onEmojiSelected(String emoji);
}
