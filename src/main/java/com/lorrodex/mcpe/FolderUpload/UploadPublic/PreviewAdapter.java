package com.lorrodex.mcpe.FolderUpload.UploadPublic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

/**
 * ViewPager2 adapter showing the picked preview bitmaps of an upload form, at the size the form
 * gives its preview frame: 520:245 for most categories, square for a server.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> {

    private final FrameLayout.LayoutParams layoutParams;
    private final ArrayList<Bitmap> arrayList;

    public PreviewAdapter(Activity activity, ArrayList<Bitmap> arrayList, boolean isServer) {
        this.arrayList = arrayList;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Width is the screen width minus 60dp, as in UploadMultipleImageModule.
        int width = point.x - ViewMeasureUtil.ConvertDPtoPX(activity, 60);
        int height = isServer ? width : (width * 245) / 520;
        layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_upload, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.imageView.setLayoutParams(layoutParams);
        // Not cached, so an edited bitmap at the same position is shown fresh.
        Glide.with(holder.itemView.getContext())
                .load(arrayList.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
