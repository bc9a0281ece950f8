/*
 * Supplies one zoomable page per image address for the viewer dialog's pager. instantiateItem
 * inflates a page, starts a Glide load of the address into its PhotoView, adds the page to the
 * container and returns the view itself as the page key, which isViewFromObject and destroyItem
 * depend on. The number of pages is the size of the list passed in.
 */
package com.lorrodex.mcpe.Dialog.ImageViewer.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorrodex.mcpe.MainActivity;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class DialogImageViewerAdapter extends PagerAdapter {
    /**
     * These two fields only ever hold the views of the page built last, since each instantiateItem
     * call overwrites them.
     */
    private PhotoView photo_view;
    private FrameLayout frame_layout;
    private Context context;
    private ArrayList<String> previewItemArrayListString;

    public DialogImageViewerAdapter(Context context, ArrayList<String> previewItemArrayListString) {
        this.previewItemArrayListString = previewItemArrayListString;
        this.context = context;
    }

    @Override
    public int getCount() {
        return previewItemArrayListString.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own view, so a view matches only the object instantiateItem
        // returned for it.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the explicit addView below is what attaches the
        // page to the pager.
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_activity, container, false);
        this.photo_view = view.findViewById(R.id.photo_view);
        this.frame_layout =  view.findViewById(R.id.frame_layout);

        // The bottom margin of MainActivity.adHeight ends the frame that far above the page's
        // bottom; with adHeight 50 the frame stops 50 units short.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, MainActivity.adHeight);
        frame_layout.setLayoutParams(params);

        // Glide loads asynchronously, so the page is added and returned before its image arrives;
        // AUTOMATIC lets Glide pick what to keep in its disk cache.
        Glide.with(container.getContext())
                .load(previewItemArrayListString.get(position))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .into(photo_view);
        container.addView(view);

        return view;
    }
}
