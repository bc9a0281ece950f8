package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-hand drawing layer over the source image. Touches are taken only while drawing mode is on;
 * each stroke keeps the paint (size, color, opacity, eraser) it was drawn with.
 */
class BrushDrawingView extends View {

    private static final float DEFAULT_BRUSH_SIZE = 25f;

    /**
     * These are parallel lists: paints.get(i) draws paths.get(i), so both are always added
     * together.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();

    private float brushSize = DEFAULT_BRUSH_SIZE;
    private int brushColor = Color.BLACK;
    private int opacity = 255;
    private boolean eraser = false;
    private boolean drawingMode = false;

    private Path currentPath;

    BrushDrawingView(Context context) {
        super(context);
    }

    void setBrushDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
        if (drawingMode) {
            // Turning drawing on also leaves eraser mode.
            eraser = false;
        }
    }

    void setBrushSize(float size) {
        brushSize = size;
        // Changing any brush setting ends eraser mode.
        eraser = false;
    }

    void setBrushColor(int color) {
        brushColor = color;
        eraser = false;
    }

    /**
     * @param opacity 0 (transparent) to 100 (opaque)
     */
    void setOpacity(int opacity) {
        // Percent to alpha, truncated: 50 gives 127 and 100 gives 255.
        this.opacity = (int) ((opacity / 100.0) * 255.0);
        eraser = false;
    }

    /**
     * Further strokes clear what earlier strokes drew (only on this layer, not the image).
     */
    void brushEraser() {
        drawingMode = true;
        eraser = true;
    }

    /**
     * Built once per stroke on touch down, so setting changes apply from the next stroke on.
     */
    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(brushColor);
            paint.setAlpha(opacity);
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strokes go to a layer of their own so that eraser strokes clear only earlier
        // strokes, never what lies under this view.
        int save = canvas.saveLayer(null, null);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        canvas.restoreToCount(save);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingMode) {
            // Returning false lets the touch go to other handlers.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                paints.add(newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down here, such as one begun while drawing was off,
                // is ignored.
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                currentPath = null;
                break;
        }
        // Every stroke is redrawn on each event, so the cost grows with the stroke count.
        invalidate();
        return true;
    }
}
