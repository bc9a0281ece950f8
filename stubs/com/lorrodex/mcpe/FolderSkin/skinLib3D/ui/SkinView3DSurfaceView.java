// Stand-in for the app's 3D skin viewer (skinLib3D's SkinView3DSurfaceView, an OpenGL surface that
// draws a rotatable character): the 3D renderer is not rebuilt, so this view shows the front of
// the skin flat, as FlatSkinView does, on the chosen background colour. The GL, rotation and
// scroll settings have nothing to act on here.
package com.lorrodex.mcpe.FolderSkin.skinLib3D.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import dev.storeforminecraft.skinviewandroid.library.twodimension.ui.FlatSkinView;

public class SkinView3DSurfaceView extends FlatSkinView {

    public SkinView3DSurfaceView(Context context) {
        super(context);
    }

    public SkinView3DSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface's colour and depth buffer sizes; a flat view has no GL surface to configure. */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }

    /** Callable from any thread, as the app calls it from Glide's callback. */
    public void render(Bitmap skin) {
        renderSkin(skin);
    }

    /** Locks the model's rotation; the flat front view never rotates. */
    public void setSkinRotateLocked(boolean locked) {
    }

    /** Lets touches turn the model; the flat front view has nothing to turn. */
    public void setAvailableScroll(boolean availableScroll) {
    }

    public void setBackgroundColorFromColorResource(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
