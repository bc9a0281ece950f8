package com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface;

/**
 * Brush settings: stroke size, opacity (0-100), color and eraser state.
 */
public interface BrushFragmentListener {
    void onBrushSizeChangedListener(float size);

    /**
     * Opacity is a percentage from 0 to 100, not an alpha from 0 to 255.
     */
    void onBrushOpacityChangedListener(int opacity);

    void onBrushColorChangedListener(int color);

    void onBrushStateChangedListener(boolean isEraser);
}
