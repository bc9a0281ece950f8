/*
 * Image view that draws an ordered stack of drawables as one picture. It keeps its layers in a
 * list and, after each structural change, rebuilds a LayerDrawable from that list and sets it as
 * the image. Index 0 is drawn first, so higher indexes paint on top. Add and remove also write the
 * new layer count into a caller-supplied TextView. The merge method renders a laid-out view into a
 * bitmap.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class OverlappingImageView extends AppCompatImageView {
    /**
     * This list is the source of truth for the layers. Changing it directly does not redraw
     * anything until one of the rebuilding methods runs.
     */
    public List<Drawable> layers;
    private LayerDrawable layerDrawable;

    public OverlappingImageView(Context context) {
        super(context);
        init();
    }

    public OverlappingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverlappingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        layers = new ArrayList<>();
        layerDrawable = new LayerDrawable(layers.toArray(new Drawable[0]));
        setImageDrawable(layerDrawable);
    }

    /**
     * Inserts at the position only when no layer is there yet, and in that case updates the count
     * label; for example, with 2 layers, a call at position 2 appends and shows "3". When a layer
     * already exists at the position, it is replaced through setLayer and the label is left
     * unchanged.
     */
    public void addLayer(Drawable layer, int position, TextView count) {
        if (!isLayerExist(position)) {
            layers.add(position, layer);
            layerDrawable = new LayerDrawable(layers.toArray(new Drawable[0]));
            setImageDrawable(layerDrawable);
            count.setText(layers.size() + "");
        } else {
            setLayer(position, layer);
        }
    }

    /**
     * Later layers move down one index after the removal, so a caller holding positions must shift
     * them.
     */
    public void removeLayer(int position, TextView count) {
        layers.remove(position);
        layerDrawable = new LayerDrawable(layers.toArray(new Drawable[0]));
        setImageDrawable(layerDrawable);
        count.setText(layers.size() + "");
    }

    /**
     * The composite holds the same Drawable objects as the list, so changing one layer's alpha (0
     * to 255) needs only a redraw, not a rebuild.
     */
    public void setLayerTransparency(int position, int opacity) {
        Drawable layer = layers.get(position);
        layer.setAlpha(opacity);
        layerDrawable.invalidateSelf();
    }

    public void setAllLayersTransparency(int opacity) {
        for (Drawable layer : layers) {
            layer.setAlpha(opacity);
        }
        layerDrawable.invalidateSelf();
    }

    /**
     * The bounds apply to the composite in place at the time of the call, and every later rebuild
     * replaces it with a new LayerDrawable.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        layerDrawable.setBounds(0, 0, params.width, params.height);
    }

    /**
     * Replaces the layer in place and rebuilds; the list size does not change, so no count is
     * updated.
     */
    public void setLayer(int position, Drawable layer) {
        layers.set(position, layer);
        layerDrawable = new LayerDrawable(layers.toArray(new Drawable[0]));
        setImageDrawable(layerDrawable);
    }

    /**
     * Returns true only when the index is inside the list and the entry there is non-null.
     */
    public boolean isLayerExist(int position) {
        if (layers.size() > position && layers.get(position) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the given view at its current size into an ARGB_8888 bitmap. The view must already be
     * laid out, because a zero width or height makes Bitmap.createBitmap throw.
     */
    public Bitmap mergeOverlappingImageView(OverlappingImageView overlappingImageView) {
        Bitmap bitmap = Bitmap.createBitmap(overlappingImageView.getWidth(), overlappingImageView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        overlappingImageView.draw(canvas);
        return bitmap;
    }
}
