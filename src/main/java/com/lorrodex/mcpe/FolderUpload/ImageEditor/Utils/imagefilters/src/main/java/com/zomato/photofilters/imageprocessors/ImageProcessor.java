package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * The per-pixel operations behind the sub filters, done in Java on the bitmap's ARGB pixels.
 * Alpha is kept; every color channel is clamped to 0..255. Each method writes the result back
 * into the given (mutable) bitmap and returns it.
 */
public class ImageProcessor {

    /**
     * Adds value to each of red, green and blue; 0 leaves the image unchanged.
     */
    public static Bitmap doBrightness(int value, Bitmap inputImage) {
        int[] pixels = readPixels(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is copied as is; with value 10 a channel of 250 becomes 255, and with -10 a
            // channel of 5 becomes 0.
            pixels[i] = (p & 0xFF000000)
                    | (clamp(((p >> 16) & 0xFF) + value) << 16)
                    | (clamp(((p >> 8) & 0xFF) + value) << 8)
                    | clamp((p & 0xFF) + value);
        }
        return writePixels(inputImage, pixels);
    }

    /**
     * Scales each channel's distance from mid grey by value; 1.0 leaves the image unchanged,
     * above 1 spreads the tones apart, below 1 pulls them towards grey.
     */
    public static Bitmap doContrast(float value, Bitmap inputImage) {
        int[] pixels = readPixels(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000)
                    | (contrast((p >> 16) & 0xFF, value) << 16)
                    | (contrast((p >> 8) & 0xFF, value) << 8)
                    | contrast(p & 0xFF, value);
        }
        return writePixels(inputImage, pixels);
    }

    /**
     * Moves each channel away from (value above 1) or towards (below 1) the pixel's luminance;
     * 1.0 leaves the image unchanged and 0 gives greyscale.
     */
    public static Bitmap doSaturation(float value, Bitmap inputImage) {
        int[] pixels = readPixels(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            // The luminance weights used by android.graphics.ColorMatrix#setSaturation.
            float lum = 0.213f * r + 0.715f * g + 0.072f * b;
            pixels[i] = (p & 0xFF000000)
                    | (clamp(Math.round(lum + (r - lum) * value)) << 16)
                    | (clamp(Math.round(lum + (g - lum) * value)) << 8)
                    | clamp(Math.round(lum + (b - lum) * value));
        }
        return writePixels(inputImage, pixels);
    }

    private static int contrast(int channel, float value) {
        // With value 2 a channel of 100 gives 73 and 200 gives 255; value 0 turns every channel
        // into 128.
        return clamp(Math.round((channel - 127.5f) * value + 127.5f));
    }

    private static int clamp(int channel) {
        return channel < 0 ? 0 : Math.min(channel, 255);
    }

    private static int[] readPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A full copy at 4 bytes a pixel: a 4000 x 3000 image needs 48 MB here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap writePixels(Bitmap bitmap, int[] pixels) {
        int width = bitmap.getWidth();
        // setPixels throws on an immutable bitmap, hence the mutable precondition.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        return bitmap;
    }
}
