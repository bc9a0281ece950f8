/*
 * Keeps two rectangles in view coordinates: imageRect, set by layoutImage, and frame, changed by
 * touches. frame is turned into bitmap pixels only when asked. setImageBitmap and onSizeChanged
 * both recompute imageRect before they set frame, because every clamp and scale reads imageRect.
 * onSizeChanged carries the old crop across in bitmap pixels, so a size change keeps the user's
 * choice. A touch picks a drag mode on ACTION_DOWN; each later move applies the step since lastX
 * and lastY under that mode until the finger lifts.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centered, with a crop frame over it. Dragging inside the frame moves
 * it, dragging near a corner resizes it; the frame always stays on the image. getCropRect gives
 * the frame in the bitmap's own pixels.
 */
public class CropImageView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    /**
     * Scaled by screen density: 24 dp of reach around a corner to grab it, and 32 dp as the
     * smallest frame side that corner drags aim to keep.
     */
    private final float touchSlop;
    private final float minFrame;

    private Bitmap bitmap;
    /**
     * Where the bitmap is drawn, and the crop frame, both in view coordinates.
     */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();

    /**
     * The corner modes move only the two edges meeting at that corner; MOVE shifts all four edges
     * together.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
    private int dragMode = NONE;
    /**
     * Pointer position from the previous event, so each ACTION_MOVE applies only the step made
     * since then.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minFrame = 32 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        // Translucent black, laid over the part of the image outside the frame.
        dimPaint.setColor(0x99000000);
    }

    /**
     * Shows the bitmap with the frame around all of it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        // Layout runs first because the frame is copied from the fresh imageRect; before the view
        // has a size both are empty until onSizeChanged.
        frame.set(imageRect);
        invalidate();
    }

    /**
     * The frame in the bitmap's pixels, at least 1 x 1 and inside the bitmap; null without one.
     */
    public Rect getCropRect() {
        if (bitmap == null) return null;
        // Before layout there is no mapping from view to bitmap, so the whole bitmap is returned.
        if (imageRect.width() <= 0 || imageRect.height() <= 0) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // One factor serves both axes because layoutImage keeps the aspect ratio. Example: a 1000
        // px wide bitmap drawn 500 px wide gives 2, so a frame edge 50 px inside the image maps to
        // column 100.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) * scale));
        // Rounding can collapse an edge, so right and bottom are kept at least one pixel past left
        // and top.
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /**
     * Sets the frame from a rectangle in the bitmap's pixels (kept inside the image).
     */
    private void setCropRect(Rect rect) {
        if (bitmap == null || imageRect.width() <= 0) return;
        // The inverse of getCropRect's scale, mapping bitmap pixels back to view pixels.
        float scale = imageRect.width() / bitmap.getWidth();
        frame.set(imageRect.left + rect.left * scale, imageRect.top + rect.top * scale,
                imageRect.left + rect.right * scale, imageRect.top + rect.bottom * scale);
        // Rounding in getCropRect can put an edge a fraction outside the new imageRect; intersect
        // trims it back.
        frame.intersect(imageRect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keep the frame on the same part of the image after a size change.
        Rect crop = getCropRect();
        // getCropRect above must run before this call, while imageRect still holds the old layout.
        layoutImage();
        // oldw and oldh are 0 on the first layout, when no frame has been shown yet, so the frame
        // then starts as the whole image.
        if (crop != null && oldw > 0 && oldh > 0) {
            setCropRect(crop);
        } else {
            frame.set(imageRect);
        }
    }

    private void layoutImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
            return;
        }
        // The smaller ratio makes the whole bitmap fit. Example: 2000 x 1000 in a 1000 x 1000 area
        // gives min(0.5, 1.0) = 0.5, drawn 1000 x 500 with 250 px left above and below.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float drawnWidth = bitmap.getWidth() * scale;
        float drawnHeight = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (width - drawnWidth) / 2f;
        float top = getPaddingTop() + (height - drawnHeight) / 2f;
        imageRect.set(left, top, left + drawnWidth, top + drawnHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Dim what lies outside the frame.
        Path outside = new Path();
        // Under even-odd filling the area inside both rectangles stays unfilled, so only the ring
        // between image edge and frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on when there is nothing to crop.
        if (bitmap == null || imageRect.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = pickDragMode(x, y);
                lastX = x;
                lastY = y;
                // The gesture is claimed only when a corner or the frame was hit; otherwise the
                // view gets none of its later events.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return false;
    }

    private int pickDragMode(float x, float y) {
        boolean nearLeft = Math.abs(x - frame.left) < touchSlop;
        boolean nearRight = Math.abs(x - frame.right) < touchSlop;
        boolean nearTop = Math.abs(y - frame.top) < touchSlop;
        boolean nearBottom = Math.abs(y - frame.bottom) < touchSlop;
        // Corners are tested before MOVE, so a touch near a corner resizes even inside the frame.
        // The slop also reaches outside the frame, so corners can be grabbed from just outside.
        // When the frame is narrower than twice the slop, the earlier checks win.
        if (nearLeft && nearTop) return LEFT_TOP;
        if (nearRight && nearTop) return RIGHT_TOP;
        if (nearLeft && nearBottom) return LEFT_BOTTOM;
        if (nearRight && nearBottom) return RIGHT_BOTTOM;
        if (frame.contains(x, y)) return MOVE;
        return NONE;
    }

    private void drag(float dx, float dy) {
        switch (dragMode) {
            case MOVE:
                // Clamp the move so the whole frame stays on the image.
                dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                // Example: with the frame top 10 px below the image top, dy = -30 becomes max(-10,
                // -30) = -10, so the frame stops flush with the image.
                dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                frame.offset(dx, dy);
                break;
            case LEFT_TOP:
                // Each edge stays between the image border and the opposite edge less minFrame, so
                // the frame cannot turn inside out.
                frame.left = clamp(frame.left + dx, imageRect.left, frame.right - minFrame);
                frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - minFrame);
                break;
            case RIGHT_TOP:
                frame.right = clamp(frame.right + dx, frame.left + minFrame, imageRect.right);
                frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - minFrame);
                break;
            case LEFT_BOTTOM:
                frame.left = clamp(frame.left + dx, imageRect.left, frame.right - minFrame);
                frame.bottom = clamp(frame.bottom + dy, frame.top + minFrame, imageRect.bottom);
                break;
            case RIGHT_BOTTOM:
                frame.right = clamp(frame.right + dx, frame.left + minFrame, imageRect.right);
                frame.bottom = clamp(frame.bottom + dy, frame.top + minFrame, imageRect.bottom);
                break;
        }
    }

    /**
     * Keeps value within min..max; when the image is smaller than the minimum frame, max wins.
     */
    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
