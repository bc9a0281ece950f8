/*
 * Shows each guide page from a GuideItemHandler as an image card in a RecyclerView list and
 * reports card taps by position. The image size is fixed once in the constructor from the screen
 * width and reused for every row, and pages without an image show a black fill. The add, remove
 * and set methods change the handler, which persists at once, and then notify the RecyclerView.
 */
package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUtil.IRecyclerClickListener;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

public class GuideMainPageAdapter extends RecyclerView.Adapter<GuideMainPageAdapter.MyViewHolder> {

    private Activity activity;
    private GuideItemHandler guideItemHandler;
    private int width = 0;
    private Display display;
    private Point point;
    private FrameLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams layoutParams2;
    /**
     * Receives card taps. It is dereferenced without a null check, so it has to be set through
     * setOnClick before the first tap.
     */
    private selectClickListener selectClickListener;

    public GuideMainPageAdapter(GuideItemHandler guideItemHandler, Activity activity) {
        this.guideItemHandler = guideItemHandler;
        this.activity = activity;
        display = activity.getWindowManager().getDefaultDisplay();
        point = new Point();
        display.getSize(point);
        // The card image is the screen width less 60dp, with a 600:700 width-to-height ratio, and
        // multiplying before dividing keeps integer precision. For a 1080 px screen where 60dp
        // converts to 180 px, the width is 900 and the height is 900*700/600 = 1050.
        width = point.x;

        //ImageView SetView
        layoutParams = new FrameLayout.LayoutParams(width- ViewMeasureUtil.ConvertDPtoPX(activity,60), (width-ViewMeasureUtil.ConvertDPtoPX(activity,60))*700/600);
        layoutParams.gravity = Gravity.CENTER;

    }

    @NonNull
    @Override
    public GuideMainPageAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false);
        return new GuideMainPageAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideMainPageAdapter.MyViewHolder holder, int position) {

        // The same params object is shared by every bound image view.
        holder.imageView.setLayoutParams(layoutParams);

        if (guideItemHandler.get(position).getUri() != null) {
            // Caching is turned off on disk and in memory, so each bind reads the image from its
            // URI again and a file rewritten under the same URI shows its new content.
            Glide.with(holder.itemView.getContext())
                    .load(guideItemHandler.get(position).getUri())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imageView);

        } else {
            Glide.with(holder.itemView.getContext())
                    .load(R.color.black)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imageView);
        }

        holder.material_card_view_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; removeItem re-binds later rows so
                // their captured positions match after a shift.
                selectClickListener.onClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return guideItemHandler.size();
    }

    public void addItem(GuideItem guideItem) {
        guideItemHandler.addItem(guideItem.getUri(), guideItem.getText());
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. After a removal, rows from position on are re-bound;
        // removing index 1 of 5 leaves size 4 and refreshes from index 1.
        if (position >= 0 && position < guideItemHandler.size()) {
            guideItemHandler.removeItem(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, guideItemHandler.size());
        }
    }

    public void setItem(Uri uri, String text, int position) {
        guideItemHandler.setItem(uri, text, position);
        notifyDataSetChanged();
    }

    public void setOnClick(GuideMainPageAdapter.selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView image_view_add;
        MaterialCardView material_card_view_image;
        IRecyclerClickListener listener;
        public void setListener(IRecyclerClickListener listener) {
            this.listener = listener;
        }
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            image_view_add = itemView.findViewById(R.id.image_view_add);
            material_card_view_image = itemView.findViewById(R.id.material_card_view_image);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface selectClickListener {

        void onClick(int position);
    }
}
