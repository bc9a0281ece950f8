/*
 * Supplies a ViewPager with one page per Bitmap in the list. Each page inflates the upload preview
 * layout, sizes its ImageView from the display width and fills it with Glide without disk caching.
 * instantiateItem adds the page view to the container and returns that view as the page key, which
 * is why isViewFromObject compares by identity and destroyItem removes the same object.
 * ConvertDPtoPX turns the dp margin into pixels.
 */
package com.lorrodex.mcpe.FolderUpload.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class PreviewViewPagerAdapter extends PagerAdapter {

    AdRequest adRequest = new AdRequest.Builder().build();
    private AdView mAdView;
    private Activity context;
    ArrayList<Bitmap> arrayList;
    LayoutInflater inflater ;

    public PreviewViewPagerAdapter(Activity context, ArrayList<Bitmap> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the page view itself, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);

    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.viewpager_upload, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        // The sizing matches PreviewAdapter: for a 1080 px wide display at 3x density, the image
        // is 900 px wide and 900*245/520 = 424 px high.
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                width - ConvertDPtoPX(context, 60),
                ((width - ConvertDPtoPX(context, 60)) * 245) / 520
        ));
        Glide.with(view.getContext())
                .load(arrayList.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .into(imageView);
        // Registering a listener makes the page clickable, so taps on the page are consumed here
        // and have no effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        container.addView(view);
        return view;
    }


    /**
     * applyDimension multiplies dp by the display density and the result is rounded to the nearest
     * pixel; for example, 60 dp at density 2.75 gives 165 px.
     */
    public static int ConvertDPtoPX(Context context, int dp){
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);
    }

}
