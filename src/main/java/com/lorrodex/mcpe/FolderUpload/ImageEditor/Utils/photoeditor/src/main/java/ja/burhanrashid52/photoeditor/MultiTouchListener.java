package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets an added view be dragged with one finger and, when scaling is allowed, resized with two.
 * Positions are read in the parent's coordinates, so moving or scaling the view does not skew
 * the next reading.
 */
class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10f;

    private final boolean isScalable;

    private float lastX, lastY, lastSpan;

    MultiTouchListener(boolean isScalable) {
        this.isScalable = isScalable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A copy is transformed so the caller's event is left as it was; the copy is recycled
        // below.
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.transform(view.getMatrix());
        inParent.offsetLocation(view.getLeft(), view.getTop());

        int action = inParent.getActionMasked();
        // A pointer that is going up no longer counts for the centre and the span.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? inParent.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        float firstX = 0, firstY = 0, span = 0;
        for (int i = 0; i < inParent.getPointerCount(); i++) {
            if (i == leaving) continue;
            float x = inParent.getX(i), y = inParent.getY(i);
            if (count == 0) {
                firstX = x;
                firstY = y;
            } else if (count == 1) {
                span = (float) Math.hypot(x - firstX, y - firstY);
            }
            sumX += x;
            sumY += y;
            count++;
        }
        inParent.recycle();
        if (count == 0) {
            return true;
        }
        float centreX = sumX / count, centreY = sumY / count;

        // Down, pointer down and pointer up only re-base the stored centre and span below, so
        // adding or lifting a finger does not make the view jump.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                view.bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(view.getTranslationX() + centreX - lastX);
                view.setTranslationY(view.getTranslationY() + centreY - lastY);
                // lastSpan is 0 after a one-finger event, which keeps the ratio from dividing by
                // zero.
                if (isScalable && count > 1 && lastSpan > 0) {
                    // A span growing from 100 to 200 at scale 1 gives 2; the result stays within
                    // 0.3 to 10.
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
        }
        lastX = centreX;
        lastY = centreY;
        lastSpan = span;
        return true;
    }
}
