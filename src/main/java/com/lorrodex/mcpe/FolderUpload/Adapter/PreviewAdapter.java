/*
 * Displays a list of image Uris as preview tiles, loading each into a centered ImageView with
 * Glide and reporting tile taps by position to a selectClickListener. The tile size is worked out
 * once in the constructor from the display width and kept in a single LayoutParams object that
 * every bound ImageView receives. setOnClick supplies the listener that each tile's click handler
 * calls at tap time.
 */
package com.lorrodex.mcpe.FolderUpload.Adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> {


    // set Image position by layoutparams
    private FrameLayout.LayoutParams layoutParams;
    private Display display;
    private Point point;
    private Activity activity;
    /**
     * Held by reference; getItemCount and each bind read it directly, so changes to it must be
     * followed by an adapter notification.
     */
    private List<? extends Uri> arrayList;
    private int width = 0;
    private selectClickListener selectClickListener;

    public PreviewAdapter(Activity activity, List<? extends Uri> arrayList) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.display = this.activity.getWindowManager().getDefaultDisplay();
        this.point = new Point();
        // getSize fills point with the display size in pixels, and only the width is kept.
        this.display.getSize(this.point);
        this.width = this.point.x;
        // The width leaves a 60 dp margin and the height keeps a 520:245 ratio using integer
        // division; for example, a 1080 px display at 3x density gives a 180 px margin, a 900 px
        // width and a height of 900*245/520 = 424 px.
        layoutParams = new FrameLayout.LayoutParams(
                this.width - ViewMeasureUtil.ConvertDPtoPX(activity, 60),
                ((this.width - ViewMeasureUtil.ConvertDPtoPX(activity, 60)) * 245) / 520
        );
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
        // Every tile gets this same LayoutParams instance, so all tiles share one size.
        holder.imageView.setLayoutParams(layoutParams);
        Glide.with(holder.itemView.getContext())
                .load(arrayList.get(position))
                .into(holder.imageView);
        // The tap reports the position that was captured when this tile was bound.
        holder.itemView.setOnClickListener(view -> {
            selectClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    public void setOnClick(selectClickListener listener) {
        this.selectClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface selectClickListener {
        void onClick(int position);
    }

}
