// Stand-in for SkinViewAndroid's
// dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView: renderSkin takes a
// Minecraft skin texture (64x64, the older 64x32, or a multiple such as 128x128) and draws the
// front of the character from it - head, body, arms and legs with their outer layers - scaled up
// with sharp pixels and centred in the view. The 64x32 format has no left limbs or outer layers
// other than the hat, so its left arm and leg mirror the right ones, as the game does.
package dev.storeforminecraft.skinviewandroid.library.twodimension.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FlatSkinView extends View {

    /** Front faces as {x, y, width, height} on a 64-wide texture, then {x, y} on the 16x32 figure. */
    private static final int[][] BASE = {
            {8, 8, 8, 8, 4, 0},      // head
            {20, 20, 8, 12, 4, 8},   // body
            {44, 20, 4, 12, 0, 8},   // right arm (the viewer's left)
            {4, 20, 4, 12, 4, 20},   // right leg
    };
    private static final int[][] MODERN_LEFT = {
            {36, 52, 4, 12, 12, 8},  // left arm
            {20, 52, 4, 12, 8, 20},  // left leg
    };
    private static final int[][] LEGACY_LEFT = {
            {44, 20, 4, 12, 12, 8},  // left arm: right arm mirrored
            {4, 20, 4, 12, 8, 20},   // left leg: right leg mirrored
    };
    private static final int[][] MODERN_OVERLAY = {
            {20, 36, 8, 12, 4, 8},   // jacket
            {44, 36, 4, 12, 0, 8},   // right sleeve
            {4, 36, 4, 12, 4, 20},   // right trouser leg
            {52, 52, 4, 12, 12, 8},  // left sleeve
            {4, 52, 4, 12, 8, 20},   // left trouser leg
    };
    private static final int[] HAT = {40, 8, 8, 8, 4, 0};

    private final Paint pixelPaint = new Paint();

    {
        // Bitmap filtering is on by default; off keeps the skin's pixels sharp squares.
        pixelPaint.setFilterBitmap(false);
    }
    private volatile Bitmap figure;

    public FlatSkinView(Context context) {
        super(context);
    }

    public FlatSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlatSkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void renderSkin(Bitmap skin) {
        int scale = Math.max(1, skin.getWidth() / 64);
        boolean legacy = skin.getHeight() * 2 == skin.getWidth();
        Bitmap front = Bitmap.createBitmap(16 * scale, 32 * scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(front);
        for (int[] part : BASE) copy(canvas, skin, part, scale, false);
        for (int[] part : legacy ? LEGACY_LEFT : MODERN_LEFT) copy(canvas, skin, part, scale, legacy);
        copy(canvas, skin, HAT, scale, false);
        if (!legacy) {
            for (int[] part : MODERN_OVERLAY) copy(canvas, skin, part, scale, false);
        }
        figure = front;
        postInvalidate();
    }

    private static void copy(Canvas canvas, Bitmap skin, int[] part, int scale, boolean mirrored) {
        Rect src = new Rect(part[0] * scale, part[1] * scale, (part[0] + part[2]) * scale, (part[1] + part[3]) * scale);
        Rect dst = new Rect(part[4] * scale, part[5] * scale, (part[4] + part[2]) * scale, (part[5] + part[3]) * scale);
        canvas.save();
        if (mirrored) {
            canvas.scale(-1, 1, dst.exactCenterX(), dst.exactCenterY());
        }
        canvas.drawBitmap(skin, src, dst, null);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap front = figure;
        if (front == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(width / front.getWidth(), height / front.getHeight());
        float left = getPaddingLeft() + (width - front.getWidth() * scale) / 2;
        float top = getPaddingTop() + (height - front.getHeight() * scale) / 2;
        canvas.drawBitmap(front, null, new RectF(left, top, left + front.getWidth() * scale, top + front.getHeight() * scale), pixelPaint);
    }
}
