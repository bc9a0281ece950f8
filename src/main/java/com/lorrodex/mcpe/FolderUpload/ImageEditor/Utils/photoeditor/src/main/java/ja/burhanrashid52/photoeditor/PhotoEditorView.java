package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The editing surface: the source ImageView at the bottom (the image fitted and centered), the
 * brush layer over it, and every text, image or emoji that PhotoEditor adds stacked above those.
 */
public class PhotoEditorView extends RelativeLayout {

    private final ImageView imgSource;
    private final BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FIT_CENTER keeps getImageMatrix() meaningful, which PhotoEditor uses to map the added
        // views from this layout onto the image's own pixels when saving.
        imgSource = new ImageView(context);
        imgSource.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imgSource, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        brushDrawingView = new BrushDrawingView(context);
        addView(brushDrawingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The ImageView holding the image being edited.
     */
    public ImageView getSource() {
        return imgSource;
    }

    BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }
}
