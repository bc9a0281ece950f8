package com.lorrodex.mcpe.FolderSkin.Skin2D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Flat 2D render of a Minecraft skin: the front faces of head, body, arms and legs composed into one
 * standing figure, 16 skin pixels wide and 32 high, with the outer layer (hat, jacket, sleeves,
 * trousers) drawn over the base layer. Works for 64x64 skins, legacy 64x32 skins (whose left arm
 * and leg mirror the right ones and which only have the hat layer) and HD skins such as 128x128.
 */
public class RendererKt {

    private RendererKt() {
    }

    /**
     * Renders the front of the skin into a new w x h bitmap; the figure is scaled without smoothing
     * so the pixels stay sharp. The upload passes the skin width and twice that, which keeps the
     * figure's 1:2 shape, e.g. a 64x64 skin gives a 64x128 image.
     */
    public static Bitmap renderFull(Bitmap skin, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);

        // One skin unit is 1 px of a 64 px wide skin; one figure unit is 1/16 of the output width.
        float unit = skin.getWidth() / 64f;
        // For example, a 64x128 output gives sx = sy = 4, so each figure unit is a 4x4 block.
        float sx = w / 16f;
        float sy = h / 32f;
        // Only a skin twice as wide as high counts as legacy. 64x64 and 128x128 skins use their
        // own left limbs.
        boolean legacy = skin.getHeight() * 2 == skin.getWidth();

        // Base layer, then the outer layer at the same places.
        part(canvas, skin, paint, unit, sx, sy, 8, 8, 8, 8, 4, 0, false);      // head
        part(canvas, skin, paint, unit, sx, sy, 20, 20, 8, 12, 4, 8, false);   // body
        part(canvas, skin, paint, unit, sx, sy, 44, 20, 4, 12, 0, 8, false);   // right arm
        part(canvas, skin, paint, unit, sx, sy, 4, 20, 4, 12, 4, 20, false);   // right leg
        if (legacy) {
            part(canvas, skin, paint, unit, sx, sy, 44, 20, 4, 12, 12, 8, true); // left arm
            part(canvas, skin, paint, unit, sx, sy, 4, 20, 4, 12, 8, 20, true);  // left leg
        } else {
            part(canvas, skin, paint, unit, sx, sy, 36, 52, 4, 12, 12, 8, false);
            part(canvas, skin, paint, unit, sx, sy, 20, 52, 4, 12, 8, 20, false);
        }

        // Drawn last so the outer layer's opaque pixels cover the base while its transparent
        // pixels let the base show.
        part(canvas, skin, paint, unit, sx, sy, 40, 8, 8, 8, 4, 0, false);     // hat
        if (!legacy) {
            part(canvas, skin, paint, unit, sx, sy, 20, 36, 8, 12, 4, 8, false);  // jacket
            part(canvas, skin, paint, unit, sx, sy, 44, 36, 4, 12, 0, 8, false);  // right sleeve
            part(canvas, skin, paint, unit, sx, sy, 52, 52, 4, 12, 12, 8, false); // left sleeve
            part(canvas, skin, paint, unit, sx, sy, 4, 36, 4, 12, 4, 20, false);  // right trouser
            part(canvas, skin, paint, unit, sx, sy, 4, 52, 4, 12, 8, 20, false);  // left trouser
        }
        return result;
    }

    /**
     * Copies the skin area (u, v, width, height), in skin units, to the figure position (x, y), in
     * figure units; mirrored parts are flipped left to right.
     */
    private static void part(Canvas canvas, Bitmap skin, Paint paint, float unit, float sx, float sy,
                             int u, int v, int width, int height, int x, int y, boolean mirror) {
        // Rounded because unit can be fractional. For 64 and 128 px wide skins it is whole, and
        // rounding changes nothing.
        Rect src = new Rect(Math.round(u * unit), Math.round(v * unit), Math.round((u + width) * unit), Math.round((v + height) * unit));
        RectF dst = new RectF(x * sx, y * sy, (x + width) * sx, (y + height) * sy);
        if (!mirror) {
            canvas.drawBitmap(skin, src, dst, paint);
        } else {
            canvas.save();
            Matrix flip = new Matrix();
            // Flipping about the target's centre reverses the part in place. save and restore keep
            // the flip off the later parts.
            flip.setScale(-1, 1, dst.centerX(), dst.centerY());
            canvas.concat(flip);
            canvas.drawBitmap(skin, src, dst, paint);
            canvas.restore();
        }
    }
}
