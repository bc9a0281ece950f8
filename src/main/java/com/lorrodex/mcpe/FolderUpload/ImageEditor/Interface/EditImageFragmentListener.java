package com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface;

/**
 * Slider callbacks for the image adjustments. Brightness 0 and saturation and contrast 1.0 leave
 * the image unchanged; onEditStarted and onEditCompleted frame one slider drag.
 */
public interface EditImageFragmentListener {
    /**
     * Brightness is an integer offset, unlike the float values of the next two.
     */
    void onBrightnessChanged(int brightness);

    void onSaturationChanged(float saturation);

    void onConstraintChanged(float constrainst);

    void onEditStarted();

    void onEditCompleted();
}
