// Stand-in for willbegod's com.willbegod.previewoffset.PreviewOffsetViewPager: a ViewPager2 (which
// is final, so it is held inside this view) whose pages are narrower than the view, so the
// neighbouring pages peek in at both sides, with a small gap between pages. It takes a
// RecyclerView adapter and ViewPager2 page-change callbacks.
package com.willbegod.previewoffset;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class PreviewOffsetViewPager extends FrameLayout {

    private final ViewPager2 viewPager;
    private final RecyclerView pages;

    public PreviewOffsetViewPager(Context context) {
        this(context, null);
    }

    public PreviewOffsetViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewOffsetViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(new MarginPageTransformer(dp(8)));
        // ViewPager2 keeps its pages in a RecyclerView child; padding it shows the neighbours.
        pages = (RecyclerView) viewPager.getChildAt(0);
        pages.setPadding(dp(32), 0, dp(32), 0);
        pages.setClipToPadding(false);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager.setAdapter(adapter);
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        super.setClipChildren(clipChildren);
        if (viewPager != null) {
            viewPager.setClipChildren(clipChildren);
            pages.setClipChildren(clipChildren);
        }
    }

    private int dp(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
