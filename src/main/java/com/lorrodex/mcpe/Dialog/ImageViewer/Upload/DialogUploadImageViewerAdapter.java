/*
 * Pager adapter that shows bitmaps held in memory, one zoomable page each, for the upload viewer
 * dialog. Each page is inflated, filled by Glide from the bitmap at its position and added to the
 * pager, and the view itself is returned as the page key. The page count follows the size of the
 * list it was given.
 */
package com.lorrodex.mcpe.Dialog.ImageViewer.Upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DialogUploadImageViewerAdapter extends PagerAdapter {
    /**
     * Holds only the image view of the page built most recently.
     */
    private PhotoView photo_view;
    private Context context;
    private ArrayList<Bitmap> bitmapArrayList;

    public DialogUploadImageViewerAdapter(Context context, ArrayList<Bitmap> bitmapArrayList) {
        this.bitmapArrayList = bitmapArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bitmapArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Removing the object as a view works because instantiateItem returns the page view itself as
     * its key.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated detached; the addView call below attaches it to the pager.
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_activity, container, false);
        this.photo_view = view.findViewById(R.id.photo_view);

        // DiskCacheStrategy.NONE keeps Glide from writing these in-memory bitmaps to its disk
        // cache.
        Glide.with(container.getContext())
                .load(bitmapArrayList.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .into(photo_view);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, MainActivity.adHeight);

        container.addView(view);

        return view;
    }
}
