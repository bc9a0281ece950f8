package com.lorrodex.mcpe.FolderUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Marks the edge under a screen's top bar once its content is scrolled. The target is either the
 * top bar itself, a layout that is raised while scrolled, or a thin divider view that is shown
 * only while scrolled.
 */
public class ViewDividerUtil {

    private static final float SCROLLED_ELEVATION = 10f;

    public void perform(NestedScrollView nestedScrollView, View target) {
        // The state is applied at once, because the listener fires only on the next scroll; a view
        // restored while scrolled would otherwise show no edge.
        apply(target, nestedScrollView.getScrollY() > 0);
        // This replaces any scroll listener already set on this view.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> apply(target, scrollY > 0));
    }

    private void apply(View target, boolean scrolled) {
        if (target instanceof ViewGroup) {
            // Any ViewGroup is raised rather than hidden, so a top bar passed here never
            // disappears.
            target.setElevation(scrolled ? SCROLLED_ELEVATION : 0f);
        } else {
            target.setVisibility(scrolled ? View.VISIBLE : View.GONE);
        }
    }
}
