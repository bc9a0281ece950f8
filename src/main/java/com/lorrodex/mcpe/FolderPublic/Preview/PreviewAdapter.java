/*
 * Pager adapter that shows one image per URL and tracks which page is selected, so a tap can open
 * the full image viewer at that page. The constructor stores the list, host activity and pager,
 * then registers a page listener on the pager that keeps pos in step with the selected page.
 * instantiateItem inflates a page, sizes its two image views to the screen width at a 700:600
 * ratio, loads the URL with Glide and adds the page to the container; destroyItem removes it
 * again.
 */
package com.lorrodex.mcpe.FolderPublic.Preview;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorrodex.mcpe.Dialog.ImageViewer.Activity.DialogImageViewer;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class PreviewAdapter extends PagerAdapter {

    private ArrayList<String> previewItemArrayListString = new ArrayList<>();
    /**
     * Zero-based index of the currently selected page; starts at 0 and changes only through
     * changePage.
     */
    private int pos;

    private ShimmerFrameLayout shimmer_frame_layout;
    private ImageView image_view, image_view_background;
    /**
     * Holds only the most recently instantiated page; each instantiateItem call replaces it along
     * with the image view fields.
     */
    private View view;

    private Activity activity;
    private ViewPager viewPager;

    private Display display;
    private int width;

    private PreviewAdapter.OnItemClickListener onItemClickListener = null;
    public interface OnItemClickListener {
        void onItemClick();
    }

    public PreviewAdapter(ArrayList<String> arraylist, Activity activity, ViewPager viewPager) {
        previewItemArrayListString = arraylist;
        this.activity = activity;
        this.viewPager = viewPager;
        initializeViewPagerListener();
    }

    public void setOnItemClickListener(PreviewAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return previewItemArrayListString.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    /** @noinspection ConstantConditions*/
    public Object instantiateItem(ViewGroup container, int position) {
        this.view = LayoutInflater.from(activity).inflate(R.layout.item_preview, container, false);
        display = activity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();

        image_view = view.findViewById(R.id.image_view);
        image_view_background = view.findViewById(R.id.image_view_background);
        // Height is the width scaled by 600/700 with integer division, e.g. a 1080 px wide screen
        // gives 1080 * 600 / 700 = 925 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width * 600 / 700);
        image_view.setLayoutParams(layoutParams);
        image_view_background.setLayoutParams(layoutParams);

        Glide.with(activity)
                .load(previewItemArrayListString.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_view);

        // Uses pos, the selected page, rather than this page's own position; the viewer gets the
        // whole list so it can page through every image.
        image_view.setOnClickListener(v -> new DialogImageViewer(activity, previewItemArrayListString, pos));
        container.addView(view);
        return view;
    }

    /**
     * Removes the page view returned by instantiateItem; the cast assumes the container is a
     * ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void initializeViewPagerListener() {
        // addOnPageChangeListener adds this listener alongside any others on the pager instead of
        // replacing them.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                changePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void changePage(int position) {
        pos = position;
    }
}
