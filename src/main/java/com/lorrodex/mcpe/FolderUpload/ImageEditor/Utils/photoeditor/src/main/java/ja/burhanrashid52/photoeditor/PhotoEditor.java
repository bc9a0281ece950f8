package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Edits what a PhotoEditorView shows: texts, images and emojis are added as views stacked over the
 * source image (each can be dragged, images and emojis also pinched), the brush draws on the layer
 * between them, and saveAsBitmap flattens it all into one bitmap the size of the source image.
 */
public class PhotoEditor {

    private static final float TEXT_SIZE_SP = 30f;
    private static final float EMOJI_SIZE_SP = 56f;

    private final Context context;
    private final PhotoEditorView parentView;
    private final BrushDrawingView brushDrawingView;
    private final boolean isTextPinchZoomable;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        brushDrawingView = parentView.getBrushDrawingView();
        isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    /**
     * Adds the bitmap over the image, centered and fitted into half of the editor's size.
     */
    public void addImage(Bitmap desiredImage) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(desiredImage);

        int width = desiredImage.getWidth();
        int height = desiredImage.getHeight();
        // Half the editor's size: in a 1080 x 1920 editor a 2000 x 1000 image gets scale 0.27 and
        // becomes 540 x 270.
        int maxWidth = parentView.getWidth() / 2;
        int maxHeight = parentView.getHeight() / 2;
        // Before layout the editor measures 0, so the image keeps its pixel size; smaller images
        // are never enlarged.
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        }
        addViewToParent(imageView, width, height, true);
    }

    public void addText(Typeface textTypeface, String text, int colorCodeTextView) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(colorCodeTextView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setGravity(Gravity.CENTER);
        // A null typeface keeps the text view's default.
        if (textTypeface != null) {
            textView.setTypeface(textTypeface);
        }
        addViewToParent(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, isTextPinchZoomable);
    }

    public void addEmoji(String emojiName) {
        TextView emojiView = new TextView(context);
        emojiView.setText(emojiName);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMOJI_SIZE_SP);
        emojiView.setGravity(Gravity.CENTER);
        addViewToParent(emojiView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * New views go on top of everything already there; adding one ends brush drawing, so that
     * touches move the added views again.
     */
    private void addViewToParent(View view, int width, int height, boolean isScalable) {
        brushDrawingView.setBrushDrawingMode(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Every view starts centred; dragging changes only its translation, which saveAsBitmap
        // reads from the view's matrix.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setOnTouchListener(new MultiTouchListener(isScalable));
        // Appended last, so the view is drawn on top here and also when saved, since saving walks
        // the children in order.
        parentView.addView(view, params);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public void setBrushSize(float size) {
        brushDrawingView.setBrushSize(size);
    }

    /**
     * @param opacity 0 (transparent) to 100 (opaque)
     */
    public void setOpacity(int opacity) {
        brushDrawingView.setOpacity(opacity);
    }

    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    public void brushEraser() {
        brushDrawingView.brushEraser();
    }

    /**
     * Flattens the source image and everything over it into a new bitmap with the source image's
     * own size, on the calling (UI) thread, and hands it to the listener. Added views outside the
     * image are cut off. Fails when the source shows no image.
     */
    public void saveAsBitmap(OnSaveBitmap onSaveBitmap) {
        Bitmap bitmap;
        try {
            bitmap = buildBitmap();
        } catch (Exception e) {
            onSaveBitmap.onFailure(e);
            return;
        }
        // Called outside the try, so an exception thrown by the listener propagates rather than
        // becoming onFailure.
        onSaveBitmap.onBitmapReady(bitmap);
    }

    private Bitmap buildBitmap() {
        ImageView source = parentView.getSource();
        Drawable drawable = source.getDrawable();
        // Drawables without a size, such as plain colors, have nothing to map the overlay onto.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            throw new IllegalStateException("The editor shows no image to save");
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Bitmap result;
        Canvas canvas;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap base = ((BitmapDrawable) drawable).getBitmap();
            // The output takes the bitmap's pixel size, which can differ from the drawable's
            // density-scaled intrinsic size.
            result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            canvas.drawBitmap(base, 0, 0, null);
        } else {
            result = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            // The bounds are restored afterwards so the drawable shown on screen is not moved.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }

        // The source view draws the image through its image matrix, offset by its position and
        // padding; the inverse of that maps this layout's coordinates onto the image's pixels.
        Matrix imageToParent = new Matrix(source.getImageMatrix());
        // Maps output pixels to drawable units first: a 1000 pixel wide bitmap with intrinsic
        // width 500 gives 0.5.
        imageToParent.preScale(intrinsicWidth / (float) result.getWidth(), intrinsicHeight / (float) result.getHeight());
        imageToParent.postTranslate(source.getLeft() + source.getPaddingLeft(), source.getTop() + source.getPaddingTop());
        Matrix parentToImage = new Matrix();
        if (!imageToParent.invert(parentToImage)) {
            // Not laid out yet: nothing over the image has a place on it.
            return result;
        }
        canvas.concat(parentToImage);

        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            // The source is already drawn as the base; invisible and gone children are left out.
            if (child == source || child.getVisibility() != View.VISIBLE) continue;
            int save = canvas.save();
            // getMatrix holds translation and scale but not the layout position, so left and top
            // are applied first.
            canvas.translate(child.getLeft(), child.getTop());
            canvas.concat(child.getMatrix());
            child.draw(canvas);
            canvas.restoreToCount(save);
        }
        return result;
    }

    public static class Builder {

        private final Context context;
        private final PhotoEditorView parentView;
        private boolean isTextPinchZoomable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            parentView = photoEditorView;
        }

        /**
         * Whether added texts can be resized with two fingers (images and emojis always can).
         */
        public Builder setPinchTextScalable(boolean textPinchZoomable) {
            // Defaults to true when never called.
            isTextPinchZoomable = textPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
