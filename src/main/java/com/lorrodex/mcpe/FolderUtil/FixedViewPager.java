package com.lorrodex.mcpe.FolderUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable image pages. A pinch that ends while the pager is intercepting can hand
 * ViewPager a pointer index it no longer has, and it throws IllegalArgumentException; such a
 * touch is dropped here instead of crashing the viewer.
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The touch is reported as not intercepted, so it goes on to the child views.
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as unhandled instead of ending the viewer with the exception.
            return false;
        }
    }
}
