package com.lorrodex.mcpe.FolderUtil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a decoded photo upright by the orientation its camera wrote into the file's EXIF data.
 */
public class ExifUtil {

    /**
     * Returns a copy of the bitmap rotated or flipped as the file at src says; a file without EXIF
     * data, or one that cannot be read, gives back the bitmap itself. The given bitmap is left as
     * it is.
     */
    public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
        int orientation;
        try {
            // A missing tag reads as NORMAL, which takes the default branch.
            orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // Mirror across the vertical axis.
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A vertical flip is a 180° turn followed by a horizontal mirror. postScale
                // applies after the rotation.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose: turn 90° and then mirror.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse: turn -90° and then mirror.
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // NORMAL, UNDEFINED and any unknown value return the bitmap without a copy.
            default:
                return bitmap;
        }

        // Filtering smooths pixels when the matrix scales. The result is a new bitmap the size of
        // the rotated source.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
