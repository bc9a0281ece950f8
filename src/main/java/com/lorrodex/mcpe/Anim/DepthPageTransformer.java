/*
 * Animates ViewPager pages so that pages at or left of center stay at full size, while a page
 * entering from the right fades and shrinks in place.
 */
package com.lorrodex.mcpe.Anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1f) { // [-Infinity,-1)
            view.setAlpha(0f);
        } else if (position <= 0f) { // [-1,0]
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1f) { // (0,1]
            view.setAlpha(1f - position);
            // This offset cancels the pager's own slide. At position 0.5 the page sits under the
            // current one, with scale 0.75+0.25*0.5=0.875 and alpha 0.5.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0f);
        }
    }
}
